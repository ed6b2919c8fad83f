/*
 * Builds a record of runtime environment checks and gives the PersistedRecordStore base a storage
 * directory and file name made from decodeChars output. buildValue calls the debug, emulator and
 * root detectors, passing a fixed token, and treats any other returned value as a positive result.
 * It stores the five outcomes in ConfigValue fields. mergeFlags folds an older record into a newer
 * one by OR-ing only the selected flag. decodeChars turns a slice of keyChars into text through
 * optional delta decoding, rotation, reversal and a subtraction shift.
 */
package com.branevel;

import com.branevel.guardsquare.dexguard.runtime.detection.DebugDetector;
import com.branevel.guardsquare.dexguard.runtime.detection.EmulatorDetector;
import com.branevel.guardsquare.dexguard.runtime.detection.RootDetector;

final class SecurityDetector extends PersistedRecordStore {
    private static int stateCounter = 0;
    private static int stateIndex = 1;
    private static char[] keyChars = {};
    private final String tag = decodeChars(null, new int[]{}).intern();
    
    /**
     * Only selected is carried over from o, and every other flag comes from o2. A null o returns
     * o2 unchanged, while a null o2 with a non-null o throws NullPointerException.
     */
    @Override
    final Object mergeFlags(final Object o, final Object o2) {
        SecurityDetector.stateCounter = (SecurityDetector.stateIndex + 85) % 128;
        final ConfigValue configValue = (ConfigValue)o;
        final ConfigValue configValue2 = (ConfigValue)o2;
        if (configValue == null) {
            return configValue2;
        }
        SecurityDetector.stateIndex = (SecurityDetector.stateCounter + 55) % 128;
        configValue2.selected |= configValue.selected;
        return configValue2;
    }
    
    @Override
    protected final String getStorageDir() {
        final String string = AlarmScheduler.getSDKFilesDir(this.getContext())
                + decodeChars("", new int[]{}).intern()
                + decodeChars(null, new int[]{}).intern()
                + decodeChars("", new int[]{}).intern();
        SecurityDetector.stateIndex = (SecurityDetector.stateCounter + 111) % 128;
        return string;
    }
    
    @Override
    protected final String getFileName() {
        SecurityDetector.stateCounter = (SecurityDetector.stateIndex + 93) % 128;
        final String intern = decodeChars(null, new int[]{}).intern();
        final int counter = SecurityDetector.stateIndex + 23;
        SecurityDetector.stateCounter = counter % 128;
        if (counter % 2 != 0) {
            ((SecurityDetector) null).hashCode();
        }
        return intern;
    }
    
    @Override
    final Object buildValue() {
        final ConfigValue configValue = new ConfigValue();
        // A detector result other than the passed token means the check fired
        boolean checkable;
        // The fields map as follows: checkable holds the debuggable result, selected a connected
        // debugger, scrollable a debug-key signature, clickable an emulator, and focusable root.
        if (DebugDetector.isDebuggable(this.getContext(), 124459887) != 124459887) {
            SecurityDetector.stateCounter = (SecurityDetector.stateIndex + 117) % 128;
            checkable = true;
        } else {
            checkable = false;
        }
        configValue.checkable = checkable;
        configValue.selected = DebugDetector.isDebuggerConnected(124459887) != 124459887;
        configValue.scrollable = DebugDetector.isSignedWithDebugKey(this.getContext(), 124459887) != 124459887;
        boolean clickable;
        if (EmulatorDetector.isRunningInEmulator(this.getContext(), 124459887) != 124459887) {
            clickable = true;
        } else {
            SecurityDetector.stateCounter = (SecurityDetector.stateIndex + 107) % 128;
            clickable = false;
        }
        configValue.clickable = clickable;
        configValue.focusable = RootDetector.isDeviceRooted(124459887) != 124459887;
        return configValue;
    }
    
    /**
     * array holds start, length, shift and rotation, and length chars are copied from keyChars at
     * start. When flags is given, its ISO-8859-1 bytes drive a running decode. Each output is
     * twice the source char minus the previous output, plus one where the byte is 1. For example,
     * chars 3,5 with bytes 1,0 give 6+1-0 = 7, then 10-7 = 3. flags must have at least length
     * bytes.
     */
    private static String decodeChars(String flags, final int[] array) {
        try {
            byte[] bytes = null;
            final int counter = SecurityDetector.stateCounter + 103;
            SecurityDetector.stateIndex = counter % 128;
            if (counter % 2 == 0) {
                ((SecurityDetector) null).hashCode();
            }
            if (flags != null) {
                bytes = flags.getBytes("ISO-8859-1");
            }
            final int start = array[0];
            final int length = array[1];
            final int shift = array[2];
            final int rotation = array[3];
            final char[] source = SecurityDetector.keyChars;
            final char[] chars = new char[length];
            System.arraycopy(source, start, chars, 0, length);
            char[] value;
            if (bytes != null) {
                value = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (bytes[i] == 1) {
                        value[i] = (char)((chars[i] << 1) + 1 - previous);
                    } else {
                        value[i] = (char)((chars[i] << 1) - previous);
                    }
                    previous = value[i];
                }
                SecurityDetector.stateIndex = (SecurityDetector.stateCounter + 29) % 128;
            } else {
                value = chars;
            }
            // This moves the first rotation chars to the end, so length 5 with rotation 2 turns
            // abcde into cdeab. rotation must not exceed length.
            if (rotation > 0) {
                SecurityDetector.stateIndex = (SecurityDetector.stateCounter + 51) % 128;
                final char[] copy = new char[length];
                System.arraycopy(value, 0, copy, 0, length);
                final int split = length - rotation;
                System.arraycopy(copy, 0, value, split, rotation);
                System.arraycopy(copy, rotation, value, 0, split);
            }
            // Reverses the whole sequence, so cdeab becomes baedc.
            final char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = value[length - i - 1];
            }
            // Each char is lowered by the shift. Compound assignment on a char wraps modulo 65536
            // instead of going negative.
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    reversed[i] -= array[2];
                }
            }
            return new String(reversed);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so checked and unchecked throwables alike leave
        // decodeChars unchanged.
        throw (T) thrown;
    }
}
