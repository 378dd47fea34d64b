package app.scan;

import android.media.MediaPlayer;

public final class RestartOnCompletion implements MediaPlayer.OnCompletionListener
{
	@Override
	public final void onCompletion(final MediaPlayer md)
	{
		md.seekTo(0);
	}
}
