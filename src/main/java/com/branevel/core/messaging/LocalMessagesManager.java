package com.branevel.core.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Broadcasts intents to receivers registered in this process, on the main thread. */
public class LocalMessagesManager {

    private static LocalMessagesManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocalMessageReceiver> receivers = new ArrayList<LocalMessageReceiver>();
    private final List<IntentFilter> filters = new ArrayList<IntentFilter>();

    private LocalMessagesManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalMessagesManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMessagesManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(LocalMessageReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void sendBroadcast(final Intent intent) {
        for (int i = 0; i < receivers.size(); i++) {
            if (filters.get(i).match(intent.getAction(), intent.resolveTypeIfNeeded(context.getContentResolver()),
                    intent.getScheme(), intent.getData(), intent.getCategories(), "LocalMessagesManager") >= 0) {
                final LocalMessageReceiver receiver = receivers.get(i);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, intent);
                    }
                });
            }
        }
    }
}
