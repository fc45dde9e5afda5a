/*
 * Flips a view in or out about its top edge on the X axis while fading it.
 */
package cn.melrimex.mc.view.animator.nineold;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class Flip extends AnimatorUpExit
{
	/**
	 * Copied once when the object is built, so both stay 1500 even if setDuration is called later.
	 * The alpha animator then gets 1500 * 3 / 2 = 2250 ms.
	 */
	long inDuration = mDuration;
	long outDuration = mDuration;

	@Override
	protected void setInAnimation(View view)
	{
		ViewHelper.setPivotX(view, view.getWidth() / 2);
		ViewHelper.setPivotY(view, 0);
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", new float[]
				{ -90, 0 }).setDuration(inDuration),

		ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(inDuration * 3 / 2));
	}
	@Override
	protected void setOutAnimation(View view)
	{
		ViewHelper.setPivotX(view, view.getWidth() / 2);
		ViewHelper.setPivotY(view, 0);
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", new float[]
				{0,  -90}).setDuration(outDuration),

		ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(outDuration * 3 / 2));
	}
}
