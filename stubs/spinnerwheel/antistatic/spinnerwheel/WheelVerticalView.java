// Stand-in for android-spinnerwheel (not served): a small vertical wheel showing the previous,
// current and next item; a tap above/below or a drag moves the current item.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WheelVerticalView extends AbstractWheel {
	private LinearLayout itemsLayout;
	private float downY;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void rebuildItems() {
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		int count = getItemsCount();
		for (int i = currentItem - 1; count > 0 && i <= currentItem + 1; i++) {
			// Rows past either end keep their place but stay blank.
			View item = viewAdapter.getItem(i >= 0 && i < count ? i : currentItem, null, itemsLayout);
			item.setVisibility(i >= 0 && i < count ? VISIBLE : INVISIBLE);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (itemsLayout != null) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = itemsLayout.getMeasuredHeight();
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (itemsLayout != null) {
			itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (itemsLayout != null) {
			canvas.save();
			canvas.translate(0, (getHeight() - itemsLayout.getHeight()) / 2f);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			notifyScrollingListenersAboutStart();
			break;
		case MotionEvent.ACTION_UP:
			int rowHeight = Math.max(1, getHeight() / 3);
			float dy = event.getY() - downY;
			int step;
			if (Math.abs(dy) < rowHeight / 2f) {
				// A tap on the upper row goes back one item, on the lower row forward one.
				step = event.getY() < rowHeight ? -1 : event.getY() > 2 * rowHeight ? 1 : 0;
			} else {
				// Dragging up brings the following items into the middle.
				step = -Math.round(dy / rowHeight);
			}
			setCurrentItem(currentItem + step);
			notifyScrollingListenersAboutEnd();
			break;
		}
		return true;
	}
}
