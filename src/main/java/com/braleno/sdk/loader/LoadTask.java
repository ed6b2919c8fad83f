/*
 * Base AsyncTask for loads that produce a LoadResult holding either a value or an error.
 * onPreExecute fails fast with a ConnectionException when no network is connected. onPostExecute
 * routes the result through deliverResult to the optional LoadCallback, and cancellation only
 * posts onComplete.
 */
package com.braleno.sdk.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.errors.ConnectionException;
import com.braleno.sdk.util.ThreadHelper;

public abstract class LoadTask<T> extends AsyncTask<String, Void, LoadTask.LoadResult> {

	/**
	 * Simple class name of the concrete subclass, used as the logging tag.
	 */
	protected final String tag;
	public final Class<T> resultType;
	private LoadCallback<T> callback;

	public LoadTask(Class<T> type, LoadCallback<T> c) {
		tag = getClass().getSimpleName();
		resultType = type;
		setCallback(c);
	}

	public LoadTask(Class<T> type) {
		this(type, null);
	}

	public synchronized void setCallback(LoadCallback<T> callback) {
		this.callback = callback;
	}

	public synchronized LoadCallback<T> getCallback() {
		return callback;
	}

	@Override
	protected final void onPreExecute() {
		NetworkInfo ni = getActiveNetworkInfo();
		// Offline, the connection error is delivered and the task cancelled, so doInBackground
		// does not run and the callback then only gets onComplete.
		if (ni == null || !ni.isConnected()) {
			LoadResult<T> result = new LoadResult<>(new ConnectionException());
			deliverResult(result);
			cancel(true);
		}
	}

	@Override
	protected void onCancelled(LoadTask.LoadResult loadResult) {
		notifyCancelled(loadResult);
	}

	@Override
	protected void onPostExecute(LoadResult result) {
		deliverResult(result);
	}

	protected final void notifyCancelled(LoadResult loadResult) {
		final LoadCallback<T> target = getCallback();
		if (target != null) {
			// onComplete is posted through ThreadHelper rather than called directly; the target is
			// read before posting, so a later setCallback does not change it.
			ThreadHelper.post(new Runnable() {
				@Override
				public void run() {
					target.onComplete();
				}
			});
		}
	}

	protected void deliverResult(LoadResult<T> result) {
		LoadCallback<T> target = getCallback();
		// A null result or a missing callback delivers nothing; when both fields are set, the
		// error wins over the value.
		if (result != null && target != null) {
			if (result.error != null) {
				target.onError(result.error);
			} else {
				target.onSuccess(result.value);
			}
		}
	}

	public static NetworkInfo getActiveNetworkInfo() {
		Context ctx = AMSDK.getContext();
		// Without an SDK context or a ConnectivityManager this returns null, which onPreExecute
		// treats as offline.
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	public static class LoadResult<T> {
		public Throwable error;
		public T value;

		public LoadResult(T value) {
			this.value = value;
		}

		public LoadResult(Throwable error) {
			this.error = error;
		}
	}

}
