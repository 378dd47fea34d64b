/*
 * Keeps the clip, source, link URI and extras in public fields. build returns the builder object
 * itself, so setter calls made after build still change what was built.
 */
package app.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

/**
 * Before SDK 31, where the platform has no content info: the built content is this builder itself.
 */
public final class ClipContentBuilderLegacy implements ClipContentBuilder {
	public final ClipData clip;
	public final int source;
	/**
	 * These stay null until their setters are called.
	 */
	public Uri linkUri;
	public Bundle extras;


	public ClipContentBuilderLegacy(ClipData clip, int source) {
		this.clip = clip;
		this.source = source;
	}

	@Override
	public final void setLinkUri(Uri linkUri) {
		this.linkUri = linkUri;
	}

	@Override
	public final void setExtras(Bundle extras) {
		this.extras = extras;
	}

	@Override
	public final Object build() {
		return this;
	}
}
