/*
 * Four static checks each look up a class and method by names produced by decodeString, invoke
 * them reflectively on a context or on an object obtained from it, and turn an Integer result into
 * a boolean by comparing it with zero. The static counters sequenceState and sequenceIndex are
 * advanced by fixed offsets modulo 128 throughout, are shared by every method without
 * synchronization, and sometimes choose between branches. Each reflective call unwraps the cause
 * of a failed invocation and rethrows it, and the outer catch of each public check passes any
 * throwable to sneakyThrow so checked exceptions escape undeclared. Some inner catches turn a
 * RuntimeException into a false result instead.
 */
package com.branevel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cipher.block.BlockCipher;
import com.branevel.core.log.Logger;
import com.branevel.core.util.IContext;

/**
 * Package-private and final with only static entry points; no instance is created anywhere in this
 * class.
 */
final class EnvironmentGuard {
    /**
     * Starts at zero; after their first update both counters stay within 0..127 because every
     * assignment ends with % 128.
     */
    private static int sequenceState;
    private static int sequenceIndex = 1;
    /**
     * The four key chars are handed unchanged to BlockCipher.transform for every two-char block;
     * no method here modifies them.
     */
    private static char keyChar1 = 48938;
    private static char keyChar2 = 59275;
    private static char keyChar3 = 40689;
    private static char keyChar4 = 45481;

