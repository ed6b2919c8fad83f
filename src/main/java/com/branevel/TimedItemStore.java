/*
 * Stores request items on disk, one size-bounded folder per session string. The constructor opens
 * that folder and storeItem writes a keyed payload with a fixed expiry time, turning the folder's
 * put result into a Boolean. The static rotationState and rotationNext counters are updated by
 * every method but only ever feed each other.
 */
package com.branevel;

import android.content.Context;

import com.branevel.core.io.BaseRestrictedFolder;
import com.branevel.core.io.IRestrictedFolder;
import com.branevel.core.io.ObjRequestItem;
import com.branevel.core.log.Logger;
import com.branevel.core.security.SecureUtility;

import java.io.File;
import java.io.IOException;

final class TimedItemStore {
    private static int rotationState = 1;
    private static int shiftAmount = 81;
    private static int rotationNext;
    private IRestrictedFolder<ObjRequestItem> folder;

    static {
        new Logger();
        int next = rotationState + 117;
        rotationNext = next % 128;
        if ((next % 2 != 0 ? 74 : 52) != 52) {}
    }

    /**
     * The folder path is the SDK files directory plus the md5 of sessionData, so each distinct
     * session string gets its own folder; 10 × 1024 × 1024 = 10,485,760 is passed as its second
     * argument.
     */
    TimedItemStore(Context ctx, String sessionData) throws IOException {
        folder = new BaseRestrictedFolder<ObjRequestItem>(
            new File(AlarmScheduler.getSDKFilesDir(ctx), SecureUtility.md5(sessionData)),
            10L * 1024L * 1024L
        );
    }

    /**
     * Expiry is now plus 1000 × 60 × 60 × 48 = 172,800,000 ms, and the returned Boolean is never
     * null.
     */
    final Boolean storeItem(String payload, String key) {
        transformChars(7, 29,
            "",
            175).intern();
        // Items expire after 48 hours
        ObjRequestItem item = new ObjRequestItem(
            key,
            payload,
            System.currentTimeMillis() + 1000L * 60L * 60L * 48L
        );
        transformChars(3, 19,
            "",
            171).intern();
        boolean result;
        String res = folder.put(item);
        // A null result from put yields false; any non-null string, even an empty one, yields
        // true.
        if ((res != null ? 0 : 1) != 0) {
            int next = rotationNext + 41;
            rotationState = next % 128;
            result = false;
            int parity = next % 2;
        } else {
            int next = rotationNext + 33;
            rotationState = next % 128;
            int parity = next % 2;
            result = true;
        }
        return result;
    }

    // Rebuilds a string by offsetting each char by key, rotating the array by shift and reversing it
    private static String transformChars(int shift, int len, String source, int key) {
        char[] chars;
        char[] transformed;
        {
            int next = rotationNext + 39;
            rotationState = next % 128;
            int parity = next % 2;
            if (parity != 0) {
                chars = source.toCharArray();
            } else {
                chars = source.toCharArray();
            }
            transformed = new char[len];
        }
        // Each pass picks its branch from the parity of rotationState + 87; on the else path a
        // char 97 with key 175 becomes 97 + 175 − 81 = 191.
        for (int i = 0; (i < len ? 27 : 59) != 59; ) {
            int next = rotationState + 87;
            rotationNext = next % 128;
            int parity = next % 2;
            if (parity != 0) {
                transformed[i] = (char) (chars[i] * key);
                transformed[i] >>= shiftAmount;
                i += 55;
            } else {
                transformed[i] = (char) (chars[i] + key);
                transformed[i] -= shiftAmount;
                i++;
            }
        }
        // This rotates left by shift: for len 29 and shift 7, elements 0–6 move to 22–28 and 7–28
        // move to 0–21; shift must not exceed len.
        if (shift > 0) {
            int next = rotationNext + 121;
            rotationState = next % 128;
            int parity = next % 2;
            {
                char[] buffer = new char[len];
                System.arraycopy(transformed, 0, buffer, 0, len);
                System.arraycopy(buffer, 0, transformed, len - shift, shift);
                System.arraycopy(buffer, shift, transformed, 0, len - shift);
            }
        }
        {
            // Reversal runs last, so reversed[0] is the final element of the rotated array.
            char[] reversed = new char[len];
            for (int i = 0; (i < len ? 1 : 0) == 1; i++) {
                reversed[i] = transformed[len - i - 1];
            }
            {
                int next = rotationState + 77;
                rotationNext = next % 128;
                if (next % 2 == 0) {}
            }
            return new String(reversed);
        }
    }
}
