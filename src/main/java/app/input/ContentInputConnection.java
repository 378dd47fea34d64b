/*
 * Wraps an InputConnection so that content committed by the IME goes to CommitContentDelegate
 * first, and reaches the wrapped connection only if the delegate returns false. On API 25 or
 * later, a non-null InputContentInfo is wrapped into a ContentCommitRequest for the delegate.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.core.ContentCommitRequest;

public final class ContentInputConnection extends InputConnectionWrapper {
	public final CommitContentDelegate committer;

	public ContentInputConnection(InputConnection inputConnection, CommitContentDelegate committer) {
		// Passing false makes the wrapper immutable, so setTarget cannot swap the wrapped
		// connection later.
		super(inputConnection, false);
		this.committer = committer;
	}


	@Override
	public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
		ContentCommitRequest request = null;
		if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			request = new ContentCommitRequest(13, new InputContentInfoWrapper(inputContentInfo));
		}

		if (committer.commitContent(request, flags, opts)) {
			return true;
		} else {
			return super.commitContent(inputContentInfo, flags, opts);
		}
	}
}
