/*
 * Sends a keyboard content commit through ContentInputConnection, which wraps a
 * BaseInputConnection and a CommitContentDelegate for the view. The commit carries an image
 * content URI and a link URI. A view with an image receive listener must get it as a ContentInfo
 * from the input method, and a view without a listener must refuse it. The received field carries
 * the listener's payload from commit back to the tests.
 */
package app.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentInputConnectionTest {
	private ContentInfo received;

	private boolean commit(View view, int flags) {
		InputContentInfo info = new InputContentInfo(Uri.parse("content://images/1"),
				new ClipDescription("photo", new String[]{"image/png"}), Uri.parse("https://example.org/1"));
		ContentInputConnection connection = new ContentInputConnection(new BaseInputConnection(view, false),
				new CommitContentDelegate(view));
		boolean taken = connection.commitContent(info, flags, null);
		// With nonzero flags (the read-URI grant) the extras must hold this same InputContentInfo
		// under the androidx key; with flags 0 the test below expects no extras at all.
		if (received != null && flags != 0) {
			assertSame(info, received.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
		}
		return taken;
	}

	@Test
	public void keyboardContentReachesReceiveContentListener() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
			received = payload;
			// Returning null tells the platform the listener consumed the whole payload.
			return null;
		});
		assertTrue(commit(view, InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION));
		assertEquals(Uri.parse("content://images/1"), received.getClip().getItemAt(0).getUri());
		assertEquals("photo", received.getClip().getDescription().getLabel().toString());
		assertEquals(Uri.parse("https://example.org/1"), received.getLinkUri());
		assertEquals(ContentInfo.SOURCE_INPUT_METHOD, received.getSource());

		// Cleared so that the second commit's payload is checked and not the first one's.
		received = null;
		assertTrue(commit(view, 0));
		assertNull(received.getExtras());
	}

	@Test
	public void viewThatTakesNothingRefuses() {
		// Flag 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION; with no listener, received stays null
		// and commitContent returns false.
		assertFalse(commit(new View(RuntimeEnvironment.getApplication()), 1));
	}
}
