/*
 * Tests SwipeDragCallback against a SwipeDismissBehavior, using a 100×50 view in a FrameLayout. It
 * covers capture, release and settling, fading as the view moves, and horizontal clamping, in both
 * LTR and RTL. layOut gives the behavior a FlingScroller and captures the view, and start keeps
 * the captured left edge, so every position is checked relative to it. Settling only moves forward
 * while release idles the main looper for a second.
 */
package app.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.drag.FlingScroller;

@RunWith(RobolectricTestRunner.class)
public class SwipeDragCallbackTest
{
	private final SwipeDismissBehavior behavior = new SwipeDismissBehavior();
	private final SwipeDragCallback callback = new SwipeDragCallback(behavior);
	private View view;
	private int start;

	@Before
	public void layOut()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		view = new View(activity);
		parent.addView(view, new FrameLayout.LayoutParams(100, 50));
		activity.setContentView(parent);
		behavior.a = new FlingScroller(view);
		capture(View.LAYOUT_DIRECTION_LTR);
		// Once pointer 7 has captured the view, pointer 8 is refused.
		assertFalse(callback.k(view, 8));
	}

	/** Lays the view out in the layout direction and captures it where it stands. */
	private void capture(int layoutDirection)
	{
		view.setLayoutDirection(layoutDirection);
		// Idling runs the layout queued by the direction change before the view is captured, so
		// startLeft reflects the laid-out position.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(callback.k(view, 7));
		callback.g(view, 7);
		start = callback.startLeft;
	}

	/** Drags the view by dx from its start, releases it and lets it settle; returns where it ends, from its start. */
	private int release(int dx, float velocityX)
	{
		// Shifts the view by the difference, so its left edge lands at exactly start + dx,
		// wherever the previous release left it.
		view.offsetLeftAndRight(start + dx - view.getLeft());
		callback.j(view, velocityX, 0f);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return view.getLeft() - start;
	}

	@Test
	public void releasedViewSettlesOffPastDismissDistanceElseBack()
	{
		List<View> dismissed = new ArrayList<>();
		behavior.b = dismissed::add;
		// With e at 0.5 and a width of 100, a 60 px drag passes the 50 px distance and settles a
		// full width off at +100, telling the listener once. A 40 px drag falls short and returns
		// to 0 without telling it.
		assertEquals(100, release(60, 0f));
		assertEquals(List.of(view), dismissed);
		assertEquals(0, release(40, 0f));
		assertEquals(1, dismissed.size());
		// The default d of 2 allows either side, so -70 also passes the distance and settles at
		// -100.
		assertEquals(-100, release(-70, 0f));
		// With d at 0, velocity decides even a 10 px drag: in LTR a -500 fling returns to start
		// and +500 goes off at +100. In RTL below, the allowed side flips to the left.
		behavior.d = 0;
		assertEquals(0, release(10, -500f));
		assertEquals(100, release(10, 500f));
		capture(View.LAYOUT_DIRECTION_RTL);
		assertEquals(0, release(-30, 500f));
		assertEquals(-100, release(-30, -500f));
	}

	@Test
	public void fadesBetweenFractions()
	{
		behavior.f = 0.1f;
		behavior.g = 0.6f;
		// With f 0.1 and g 0.6 of a width of 100, fading runs from 10 to 60 px on either side. At
		// 10 px alpha stays 1, at 35 px it is 1-(35-10)/50 = 0.5, and past 60 px it is 0.
		callback.i(view, start + 10, 0);
		assertEquals(1f, view.getAlpha(), 0f);
		callback.i(view, start - 35, 0);
		assertEquals(0.5f, view.getAlpha(), 0.001f);
		callback.i(view, start + 70, 0);
		assertEquals(0f, view.getAlpha(), 0f);
	}

	@Test
	public void clampsToSwipeDirection()
	{
		// With d at 2, both sides are allowed but clamped to one width, so ±150 becomes ±100.
		assertEquals(-100, callback.a(view, start - 150) - start);
		assertEquals(100, callback.a(view, start + 150) - start);
		// d 0 allows only the right side in LTR and d 1 only the left; after the RTL capture
		// below, the two values swap sides.
		behavior.d = 0;
		assertEquals(0, callback.a(view, start - 30) - start);
		assertEquals(100, callback.a(view, start + 150) - start);
		behavior.d = 1;
		assertEquals(-100, callback.a(view, start - 150) - start);
		assertEquals(0, callback.a(view, start + 30) - start);
		capture(View.LAYOUT_DIRECTION_RTL);
		assertEquals(0, callback.a(view, start - 30) - start);
		assertEquals(100, callback.a(view, start + 150) - start);
		behavior.d = 0;
		assertEquals(-100, callback.a(view, start - 150) - start);
		assertEquals(0, callback.a(view, start + 30) - start);
		// b returns the view's own top for a proposed 40, and c gives 100, the view's width.
		assertEquals(view.getTop(), callback.b(view, 40));
		assertEquals(100, callback.c(view));
	}
}
