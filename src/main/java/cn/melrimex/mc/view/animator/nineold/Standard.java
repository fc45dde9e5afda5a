/*
 * Slides a view down into place from one view-height above it. out slides it back up by the same
 * height. Both use mDuration.
 */
package cn.melrimex.mc.view.animator.nineold;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Standard extends AnimatorUpExit
{
	

	@Override
	protected void setInAnimation(View view)
	{

		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(),
				0).setDuration(mDuration)

				);
	}

	@Override
	protected void setOutAnimation(View view)
	{

		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationY", 0,
				-view.getHeight()).setDuration(mDuration)

				);

	}
}
