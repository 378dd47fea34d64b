/*
 * Turns content committed by an input method into a ClipData and hands it to the target view's
 * receive-content path. When the read-URI-permission flag is set on API 25 or later, it first asks
 * the payload for permission and puts the platform InputContentInfo into a fresh extras bundle. It
 * then builds the content payload with the API 31 or legacy builder and reports whether the view
 * call returned null.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import app.callback.CommitCallback;
import app.core.ContentCommitRequest;
import app.view.ClipContentBuilder;
import app.view.ClipContentBuilderApi31;
import app.view.ClipContentBuilderLegacy;
import app.view.ViewUtils;

public final class CommitContentDelegate implements CommitCallback {
	public final Object view;


	public CommitContentDelegate(Object view) {
		this.view = view;
	}


	@Override
	public final boolean commitContent(ContentCommitRequest request, int flags, Bundle opts) {
		// Permission must be granted before the view reads the URI, so a failure aborts with false
		// and ContentInputConnection then falls back to the wrapped connection.
		if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			try {
				((ContentInfoSource) request.payload).requestPermission();
			} catch (Exception e) {
				Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
				return false;
			}

			final InputContentInfo inputContentInfo = (InputContentInfo) ((ContentInfoSource) request.payload).getInputContentInfo();

			if (opts == null) {
				opts = new Bundle();
			} else {
				// Copying leaves the caller's bundle unchanged when the extra is added.
				opts = new Bundle(opts);
			}

			opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
		}

		final View target = (View) this.view;
		final ClipData clip = new ClipData(((ContentInfoSource) request.payload).getDescription(), new ClipData.Item(((ContentInfoSource) request.payload).getContentUri()));

		final ClipContentBuilder builder;
		// ContentInfo and its source constants exist from Android S, so that release and later use
		// the API 31 builder and older ones use the legacy builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			builder = new ClipContentBuilderApi31(clip, ContentInfo.SOURCE_INPUT_METHOD);
		} else {
			builder = new ClipContentBuilderLegacy(clip, ContentInfo.SOURCE_INPUT_METHOD);
		}

		builder.setLinkUri(((ContentInfoSource) request.payload).getLinkUri());
		builder.setExtras(opts);
		return ViewUtils.performReceiveContent(target, builder.build()) == null;
	}
}
