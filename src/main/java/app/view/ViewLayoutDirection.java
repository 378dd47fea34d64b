/*
 * Static pass-through that returns the view's resolved layout direction constant.
 */
package app.view;

import android.view.View;

public final class ViewLayoutDirection {
	public static int getLayoutDirection(View view) {
		return view.getLayoutDirection();
	}
}
