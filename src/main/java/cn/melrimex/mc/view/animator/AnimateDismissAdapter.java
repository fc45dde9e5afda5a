/*
 * Forwards every adapter call to the wrapped adapter, and relays its change and invalidation
 * notices so the list view observing this wrapper stays in step. animateDismiss finds the row's
 * child view, shrinks it from its current height to 0 while fading it, then restores the view and
 * calls OnDismissCallback with the position. Removing the item from the data is the callback's
 * job. setAbsListView must be called before animateDismiss, because the row lookup reads the list
 * view.
 */
package cn.melrimex.mc.view.animator;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Wraps an adapter so a row can be animated out (fade and shrink) before the callback removes its
 * data.
 */
public class AnimateDismissAdapter<T> extends BaseAdapter {
	private final BaseAdapter adapter;
	private final OnDismissCallback callback;
	private AbsListView listView;

	public AnimateDismissAdapter(BaseAdapter adapter, OnDismissCallback callback) {
		this.adapter = adapter;
		this.callback = callback;
		// Without this relay, changes to the wrapped adapter's data would never reach the list
		// view, which observes only this wrapper.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAbsListView(AbsListView listView) {
		this.listView = listView;
	}

	/** Animates the row at the adapter position out; a row off screen is dismissed at once. */
	public void animateDismiss(final int position) {
		int headers = listView instanceof ListView ? ((ListView) listView).getHeaderViewsCount() : 0;
		// Children exist only for visible rows, headers included. For example, position 5 with 1
		// header and first visible position 3 gives child index 3.
		final View row = listView.getChildAt(position + headers - listView.getFirstVisiblePosition());
		// A null child means the row is off screen, so there is nothing to animate.
		if (row == null) {
			callback.onDismiss(listView, new int[]{position});
			return;
		}
		// This is the layout parameter, which may be WRAP_CONTENT rather than pixels. The animator
		// overwrites it frame by frame, so it is saved here to be put back at the end.
		final int height = row.getLayoutParams().height;
		ValueAnimator animator = ExpandCollapseHelper.createHeightAnimator(row, row.getHeight(), 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Opacity falls from 1 to 0 in step with the height.
				ViewHelper.setAlpha(row, 1 - animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The row view is reused by the list, so it gets its size and opacity back.
				ViewHelper.setAlpha(row, 1);
				ExpandCollapseHelper.setHeight(row, height);
				callback.onDismiss(listView, new int[]{position});
			}
		});
		animator.start();
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}
}
