/*
 * Static pass-through that runs the action on the view's next animation frame.
 */
package app.view;

import android.view.View;

public final class ViewPoster {
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
