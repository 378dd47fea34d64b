package app.view;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

import java.lang.reflect.Field;

public final class ViewUtils {
	public static Field reflectedField;


	/**
	 * Gives the content to the view's receive-content handling.
	 *
	 * @return what the view did not take, null when it took all; before SDK 31 views take no such content
	 */
	public static Object performReceiveContent(View view, Object content) {
		if (Build.VERSION.SDK_INT >= 31) {
			return view.performReceiveContent((ContentInfo) content);
		}
		return content;
	}
}
