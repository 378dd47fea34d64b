/*
 * Passes the link URI and extras to a platform ContentInfo.Builder made from the clip and source.
 * build returns a ContentInfo, which ViewUtils.performReceiveContent casts back before handing it
 * to the view.
 */
package app.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * SDK 31 and later: builds the platform's {@link ContentInfo}.
 */
public final class ClipContentBuilderApi31 implements ClipContentBuilder {
	public final ContentInfo.Builder builder;


	public ClipContentBuilderApi31(ClipData clip, int source) {
		builder = new ContentInfo.Builder(clip, source);
	}

	@Override
	public final void setLinkUri(Uri linkUri) {
		builder.setLinkUri(linkUri);
	}

	@Override
	public final void setExtras(Bundle extras) {
		builder.setExtras(extras);
	}

	@Override
	public final Object build() {
		return builder.build();
	}
}
