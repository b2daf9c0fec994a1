/*
 * Loads a cropped image off the UI thread and attaches it to a user.
 */
package com.scoreloop.client.android.core.model;

import android.os.AsyncTask;

import com.scoreloop.client.android.core.util.HexEncoder;

final class ImageLoadTask extends AsyncTask {
	final Listener callback;
	final ImageSource imageSource;
	final User user;

	ImageLoadTask(User user, ImageSource imageSource, Listener callback) {
		this.user = user;
		this.imageSource = imageSource;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		// Runs on a worker thread, and its result is passed to onPostExecute.
		return imageSource.getCroppedBytes();
	}

	@Override
	protected final void onPostExecute(Object object) {
		// Runs on the UI thread. When bytes exist, they are stored hex-encoded with a PNG type,
		// and the callback always learns whether any bytes were produced.
		byte[] bytes = (byte[]) object;
		if (bytes != null) {
			this.user.imageData = HexEncoder.encode(bytes);
			this.user.imageSource = Formatter.DEFAULT.describe();
			this.user.imageMimeType = "image/png";
		}
		callback.onResult(bytes != null);
	}
}
