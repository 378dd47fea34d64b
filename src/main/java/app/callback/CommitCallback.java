/*
 * Takes a content commit request with flags and an options bundle, and answers with a boolean.
 */
package app.callback;

import android.os.Bundle;

import app.core.ContentCommitRequest;

public interface CommitCallback {
	boolean commitContent(ContentCommitRequest request, int flags, Bundle opts);
}
