package com.branevel.core.messaging;

import android.content.Context;
import android.content.Intent;

/** Receives the intents sent through LocalMessagesManager. */
public abstract class LocalMessageReceiver {

    public abstract void onReceive(Context context, Intent intent);
}
