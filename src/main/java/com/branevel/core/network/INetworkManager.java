package com.branevel.core.network;

import android.content.Context;

public interface INetworkManager {

    /** Called once the manager has started and takes requests. */
    interface Callback {
        void onComplete();
    }

    boolean isStarted();

    void start(Context context);

    void start(Context context, Callback callback);

    void stop();

    void addToRequestQueue(IRequest request);

    void addToRequestQueue(IRequest request, String tag);
}
