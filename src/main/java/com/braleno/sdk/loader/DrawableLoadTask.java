/*
 * Downloads image bytes and decodes them into a BitmapDrawable tied to Resources that are held
 * only weakly.
 */
package com.braleno.sdk.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class DrawableLoadTask extends ByteLoadTask<Drawable> {

	WeakReference<Resources> resourcesRef;

	public DrawableLoadTask(Resources resources) {
		super(Drawable.class);
		this.resourcesRef = new WeakReference<>(resources);
	}

	@Override
	public Drawable parseBytes(byte[] bytes) {
		return decodeDrawable(bytes);
	}

	public final Drawable decodeDrawable(byte[] bytes) {
		Resources r = resourcesRef.get();
		// If the Resources were collected, the parsed value is null, and that is still returned as
		// a successful LoadResult.
		if (r == null) return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return new BitmapDrawable(r, bitmap);
	}

	/**
	 * Empty onComplete and onError let subclasses implement only onSuccess.
	 */
	public abstract static class DrawableCallback implements LoadCallback<Drawable> {
		@Override
		public void onComplete() {
		}

		@Override
		public void onError(Throwable e) {
		}
	}
}
