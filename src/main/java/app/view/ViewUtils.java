/*
 * Chooses by SDK level whether content reaches the view's receive-content handling at all.
 */
package app.view;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewUtils {
	/**
	 * Gives the content to the view's receive-content handling.
	 *
	 * @return what the view did not take, null when it took all; before SDK 31 views take no such content
	 */
	public static Object performReceiveContent(View view, Object content) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// From SDK 31 the content must be the ContentInfo built by ClipContentBuilderApi31, or
			// the cast throws.
			return view.performReceiveContent((ContentInfo) content);
		}
		return content;
	}
}
