/*
 * Callbacks for a load: its value, its error, or its completion.
 */
package com.braleno.sdk.loader;

public interface LoadCallback<T> {
	void onComplete();
	void onSuccess(T result);
	void onError(Throwable cause);
}
