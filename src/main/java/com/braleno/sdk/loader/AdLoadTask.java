/*
 * Fetches the ad response on the AsyncTask worker, then tries each mediation network in response
 * order until one loads. For each network an adapter is created and prepared, and runAndWait posts
 * controller.loadAd through ThreadHelper while the worker polls until a callback or a timeout ends
 * the wait. Callbacks reach the worker through onFailure, which stores pendingError and interrupts
 * the worker; a null error means success. The first outcome goes to the AdPrepareListener through
 * deliverResult, and destroy detaches the controller and listener and cancels the task.
 */
package com.braleno.sdk.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.braleno.sdk.adloading.AdAdapter;
import com.braleno.sdk.adloading.AdapterFactory;
import com.braleno.sdk.adloading.NetworkAdLoader;
import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.listeners.AdLoadInternalListener;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadHelper;

import java.lang.ref.WeakReference;

public class AdLoadTask extends UrlLoadTask<AdResponse> {

	private NetworkAdLoader controller;
	private final WeakReference<Context> contextRef;
	private AdPrepareListener listener;

	private LoadResult<AdResponse> result;
	private LoadResult<AdResponse> pendingResult;

	private boolean waiting = false;
	private volatile boolean discardResults = false;
	/**
	 * destroyed and finished are polled by the network loop and by runAndWait on the worker while
	 * other threads set them, hence volatile.
	 */
	private volatile boolean destroyed = false;
	private volatile boolean finished = false;
	/**
	 * Set by processResult before the first network is tried; onFailure interrupts it to end a
	 * wait.
	 */
	private Thread workerThread;
	private Throwable pendingError;

	public AdLoadTask(NetworkAdLoader controller, AdPrepareListener l) {
		super(AdResponse.responseType(), null);
		this.contextRef = new WeakReference<>(controller.getContext());
		this.controller = controller;
		this.listener = l;
	}

	@Override
	protected String getUrl() {
		return AppInfo.build(contextRef.get(), controller.adType);
	}

	public void setDiscardResults(boolean discardResults) {
		this.discardResults = discardResults;
	}

	@Override
	protected LoadResult<AdResponse> doInBackground(String... urls) {
		// A result handed in with setPendingResult, or kept from an earlier run, is processed
		// again instead of a new request being made.
		LoadResult<AdResponse> pending = getCurrentResult();
		if (pending != null) {
			try {
				processResult(pending);
			} catch (Throwable cause) {
				if (pending.error == null) {
					//filter errors that may have already been processed
					pending.error = cause;
				}
			}
			return pending;
		} else {
			return super.doInBackground(urls);
		}
	}

	public synchronized LoadResult<AdResponse> getResult() {
		return result;
	}

	public synchronized void setResult(LoadResult<AdResponse> result) {
		this.result = result;
	}

	@Override
	protected void processResult(LoadResult loadResponse) throws Throwable {

		// Stored before any check, so getResult returns the response even when it is discarded or
		// has no networks.
		setResult(loadResponse);

		// Ignore secondary results
		if (discardResults) {
			return;
		}

		if (loadResponse == null) {
			throw new IllegalStateException("Failed to read response from server (result == null)");
		}

		if (loadResponse.value == null || ((AdResponse) loadResponse.value).networks == null) {
			throw new IllegalStateException("Failed to retrieve network priority list");
		}

		AdResponse.MediationNetwork[] networks = ((AdResponse) loadResponse.value).networks;

		Activity activity = controller.getActivity();
		if (controller == null || activity == null) {
			throw new NullPointerException("Activity or ad controller was GC");
		}

		synchronized (this) {
			// Looper.prepare throws if the thread already has a Looper, so it is only called when
			// none exists.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			workerThread = Thread.currentThread();
		}
		for (AdResponse.MediationNetwork network : networks) {
			if (isCancelled() || finished || destroyed) {
				return; //process has ended
			}
			try {
				Logger.debug(tag, "Requesting ad from " + network.networkName);
				Logger.print("Requesting (" + network.adType.code + ") ad from " + network.networkName);
				// On API level 28 and above these two networks are skipped by throwing; the catch
				// below logs the error and the loop moves to the next network.
				if ((network.networkName.equals(AdNetwork.MOBVISTA.key) || network.networkName.equals(AdNetwork.BAIDU.key)) && Build.VERSION.SDK_INT >= 28)
					throw new RuntimeException("This network (" + network.networkName + ") is not supported on this platform");
				AdAdapter adapter = (AdAdapter) AdapterFactory.createAdapter(network);
				if (adapter == null) {
					throw new RuntimeException("No adapter found for " + network.networkName);
				}
				adapter.prepare();
				// Returns once a callback ends the wait, or throws on timeout or cancellation; any
				// exception here moves on to the next network.
				loadNetwork(controller, adapter); //blocking network request
				synchronized (this) {
					// A failure reported through onFailure is rethrown here so it is logged like
					// any other error; a null pendingError means the network loaded.
					if (pendingError != null) {
						Throwable err = pendingError;
						pendingError = null;
						throw err;
					}
				}
				Logger.debug(tag, "Ad received from " + network.networkName);
				return;
			} catch (Throwable e) {
				Logger.log(controller.toString(), "Error loading ad:\n" + Logger.stackTrace(e));
			}
		}
		// Every network failed to load, or the server sent none
		if (networks.length <= 0) {
			loadResponse.error = new AdLoadException("No ad placements received from server. Please check your app ad networks settings");
		} else {
			loadResponse.error = new AdLoadException("All ad placements returned by server failed to load ad in time");
		}
	}

