// Stand-in for the material library's swipe-to-dismiss behaviour, under the obfuscated member names that
// app.swipe calls; no served package has them. Called members only.
package com.google.android.material.behavior;

import android.view.View;

import app.drag.FlingScroller;

/**
 * Extends nothing and takes no view type parameter, unlike the material SwipeDismissBehavior,
 * which is a CoordinatorLayout.Behavior.
 */
public class SwipeDismissBehavior
{
	/** The scroller that settles the released view. */
	public FlingScroller a;
	/** Told when a swiped view has settled off to one side. */
	public OnDismissListener b;
	/** Set while the parent is told not to intercept touches. */
	public boolean c;
	/** Swipe direction: 0 or 1 towards one side, 2 either side. */
	public int d = 2;
	/** Fraction of the view's width dragged that dismisses it. */
	public float e = 0.5f;
	/** Fraction of the view's width where fading starts. */
	public float f = 0f;
	/** Fraction of the view's width where fading ends. */
	public float g = 0.5f;

	/** Listener for views swiped away. */
	public interface OnDismissListener
	{
		void onDismiss(View view);
	}

	/** Whether the view may be swiped. */
	public boolean s(View view)
	{
		return true;
	}
}