    static {
        new Logger();
        // Example: with sequenceState still 0, this sets sequenceIndex to 85.
        sequenceIndex = (sequenceState + 85) % 128;
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String decodeString(String input) {
        int index;
        char[] output;
        char[] block;
        int i;
        // The parity of the counter selects a 5-char or a 2-char scratch block; only slots 0 and 1
        // are used either way.
        sequenceIndex = (sequenceState + 25) % 128;
        if (sequenceIndex % 2 == 0) {
            output = input.toCharArray();
            i = output.length;
            block = new char[5];
            index = 0;
        } else {
            output = input.toCharArray();
            i = output.length;
            block = new char[2];
            index = 0;
        }
        // Each pass reads index and index + 1, so the input length is expected to be even;
        // transformed pairs are written back into the same array.
        while (index < i) {
            sequenceIndex = (sequenceState + 37) % 128;
            if (sequenceIndex % 2 != 0) {
            }
            block[0] = output[index];
            block[1] = output[index + 1];
            BlockCipher.transform(block, keyChar1, keyChar2, keyChar3, keyChar4);
            output[index] = block[0];
            output[index + 1] = block[1];
            index += 2;
        }
        // Example: if after transformation the array holds 6 chars and the first is 5, the result
        // is the five chars at positions 1 through 5.
        return new String(output, 1, output[0]);
    }

    /**
     * Looks up a method taking two Strings, invokes it on the PackageManager with a decoded string
     * and this app's own package name, and returns true when the returned Integer equals zero.
     */
    static boolean isPackageTrusted(IContext context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String argument = decodeString("").intern();
            String packageName = context.getContext().getPackageName();
            sequenceIndex = (sequenceState + 1) % 128;
            if (sequenceIndex % 2 == 0) {
            }
            sequenceIndex = (sequenceState + 61) % 128;
            boolean result;
            try {
                result = ((Integer) Class.forName(decodeString("").intern())
                        .getMethod(decodeString("").intern(), String.class, String.class)
                        .invoke(packageManager, argument, packageName)).intValue() == 0;
            } catch (Throwable e) {
                // A reflective failure wraps the invoked method's exception, so its cause is
                // rethrown when present to surface the real error; otherwise the wrapper itself is
                // rethrown.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            return result;
        } catch (Throwable t) {
            // Any throwable, checked or not, leaves the method unchecked through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns true only when the first reflective call on the context yields non-null, the later
     * two-String call returns zero, and SDK_INT is below 21; every other completed path returns
     * false.
     */
    static boolean isDeviceCompromised(Context context) {
        try {
            sequenceState = (sequenceIndex + 57) % 128;
            try {
                // Both parity branches perform the same lookup and invocation; a null result ends
                // the check with false before any further reflection.
                if (sequenceState % 2 != 0
                        ? Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null) == null
                        : Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null) == null) {
                    return false;
                }
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object target;
            try {
                target = Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null);
            } catch (Throwable e) {
                // From here on a RuntimeException, including an unwrapped cause that is one,
                // yields false instead of propagating; other throwables still reach the outer
                // sneakyThrow.
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (RuntimeException failure) {
                    return false;
                }
            }
            String argument;
            try {
                argument = decodeString("").intern();
            } catch (RuntimeException e) {
                return false;
            }
            sequenceIndex = (sequenceState + 113) % 128;
            Object value;
            try {
                value = sequenceIndex % 2 != 0
                        ? Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null)
                        : Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null);
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (RuntimeException failure) {
                    return false;
                }
            }
            sequenceState = (sequenceIndex + 7) % 128;
            boolean nonZero;
            try {
                // Casting the reflective result to Integer assumes the invoked method returns an
                // int; the target object and the value come from the two earlier invocations.
                nonZero = ((Integer) Class.forName(decodeString("").intern())
                        .getMethod(decodeString("").intern(), String.class, String.class)
                        .invoke(target, argument, value)).intValue() != 0;
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (RuntimeException failure) {
                    return false;
                }
            }
            if (!nonZero) {
                sequenceState = (sequenceIndex + 115) % 128;
                try {
                    // A zero result alone is not enough: on API level 21 and above this path still
                    // falls through to false.
                    if (Build.VERSION.SDK_INT < 21) {
                        return true;
                    }
                } catch (RuntimeException e) {
                    return false;
                }
            }
            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns true when the first reflective call yields non-null and the later two-String call
     * returns zero; when that first call yields null, the answer comes from the parity of the
     * updated sequenceIndex, not from any query.
     */
    static boolean isDeveloperModeOn(Context context) {
        try {
            sequenceIndex = (sequenceState + 5) % 128;
            if (sequenceIndex % 2 == 0) {
                ((EnvironmentGuard) null).superHashCode();
            }
            sequenceState = (sequenceIndex + 81) % 128;
            boolean missing;
            try {
                missing = Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null) == null;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (!missing) {
                sequenceState = (sequenceIndex + 73) % 128;
                Object target;
                try {
                    target = Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null);
                } catch (Throwable e) {
                    try {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (RuntimeException failure) {
                        return false;
                    }
                }
                boolean nonZero;
                try {
                    String argument = decodeString("").intern();
                    Object value;
                    try {
                        value = Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        nonZero = ((Integer) Class.forName(decodeString("").intern())
                                .getMethod(decodeString("").intern(), String.class, String.class)
                                .invoke(target, argument, value)).intValue() != 0;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                } catch (RuntimeException e) {
                    return false;
                }
                if (nonZero) {
                    // A non-zero result returns false without advancing the counters.
                    return false;
                }
                sequenceState = (sequenceIndex + 59) % 128;
                sequenceIndex = (sequenceState + 3) % 128;
                return true;
            }
            sequenceIndex = (sequenceState + 13) % 128;
            // Example: with sequenceState 20, sequenceIndex becomes 33 and the method returns
            // false; with 19 it becomes 32 and returns true.
            return sequenceIndex % 2 == 0;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Invokes two no-argument methods on the context, passes a decoded string and the second
     * result to a two-String method on the first result, and returns true exactly when that
     * returns zero. Unlike the other checks, no failure here becomes false; every throwable
     * propagates.
     */
    static boolean isSignatureValid(Context context) {
        try {
            Object target;
            try {
                target = Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            String argument = decodeString("").intern();
            Object value;
            try {
                value = Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            sequenceIndex = (sequenceState + 43) % 128;
            if (sequenceIndex % 2 != 0) {
            }
            boolean isZero;
            try {
                isZero = ((Integer) Class.forName(decodeString("").intern())
                        .getMethod(decodeString("").intern(), String.class, String.class)
                        .invoke(target, argument, value)).intValue() == 0;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (!isZero) {
                // Only the non-zero path advances sequenceState before returning.
                sequenceState = (sequenceIndex + 5) % 128;
                return false;
            }
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the declared
        // RuntimeException return type lets callers write throw sneakyThrow(t) so that the
        // statement ends the path.
        throw (T) thrown;
    }

    /**
     * Calls Object.hashCode through super, bypassing any override; its only caller is
     * isDeveloperModeOn.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
