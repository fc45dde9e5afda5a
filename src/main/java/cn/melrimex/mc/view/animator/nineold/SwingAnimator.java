/*
 * Swings a view about its top centre through a damped rotation from 15 degrees down to 0. out adds
 * no animators.
 */
package cn.melrimex.mc.view.animator.nineold;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SwingAnimator extends AnimatorUpExit
{
	@Override
	protected void setInAnimation(View view)
	{
		// Uses the measured width, so a view that has not yet been measured pivots at x 0.
		ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(view, 0);

		getAnimatorSet().playTogether(

		ObjectAnimator.ofFloat(view, "rotation", 0, 15, -15, 12, -12, 8, -8, 4, -4, 0)

		);
	}
	
	@Override
	protected void setOutAnimation(View view)
	{

	}

}
