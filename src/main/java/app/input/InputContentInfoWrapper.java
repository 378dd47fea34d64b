/*
 * Adapts a platform InputContentInfo to ContentInfoSource by forwarding each call to the wrapped
 * object. getInputContentInfo hands back that same object, not a copy.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements ContentInfoSource {
	public final InputContentInfo info;


	public InputContentInfoWrapper(InputContentInfo info) {
		this.info = info;
	}

	@Override
	public final Uri getContentUri() {
		return info.getContentUri();
	}

	@Override
	public final ClipDescription getDescription() {
		return info.getDescription();
	}

	@Override
	public final Uri getLinkUri() {
		return info.getLinkUri();
	}

	@Override
	public final Object getInputContentInfo() {
		return info;
	}

	@Override
	public final void requestPermission() {
		// Forwards to the platform, which grants temporary read access to the content URI.
		info.requestPermission();
	}
}
