/*
 * Base for view entrance and exit animations. in and out each replace mAnimatorSet with a fresh
 * set, let the subclass add animators to it through getAnimatorSet, then apply mDuration and start
 * it.
 */
package cn.melrimex.mc.view.animator.nineold;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Each in() and out() starts a new AnimatorSet; subclasses add their animators to it and the base
 * class starts it with mDuration.
 */
public abstract class AnimatorUpExit
{

	private AnimatorSet mAnimatorSet;

	/**
	 * Default length in milliseconds. It is changed through setDuration, which returns this for
	 * chaining.
	 */
	public long mDuration = 1500;

	public AnimatorUpExit()
	{
		if (mAnimatorSet == null)
		{
			mAnimatorSet = new AnimatorSet();
		}
	}

	protected abstract void setInAnimation(View view);

	protected abstract void setOutAnimation(View view);

	public void in(View view)
	{
		mAnimatorSet = new AnimatorSet();
		setInAnimation(view);
		mAnimatorSet.setDuration(mDuration);
		mAnimatorSet.start();
	}

	public void out(View view)
	{
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.setDuration(mDuration);
		setOutAnimation(view);
		mAnimatorSet.start();
	}

	public void reset(View view)
	{
		// Centres the pivot, e.g. a 200 by 100 view gets the pivot (100, 50).
		ViewHelper.setPivotX(view, view.getWidth() / 2.0f);
		ViewHelper.setPivotY(view, view.getHeight() / 2.0f);
	}

	public AnimatorUpExit setDuration(long duration)
	{
		mDuration = duration;
		return this;
	}

	public long getDuration()
	{
		return mDuration;
	}

	public AnimatorSet getAnimatorSet()
	{
		return mAnimatorSet;
	}

}
