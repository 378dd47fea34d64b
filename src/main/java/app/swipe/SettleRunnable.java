/*
 * Drives a swipe settle animation frame by frame. Posted on the view's animation timeline, it
 * re-posts itself while the scroller reports the view is still settling. When the settling stops,
 * it calls onDismiss for the view if this settle was a dismissal.
 */
package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.drag.FlingScroller;
import app.view.ViewPoster;

public final class SettleRunnable implements Runnable
{
	public final SwipeDismissBehavior behavior;
	public final View view;
	public final boolean dismiss;


	public SettleRunnable(final SwipeDismissBehavior behavior, final View view, final boolean dismiss)
	{
		this.behavior = behavior;
		this.view = view;
		this.dismiss = dismiss;
	}

	/**
	 * Re-posts itself for as long as the view is still settling, then tells the
	 * listener when the view was dismissed.
	 */
	@Override
	public final void run()
	{
		final FlingScroller settle = behavior.a;
		if (settle != null && settle.continueSettling())
		{
			ViewPoster.postOnAnimation(view, this);
		}
		else
			if (dismiss && behavior.b != null)
			{
				behavior.b.onDismiss(view);
			}
	}
}
