package cn.melrimex.mc.view.animator.nineold;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class Flip extends AnimatorUpExit
{
	/**
	 * Copied once at construction, so both are 1500 and a later setDuration does not change them.
	 */
	long s = mDuration;
	long e = mDuration;

	@Override
	protected void setInAnimation(View mPullRefreshListView)
	{
		ViewHelper.setPivotX(mPullRefreshListView, mPullRefreshListView.getWidth() / 2);
		// Pivot on the top edge, so the view hinges down from its top.
		ViewHelper.setPivotY(mPullRefreshListView, 0);
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(mPullRefreshListView, "rotationX", new float[]
				{ -90, 0 }).setDuration(s),

		ObjectAnimator.ofFloat(mPullRefreshListView, "alpha", 0, 1).setDuration(s * 3 / 2));
	}
	@Override
	protected void setOutAnimation(View mPullRefreshListView)
	{
		ViewHelper.setPivotX(mPullRefreshListView, mPullRefreshListView.getWidth() / 2);
		ViewHelper.setPivotY(mPullRefreshListView, 0);
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(mPullRefreshListView, "rotationX", new float[]
				{0,  -90}).setDuration(e),

		ObjectAnimator.ofFloat(mPullRefreshListView, "alpha", 1, 0).setDuration(e * 3 / 2));
	}
}