	public void loadNetwork(final NetworkAdLoader controller, final AdAdapter adapter) {

		adapter.setLoadListener(new AdLoadInternalListener() {
			@Override
			public void notifyThatAdIsLoaded(AdAdapter adapter) {
				// Success is signalled through onFailure with a null error, which clears
				// pendingError and wakes the worker, so processResult returns without an error.
				onFailure(null);
			}

			@Override
			public void notifyOfFail(Throwable cause) {
				onFailure(cause);
			}
		});
		try {
			runAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						controller.loadAd(adapter);
					} catch (Throwable cause) {
						onFailure(cause);
					}
				}
			});
		} finally {
			// The listener is cleared whether the wait ended normally or threw.
			adapter.setLoadListener(null);
		}
	}

	@Override
	@Deprecated
	public final LoadCallback<AdResponse> getCallback() {
		return null;
	}

	@Override
	@Deprecated
	public final void setCallback(LoadCallback c) {

	}

	@Override
	protected void deliverResult(LoadResult result) {
		// Only the first delivery reaches the listener, because finished is set here; nothing is
		// delivered after destroy or cancel.
		if (finished || destroyed || isCancelled() || listener == null) return;
		finished = true;
		boolean success = (result != null && result.error == null && result.value != null);
		if (success) {
			listener.onAdLoaded(controller);
		} else {
			Throwable error = (result == null ? new NullPointerException("Failed to prepare ad: result == null") : result.error);
			listener.onAdFailed(controller, error);
		}
	}

	public synchronized void onFailure(Throwable error) {
		pendingError = error;
		setWaiting(false);
		// Interrupting the waiting worker cuts its 200 ms sleep short, so the loop sees waiting
		// cleared at once.
		if (workerThread != null) {
			workerThread.interrupt(); //continue process among all other networks
		} else {
			//Check that thread wasn't already destroyed
			if (destroyed) {
				Logger.log(tag, "Abandoning call, process was destroyed");
				return;
			}
			pendingError = new IllegalStateException("Can't continue thread: thread == null", error);
			ThreadHelper.post(new Runnable() {
				@Override
				public void run() {
					deliverResult(new LoadResult<AdResponse>(pendingError));
				}
			});
		}
	}

	public void runAndWait(final Runnable runnable) {
		synchronized (this) {
			if (workerThread == null) {
				throw new RuntimeException("Thread not ready");
			} else if (Thread.currentThread() != workerThread) {
				throw new RuntimeException("Called from wrong thread");
			}
		}
		ThreadHelper.post(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Throwable cause) {
					onFailure(cause);
				}
			}
		});
		// The worker now polls every 200 ms, and an interrupt only shortens a sleep. Example: with
		// started at 0, the check after the sleep that ends at or past 15000 ms throws the
		// timeout.
		setWaiting(true);
		long started = System.currentTimeMillis();
		while (isWaiting()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException ignored) {

			}
			if (started + 15000 <= System.currentTimeMillis()) {
				throw new RuntimeException("Timeout waiting for network response");
			}
			// A destroy or cancel that lands during the sleep turns into an exception here instead
			// of a normal return.
			if (isCancelled() || destroyed || finished) {
				throw new RuntimeException("Task was canceled/destroyed");
			}
		}
	}

	private synchronized boolean isWaiting() {
		return waiting;
	}

	private synchronized void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	public synchronized void destroy() {
		Logger.log(tag, "Task destroyed");
		destroyed = true;
		controller = null;
		workerThread = null;
		listener = null;
		setWaiting(false);
		cancel(true);
	}

	public synchronized void setPendingResult(LoadResult<AdResponse> pendingResult) {
		this.pendingResult = pendingResult;
	}

	public synchronized LoadResult<AdResponse> getCurrentResult() {
		if (pendingResult != null) {
			//A result set from outside takes priority
			return pendingResult;
		}
		//Otherwise reuse the last processed result
		return result;
	}

	public interface AdPrepareListener {
		void onAdLoaded(NetworkAdLoader controller);

		void onAdFailed(NetworkAdLoader controller, Throwable cause);
	}

}
