/*
 * Downloads the first given URL into memory on the AsyncTask worker and hands the bytes to the
 * subclass's parseBytes. Any failure, including a null or empty argument list, is returned as an
 * error LoadResult, and cancellation returns null.
 */
package com.braleno.sdk.loader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class ByteLoadTask<T> extends LoadTask<T> {

	public ByteLoadTask(Class<T> resultType) {
		super(resultType);
	}

	@Override
	protected LoadResult<T> doInBackground(String... urls) {
		return loadBytes(urls);
	}

	protected final LoadResult<T> loadBytes(String... source) {

		InputStream in = null;
		OutputStream out = null;
		try {
			if (source == null || source.length <= 0) {
				throw new Exception("No download url");
			}

			URL url = new URL(source[0]);
			URLConnection urlConnection = url.openConnection();
			in = (InputStream) urlConnection.getContent();

			// BEGIN: read bytes from stream and store them to output stream
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int i;
			while ((i = in.read(buffer)) != -1) {
				// Checked after every 4096-byte chunk, so a cancel stops the download mid-stream
				// and yields null.
				if (isCancelled()) return null;
				out.write(buffer, 0, i);
			}
			// END: read bytes from stream and store them to output stream

			if (isCancelled()) return null;

			byte[] bytes = ((ByteArrayOutputStream) out).toByteArray();

			T data = parseBytes(bytes);
			return new LoadResult<>(data);
		} catch (Throwable e) {
			return new LoadResult<>(e);
		} finally {
			// Closing is best effort: any throw, including one from a stream that was never
			// opened, is ignored.
			try {
				in.close();
				out.close();
			} catch (Throwable ignored) {
			}
		}
	}

	@SuppressWarnings("WeakerAccess")
	public abstract T parseBytes(byte[] bytes);
}
