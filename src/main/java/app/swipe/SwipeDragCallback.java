/*
 * Drag callback for swipe-to-dismiss: captures a view under one pointer, records its starting left
 * edge, clamps horizontal movement to what the swipe direction allows, fades the view with
 * distance, and on release settles it back or off one side. The active pointer and start position
 * are shared state set on capture and cleared on release, so capture must precede the move and
 * release callbacks. A settle that needs more frames is finished by SettleRunnable.
 */
package app.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.emoji2.text.l_2;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.view.ViewLayoutDirection;
import app.view.ViewPoster;

public final class SwipeDragCallback extends l_2
{
	public final SwipeDismissBehavior behavior;

	/**
	 * INVALID_POINTER_ID means no drag is in progress, so any pointer may capture the view.
	 */
	public int activePointerId;
	/**
	 * Left edge at capture; clamping, fading and settle targets are all measured from it.
	 */
	public int startLeft;


	public SwipeDragCallback(final SwipeDismissBehavior behavior)
	{
		this.behavior = behavior;
		// Starts with no active pointer so that the first touching pointer can capture the view.
		activePointerId = MotionEvent.INVALID_POINTER_ID;
	}

	@Override
	public final void h(int state)
	{
		behavior.getClass();
	}

	/**
	 * Captures the view when the pointer matches the active one (or none is
	 * active yet) and the behavior allows the view to be swiped.
	 */
	@Override
	public final boolean k(final View view, int pointerId)
	{
		// A second finger is refused while another pointer owns the drag.
		return (activePointerId == MotionEvent.INVALID_POINTER_ID || activePointerId == pointerId) && behavior.s(view);
	}

	/**
	 * Remembers the pointer and the start position of the captured view.
	 *
	 * @param view The captured view
	 * @param activePointerId The pointer that initiated the drag.
	 */
	@Override
	public final void g(final View view, final int activePointerId)
	{
		this.activePointerId = activePointerId;
		startLeft = view.getLeft();
		final ViewParent viewParent = view.getParent();

		if (viewParent != null)
		{
			// Keep the parent from intercepting touches while the view is dragged.
			behavior.c = true;
			viewParent.requestDisallowInterceptTouchEvent(true);
			behavior.c = false;
		}
	}

	/**
	 * Fades the view out as it moves away from its start position.
	 */
	@Override
	public final void i(View view, int left, int top)
	{
		final float width = view.getWidth();
		final float fadeStart = width * behavior.f;
		final float fadeEnd = width * behavior.g;
		// With width 200, fadeStart 50 and fadeEnd 100, a distance of 75 gives alpha 1 - 25/50 =
		// 0.5.
		final float distance = Math.abs(left - startLeft);

		if (distance <= fadeStart)
		{
			view.setAlpha(1.00f);
		}
		else
			if (distance >= fadeEnd)
			{
				view.setAlpha(0.00f);
			}
			else
			{
				// Linear fade between the two thresholds.
				view.setAlpha(Math.min(Math.max(0.00f, 1.00f - (distance - fadeStart) / (fadeEnd - fadeStart)), 1.00f));
			}
	}

