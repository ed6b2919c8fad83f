/*
 * Listens for package broadcasts and turns them into callbacks of the shared callback receiver
 * base. registerReceiver builds a filter from three decoded actions and one decoded data scheme.
 * handleReceivedIntent later matches each incoming action against the same decoded strings and
 * dispatches PackageInstalled, PackageRemoved or PackageUpdated. For the first two actions,
 * intents whose boolean update extra is true are dropped, so an update surfaces only through the
 * third action. Every string comes from decode, so the filter and the comparisons stay in step
 * only while they pass identical (mask, length, offset) triples.
 */
package com.branevel.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.branevel.core.async.ICallback;
import com.branevel.core.log.Logger;

public class PackageEventsReceiver extends CallbackBroadcastReceiver {

    private static final char[] ENCODED_CHARS = {};
    private static final long DECODE_KEY = -8613428979365485911L;

    private static final Logger LOG = new Logger();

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
        // Each triple selects its own slice of ENCODED_CHARS, and the four slices lie back to
        // back: 0+35 gives 35, 35+37 gives 72, 72+38 gives 110.
        IntentFilter wIntentFilter = new IntentFilter(decode('\0', 35, 0).intern());
        wIntentFilter.addAction(decode('\0', 37, 35).intern());
        wIntentFilter.addAction(decode('\0', 38, 72).intern());
        wIntentFilter.addDataScheme(decode('\0', 7, 110).intern());
        pContext.registerReceiver(this, wIntentFilter);
    }

    @Override
    public void unregisterReceiver(Context pContext) {
        pContext.unregisterReceiver(this);
    }

    @Override
    final void handleReceivedIntent(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Uri wData = intent.getData();
            // An intent without data carries no package name, so it is ignored before any
            // dispatch.
            if (wData == null) {
                return;
            }
            String pkgName = wData.getEncodedSchemeSpecificPart();
            try {
                // Looks up a class and a no-argument method by decoded name and invokes the method
                // on the context; the result is not kept here.
                Class.forName(decode('\ubef2', 23, 213).intern())
                        .getMethod(decode('\0', 14, 236).intern(), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable e) {
                // unwrap the reflective call's exception
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The extra defaults to false when it is absent, so such an intent counts as a fresh
            // install or removal.
            boolean wIsUpdate = intent.getBooleanExtra(decode('\0', 30, 250).intern(), false);

            if (action.equals(decode('\0', 35, 0).intern())) {
                if (wIsUpdate) {
                    return;
                }

                dispatchToCallbacks(GenericEventType.PackageInstalled, intent);
            } else if (action.equals(decode('\0', 37, 35).intern())) {
                if (wIsUpdate) {
                    return;
                }

                dispatchToCallbacks(GenericEventType.PackageRemoved, intent);
            } else if (action.equals(decode('\0', 38, 72).intern())) {
                Object wResult;
                try {
                    wResult = Class.forName(decode('\ubef2', 23, 213).intern())
                            .getMethod(decode('\0', 14, 236).intern(), (Class<?>[]) null)
                            .invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                pkgName.equals(wResult);
                dispatchToCallbacks(GenericEventType.PackageUpdated, intent);
            }
        }
        catch (Throwable ex) {
            // Any throwable, checked or not, leaves the method as it is, through rethrow, rather
            // than wrapped in another exception.
            throw rethrow(ex);
        }
    }

    @Override
    final boolean isTypeSupported(GenericEventType pType) {
        // Accepts only the three package types and AllPackageEvents; every other event type
        // returns false.
        switch (pType) {
            case PackageInstalled:
            case PackageUpdated:
            case PackageRemoved:
            case AllPackageEvents:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each output char is the table char XOR i*DECODE_KEY XOR mask, with the long result truncated
     * to a char. For i=0 the key term is zero, so the first char is simply ENCODED_CHARS[offset] ^
     * mask. offset+length must stay within the table, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(char mask, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (ENCODED_CHARS[offset + i] ^ i * DECODE_KEY ^ mask);
        }
        return new String(chars);
    }

    /**
     * The body is empty, so binding a callback delivers nothing at once; callbacks see only later
     * broadcasts.
     */
    @Override
    final void bindCallback(GenericEventType pType, ICallback<Intent> pCb) {
    }

    // throws the given throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked exception passes
        // without a throws clause. The RuntimeException return type only lets callers write throw
        // rethrow(ex), so the compiler sees that the branch ends.
        throw (T) thrown;
    }
}
