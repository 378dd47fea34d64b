/*
 * The getters mirror the platform's content info, getInputContentInfo returns the underlying
 * object typed as Object, and requestPermission asks for access to the content.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * The content that a keyboard commits: what the delegate reads of it.
 */
public interface ContentInfoSource {
	Uri getContentUri();

	ClipDescription getDescription();

	Uri getLinkUri();

	Object getInputContentInfo();

	void requestPermission();
}
