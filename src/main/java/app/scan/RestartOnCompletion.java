/*
 * Rewinds a media player to its start each time playback completes, so the sound is ready to play
 * again.
 */
package app.scan;

import android.media.MediaPlayer;

public final class RestartOnCompletion implements MediaPlayer.OnCompletionListener
{
	@Override
	public final void onCompletion(final MediaPlayer player)
	{
		player.seekTo(0);
	}
}
