package com.branevel.core.network;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One Volley request queue per key. Results are delivered on a worker thread, so callers may wait
 * for them on their own thread.
 */
public class NetworkManager implements INetworkManager {

    private static final Map<String, NetworkManager> instances = new HashMap<String, NetworkManager>();

    private RequestQueue queue;

    private NetworkManager() {
    }

    public static synchronized INetworkManager createInstance(String key) {
        NetworkManager manager = instances.get(key);
        if (manager == null) {
            manager = new NetworkManager();
            instances.put(key, manager);
        }
        return manager;
    }

    @Override
    public synchronized boolean isStarted() {
        return queue != null;
    }

    @Override
    public void start(Context context) {
        start(context, null);
    }

    @Override
    public void start(Context context, Callback callback) {
        synchronized (this) {
            if (queue == null) {
                queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                        new ExecutorDelivery(Executors.newSingleThreadExecutor()));
                queue.start();
            }
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public synchronized void stop() {
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }

    @Override
    public void addToRequestQueue(IRequest request) {
        addToRequestQueue(request, null);
    }

    @Override
    public synchronized void addToRequestQueue(IRequest request, String tag) {
        if (tag != null) {
            request.setRequestTag(tag);
        }
        queue.add((Request<?>) request.getRequest());
    }
}
