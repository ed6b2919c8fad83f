/*
 * Downloads bitmaps from URLs and hands them back to the thread that started the download.
 * downloadBitmap does the blocking fetch and decode, BitmapThread runs it on its own thread and
 * posts the result through a Handler, and ImageViewTask applies the result to a weakly held
 * ImageView.
 */
package com.braleno.sdk.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.braleno.sdk.util.Logger;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageLoader {

	private static final String TAG = "g";

	public static Bitmap downloadBitmap(String imageUrl) {

		// A null or empty URL, and any fetch or decode exception, gives null rather than throwing.
		if (imageUrl == null || imageUrl.length() == 0) {
			Logger.log(TAG, "Image url is empty");
			return null;
		}

		InputStream in = null;
		Bitmap image = null;

		try {
			in = new URL(imageUrl).openStream();
			image = BitmapFactory.decodeStream(in);
		} catch (Exception ex) {
			Logger.error(TAG, null, ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}

		return image;
	}

	public static class ImageViewTask extends BitmapThread {

		private WeakReference<ImageView> imageRef;
		private Runnable callback;

		public ImageViewTask(String url, ImageView imageView, Runnable callback) {
			super(url);
			imageRef = new WeakReference<>(imageView);
			this.callback = callback;
		}

		@Override
		protected void onBitmapReady(Bitmap bitmap) {
			if (bitmap == null) {
				Logger.debug(TAG, "Error assigning bitmap to ImageView: Bitmap is null");
			} else {
				ImageView imageView = imageRef.get();
				if (imageView == null) {
					Logger.debug(TAG, "Error assigning bitmap to ImageView: ImageView is null");
				} else {
					imageView.setImageBitmap(bitmap);
					if (callback != null) {
						callback.run();
					}
					// Cleared after one run, so the callback fires at most once; it does not run
					// when the bitmap or the view is missing.
					callback = null;
				}
			}
		}
	}

	public static abstract class BitmapThread extends Thread{

		private Handler handler;
		private String url;

		public BitmapThread(String imageUrl){
			url = imageUrl;
		}

		@Override
		public synchronized void start() {
			// The Handler binds to the Looper of the thread that calls start, so that thread needs
			// a Looper, and onBitmapReady later runs on it.
			handler = new Handler();
			super.start();
		}

		@Override
		public void run() {
			if (isInterrupted()) return;
			Bitmap image = downloadBitmap(url);
			postResult(image);
		}

		private void postResult(final Bitmap bitmap) {
			if (isInterrupted()) return;
			if (handler == null) {
				//run() was called directly, without start()
				onBitmapReady(bitmap);
			} else handler.post(new Runnable() {
				@Override
				public void run() {
					onBitmapReady(bitmap);
				}
			});
		}

		protected abstract void onBitmapReady(Bitmap bitmap);

	}

}
