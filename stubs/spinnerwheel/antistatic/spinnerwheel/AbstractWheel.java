// Stand-in for android-spinnerwheel (not served): a wheel holding an adapter, its current item and
// the scrolling listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends View {
	protected WheelViewAdapter viewAdapter;
	protected int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		setCurrentItem(currentItem);
	}

	/** Moves to the index, kept within the adapter's items. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	/** Rebuilds the shown item views after the adapter or the current item changed. */
	protected abstract void rebuildItems();
}
