/*
 * Stand-in for the DexGuard debug detection (not in the tree). Each check returns the caller's
 * ok token when it finds nothing, another value when it fires. Only the members that the code calls.
 */
package com.branevel.guardsquare.dexguard.runtime.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

public final class DebugDetector {

    private DebugDetector() {
    }

    public static int isDebuggable(Context context, int okToken) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? ~okToken : okToken;
    }

    public static int isDebuggerConnected(int okToken) {
        return Debug.isDebuggerConnected() ? ~okToken : okToken;
    }

    /** Signature checks are not stood in for: always the ok token. */
    public static int isSignedWithDebugKey(Context context, int okToken) {
        return okToken;
    }
}
