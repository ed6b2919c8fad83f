/*
 * Tracks screen state from broadcasts and forwards each change to callbacks of the shared receiver
 * base. The screenOn and userPresent flags are updated on each matched intent before dispatch.
 * bindCallback reads the flags so that a newly bound callback gets the last intent right away when
 * the current state already matches its type. registerReceiver seeds screenOn from
 * Utility.isScreenOn. Each matched action dispatches its specific type first and AllScreenEvents
 * second.
 */
package com.branevel.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.branevel.core.async.ICallback;
import com.branevel.core.log.Logger;

public class ScreenEventsReceiver extends CallbackBroadcastReceiver {

    private static final char[] ENCODED_CHARS = {};
    private static final long DECODE_KEY = -6121145609278752159L;

    private static final Logger LOG = new Logger();

    /**
     * Set by the second and third actions, or seeded at registration, and cleared only by the
     * first action.
     */
    private boolean screenOn;
    /**
     * Only the third action sets this, and both other actions clear it, so once a broadcast has
     * been handled, true here implies screenOn.
     */
    private boolean userPresent;

    public ScreenEventsReceiver() {
        this.screenOn = false;
        this.userPresent = false;
    }

    @Override
    public boolean hasCallbacks(GenericEventType pEventType) {
        return super.hasCallbacks(pEventType);
    }

    @Override
    public boolean isRegistered(GenericEventType pEventType, String pKey) {
        return super.isRegistered(pEventType, pKey);
    }

    @Override
    public void setReturnCallbackOnDefaultThread(boolean pReturnCallbackOnDefaultThread) {
        super.setReturnCallbackOnDefaultThread(pReturnCallbackOnDefaultThread);
    }

    @Override
    public void registerReceiver(Context pContext) {
        IntentFilter wIntentFilter = new IntentFilter(decode('\u5351', 31, 0).intern());
        wIntentFilter.addAction(decode('\u848a', 32, 31).intern());
        wIntentFilter.addAction(decode('\0', 34, 63).intern());
        pContext.registerReceiver(this, wIntentFilter);
        // Seeding after registration lets a ScreenOn or ScreenOff callback bound before any
        // broadcast see the state Utility reports; userPresent stays false until the third action
        // arrives.
        this.screenOn = Utility.isScreenOn(pContext);
    }

    @Override
    public void unregisterReceiver(Context pContext) {
        pContext.unregisterReceiver(this);
    }

    @Override
    final void handleReceivedIntent(Context context, Intent intent) {
        // An action that matches none of the three decoded strings falls through with no state
        // change and no dispatch.
        String action = intent.getAction();

        if (action.equals(decode('\u848a', 32, 31).intern())) {
            this.screenOn = this.userPresent = false;

            dispatchToCallbacks(GenericEventType.ScreenOff, intent);
            dispatchToCallbacks(GenericEventType.AllScreenEvents, intent);
            return;
        }

        if (action.equals(decode('\u5351', 31, 0).intern())) {
            this.screenOn = true;
            this.userPresent = false;

            dispatchToCallbacks(GenericEventType.ScreenOn, intent);
            dispatchToCallbacks(GenericEventType.AllScreenEvents, intent);
            return;
        }

        if (action.equals(decode('\0', 34, 63).intern())) {
            this.screenOn = this.userPresent = true;

            dispatchToCallbacks(GenericEventType.ScreenOnUser, intent);
            dispatchToCallbacks(GenericEventType.AllScreenEvents, intent);
            return;
        }
    }

    @Override
    final boolean isTypeSupported(GenericEventType pType) {
        switch (pType) {
            case ScreenOff:
            case ScreenOn:
            case ScreenOnUser:
            case AllScreenEvents:
                return true;
            default:
                return false;
        }
    }

    @Override
    final void bindCallback(GenericEventType pType, ICallback<Intent> pCb) {
        // Replays getLastIntent only when the tracked state fits the type. With screenOn=true and
        // userPresent=false, a ScreenOn callback fires at once, while ScreenOff and ScreenOnUser
        // callbacks wait for the next matching broadcast.
        switch (pType) {
            case ScreenOff:
                if (!this.screenOn) {
                    pCb.onFinished(getLastIntent());
                }
                break;
            case ScreenOn:
                if (this.screenOn) {
                    pCb.onFinished(getLastIntent());
                }
                break;
            case ScreenOnUser:
                if (this.userPresent) {
                    pCb.onFinished(getLastIntent());
                }
                break;
            case AllScreenEvents:
                pCb.onFinished(getLastIntent());
                if (this.userPresent) {
                    pCb.onFinished(getLastIntent());
                }
                break;
        }
    }

    /**
     * Uses the same XOR scheme as the package receiver but with its own DECODE_KEY. Here the three
     * slices tile the table contiguously: 0+31 gives 31, and 31+32 gives 63.
     */
    private static String decode(char mask, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (ENCODED_CHARS[offset + i] ^ i * DECODE_KEY ^ mask);
        }
        return new String(chars);
    }
}