	/**
	 * Settles the released view either back to its start position or off to
	 * one side, depending on the fling velocity or the distance dragged.
	 *
	 * @param view The released view
	 * @param velocityX The horizontal fling velocity
	 * @param velocityY The vertical fling velocity
	 */
	@Override
	public final void j(final View view, float velocityX, float velocityY)
	{
		// Clearing the pointer lets the next touch capture the view again.
		activePointerId = MotionEvent.INVALID_POINTER_ID;
		final int viewWidth = view.getWidth();
		int fLeft;
		boolean dismiss = true;
		pickFinalLeft:
		{
			// A fling decides by its direction; with no horizontal velocity, the drag distance
			// decides instead.
			if (velocityX != 0.00f)
			{
				final boolean isRtl = ViewLayoutDirection.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
				final int swipeDirection = behavior.d;
				// Direction 2 accepts a fling either way; 0 and 1 only towards their own side.
				if (swipeDirection != 2)
				{
					boolean keep;
					// For direction 0 in a left-to-right layout, only a rightward fling (positive
					// velocity) dismisses; right-to-left mirrors this.
					if (swipeDirection == 0)
					{
						if (isRtl)
						{
							keep = !(velocityX < 0.00f);
						} else
						{
							keep = !(velocityX > 0.00f);
						}
					} else
					{
						// Direction 1 is the mirror image: in a left-to-right layout, only a
						// leftward fling dismisses, and any value other than 0, 1 or 2 keeps the
						// view.
						if (swipeDirection == 1)
						{
							if (isRtl)
							{
								keep = !(velocityX > 0.00f);
							} else
							{
								keep = !(velocityX < 0.00f);
							}
						}
						else
						{
							keep = true;
						}
					}
					if (keep)
					{
						dismiss = false;
						fLeft = startLeft;
						break pickFinalLeft;
					}
				}
			}
			else
			{
				// Without a fling, the view returns unless it moved at least the rounded width
				// times the behavior's factor; width 200 with factor 0.5 needs 100 px.
				if (Math.abs(view.getLeft() - startLeft) < Math.round(view.getWidth() * behavior.e))
				{
					dismiss = false;
					fLeft = startLeft;
					break pickFinalLeft;
				}
			}
			// A negative velocity sends the view one width left; otherwise it goes one width
			// toward the side it sits on, an unmoved view going right; with startLeft 0, width 200
			// and left -30, the target is -200.
			if (velocityX < 0.00f)
			{
				fLeft = startLeft - viewWidth;
			}
			else
			{
				if (view.getLeft() >= startLeft)
				{
					fLeft = startLeft + viewWidth;
				}
				else
				{
					fLeft = startLeft - viewWidth;
				}
			}
		}

		// When the settle call returns true, SettleRunnable continues the motion on later frames
		// and reports the dismissal itself; otherwise the dismissal is reported here at once.
		if (behavior.a.settleCapturedViewAt(fLeft, view.getTop()))
		{
			final SettleRunnable settle = new SettleRunnable(behavior, view, dismiss);
			ViewPoster.postOnAnimation(view, settle);
		}
		else
			if (dismiss && behavior.b != null)
			{
				behavior.b.onDismiss(view);
			}
	}

	/**
	 * Clamps the proposed left edge to the range the swipe direction allows.
	 *
	 * @param proposedLeft The horizontal position suggested
	 */
	@Override
	public final int a(View view, int proposedLeft)
	{
		final boolean isRtl = ViewLayoutDirection.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
		final int min;
		final int max;
		final int swipeDirection = behavior.d;
		// The allowed range is one view width on the permitted side of startLeft, or both sides
		// when the direction is neither 0 nor 1; direction 0 in a left-to-right layout with
		// startLeft 0 and width 200 allows 0 to 200.
		if (swipeDirection == 0)
		{
			if (isRtl)
			{
				min = startLeft - view.getWidth();
				max = startLeft;
			}
			else
			{
				min = startLeft;
				max = startLeft + view.getWidth();
			}
		}
		else
		{
			if (swipeDirection != 1)
			{
				min = startLeft - view.getWidth();
				max = startLeft + view.getWidth();
			}
			else
			{
				if (isRtl)
				{
					min = startLeft;
					max = startLeft + view.getWidth();
				}
				else
				{
					min = startLeft - view.getWidth();
					max = startLeft;
				}
			}
		}
		// Proposals outside the range are pinned to its nearest end; with the range 0 to 200, a
		// proposal of -40 gives 0 and 250 gives 200.
		return Math.min(Math.max(min, proposedLeft), max);
	}

	/**
	 * Keeps the view at its current top; there is no vertical movement.
	 */
	@Override
	public final int b(View view, int top)
	{
		return view.getTop();
	}

	/**
	 * Returns width of the `view`
	 */
	@Override
	public final int c(View view)
	{
		return view.getWidth();
	}
}
