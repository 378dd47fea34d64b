/*
 * Moves one view with an OverScroller made from the view's context. settleCapturedViewAt starts a
 * fixed 250 ms scroll from the view's current left and top. The caller then calls continueSettling
 * once per frame until it returns false, and each call moves the view to the scroller's position
 * for that moment.
 */
package app.drag;

import android.view.View;
import android.widget.OverScroller;

/**
 * Settles a released view: moves it step by step from where it is to a given place.
 */
public final class FlingScroller
{
	public static final int SETTLE_DURATION_MS = 250;

	public final View view;
	public final OverScroller scroller;


	public FlingScroller(final View view)
	{
		this.view = view;
		scroller = new OverScroller(view.getContext());
	}

	/**
	 * Starts moving the view to (left, top).
	 *
	 * @return whether the view has to move
	 */
	public final boolean settleCapturedViewAt(final int left, final int top)
	{
		final int dx = left - view.getLeft();
		final int dy = top - view.getTop();
		if (dx == 0 && dy == 0)
		{
			scroller.abortAnimation();
			return false;
		}
		// The start point is read from the view again, so the scroll always begins where the view
		// is now.
		scroller.startScroll(view.getLeft(), view.getTop(), dx, dy, SETTLE_DURATION_MS);
		return true;
	}

	/**
	 * Moves the view one step.
	 *
	 * @return whether it is still moving
	 */
	public final boolean continueSettling()
	{
		// This call must come first, because it advances getCurrX and getCurrY to the present
		// time.
		final boolean moving = scroller.computeScrollOffset();
		// The offset methods take deltas, so subtracting the current left makes the view land
		// exactly on getCurrX; with left 100 and currX 130 the view moves by 30.
		view.offsetLeftAndRight(scroller.getCurrX() - view.getLeft());
		view.offsetTopAndBottom(scroller.getCurrY() - view.getTop());
		return moving;
	}
}
