/*
 * Animates a view's LayoutParams.height with an integer ValueAnimator; each frame sets the new
 * height and re-applies the params. Expanding measures the target height first, grows from 0, and
 * ends on WRAP_CONTENT. Collapsing goes from the current height to 0, then hides the view and
 * restores WRAP_CONTENT, so a later expand measures the content afresh.
 */
package cn.melrimex.mc.view.animator;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/** Opens or closes a view by animating its height. */
public class ExpandCollapseHelper {

	public static void animateExpanding(final View view) {
		view.setVisibility(View.VISIBLE);
		// The parent must already be measured. Otherwise its width is 0, and the height below is
		// measured for a zero-width view.
		int width = ((View) view.getParent()).getMeasuredWidth();
		// The width is capped at the parent's while the height is left free, so getMeasuredHeight
		// is the full content height at that width.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		animator.start();
	}

	public static void animateCollapsing(final View view) {
		ValueAnimator animator = createHeightAnimator(view, view.getHeight(), 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
				setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		animator.start();
	}

	public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// ofInt produces Integer values, so the cast holds.
				setHeight(view, (Integer) animation.getAnimatedValue());
			}
		});
		return animator;
	}

	static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
