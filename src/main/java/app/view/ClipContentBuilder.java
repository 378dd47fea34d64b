/*
 * Each implementation suits one range of SDK levels; callers set the link and extras, then call
 * build and get an untyped result.
 */
package app.view;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds the content that {@link ViewUtils#performReceiveContent} gives to a view.
 */
public interface ClipContentBuilder {
	void setLinkUri(Uri linkUri);

	void setExtras(Bundle extras);

	Object build();
}
