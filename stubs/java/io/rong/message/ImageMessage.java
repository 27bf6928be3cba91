/*
 * Stand-in for the RongCloud IM client's ImageMessage: a picture, kept here and/or on the server.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private final Uri localUri;
	private final Uri remoteUri;

	public ImageMessage(Uri localUri, Uri remoteUri) {
		this.localUri = localUri;
		this.remoteUri = remoteUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}
}
