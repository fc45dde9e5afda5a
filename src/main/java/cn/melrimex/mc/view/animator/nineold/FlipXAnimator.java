/*
 * Flips a view in around the X axis with a small overshoot between -15 and 15 degrees while it
 * fades in from a quarter opacity. out rotates it to 90 degrees and fades it out.
 */
package cn.melrimex.mc.view.animator.nineold;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipXAnimator extends AnimatorUpExit
{
	@Override
	protected void setInAnimation(View view)
	{
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", new float[]
				{ 90, -15, 15, 0 }),

		ObjectAnimator.ofFloat(view, "alpha", new float[]
				{ 0.25f, 0.5f, 0.75f, 1 }));
	}

	@Override
	protected void setOutAnimation(View view)
	{
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", new float[]
				{ 0, 90 }),

		ObjectAnimator.ofFloat(view, "alpha", new float[]
				{ 1, 0}));
	}

}
