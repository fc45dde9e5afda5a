/*
 * Pulses a view by scaling both axes up to 110 percent and back. out adds no animators, so it
 * starts an empty set.
 */
package cn.melrimex.mc.view.animator.nineold;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class PulseAnimator extends AnimatorUpExit
{
	
	@Override
	protected void setInAnimation(View view)
	{
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "scaleY", new float[]
		{ 1f, 1.1f ,1f}),
		
		ObjectAnimator.ofFloat(view, "scaleX", new float[]
		{  1f, 1.1f ,1f}));
	}
	
	
	@Override
	protected void setOutAnimation(View view)
	{
	
	}
}
