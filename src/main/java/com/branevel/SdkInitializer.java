/*
 * Sets up and checks the SDK when an app starts, drawing every fixed text from one static char
 * table through decode. The static block fills the table first and then compiles validIdPattern
 * from it, so all other methods depend on that order. initialize reads the package name by
 * reflection, logs version details, checks the phone meta-data and validates the given id against
 * validIdPattern. It then runs EnvironmentGuard checks, logs the outcome and stores a success flag
 * in AlarmScheduler preferences. getValidSdkId reads an id from manifest meta-data through
 * getMetaValue and falls back to a default when the id is missing or malformed.
 */
package com.branevel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.security.SecureUtility;
import com.branevel.core.util.Utility;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

final class SdkInitializer {

    /**
     * flowCounter and flowState are shared static counters kept in 0..127 by modulo 128; several
     * methods read their parity to choose a branch.
     */
    private static int flowCounter = 1;
    /**
     * Every decoded string comes from a slice of this table, chosen by start index and length.
     */
    private static char[] charTable;
    private static long decodeKey;
    private final static ILogger logger;
    /**
     * Used by both getValidSdkId and initialize; an id passes only when it matches the whole
     * pattern.
     */
    private static Pattern validIdPattern;
    private static int flowState;

    static {
        try {
            char[] table = new char[633];
            // The ISO-8859-1 bytes are read two at a time as big-endian chars, the ByteBuffer
            // default, to fill the 633 table slots.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 633);
            charTable = table;
            decodeKey = 6775849237261220869L;
            logger = new Logger();
            // Decoded from table slots 625 to 632, the last eight of the 633, so charTable has to
            // be filled before this line.
            validIdPattern = Pattern.compile(decode('\0', 8, 625).intern());
            int step = flowCounter + 11;
            flowState = step % 128;
            if ((step % 2 == 0 ? 1 : 0) != 1) {
            }
        } catch (Throwable thrown) {
            // A failure anywhere in static setup leaves the class unusable; the throwable is
            // passed on unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns true only when some meta-data key starts with a decoded prefix and its int value
     * equals Utility.getUniquePhoneIdentity(); a null bundle or key set gives false.
     */
    static boolean hasMatchingPhoneMeta(Context context) {
        Bundle metaData = Utility.getApplicationMetaData(context);
        if (metaData == null) {
            int step = flowCounter + 87;
            flowState = step % 128;
            if (step % 2 != 0) {
            }
            return false;
        }
        Set<String> keySet = metaData.keySet();
        if (keySet == null) {
            return false;
        }
        int phoneIdentity = Utility.getUniquePhoneIdentity();
        (new Object[1])[0] = String.valueOf(phoneIdentity);
        Iterator<String> it = keySet.iterator();
        int step = flowCounter + 29;
        flowState = step % 128;
        int parity = step % 2;
        // Looks for a meta-data entry with the expected prefix holding this phone's identity
        while (it.hasNext()) {
            String key = it.next();
            // Bundle.getInt returns 0 when the key holds no int, so a prefixed key with a value of
            // another type is compared as 0.
            if ((key.startsWith(decode('\u5b7d', 14, 39).intern()) ? 1 : 0) == 1
                    && (metaData.getInt(key) == phoneIdentity ? 1 : 0) != 0) {
                int nextStep = flowCounter + 99;
                flowState = nextStep % 128;
                int nextParity = nextStep % 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one entry from the app's manifest meta-data, returning defaultValue when the bundle,
     * the key or its value is missing, or when a lookup throws an Exception.
     */
    private static String getMetaValue(Context context, String key, String defaultValue) {
        try {
            int zero;
            PackageManager packageManager;
            try {
                // The PackageManager comes from a no-argument method, named by decoded text, that
                // is called by reflection on the context.
                Class<?> contextClass = Class.forName(decode('\uee65', 23, 99).intern());
                zero = 0;
                packageManager = (PackageManager) contextClass.getMethod(decode('\0', 17, 122).intern(), null)
                        .invoke(context, null);
            } catch (Throwable thrown) {
                // Reflection wraps failures, so the cause is rethrown when present; an Exception
                // becomes defaultValue, while an Error reaches the outer catch and is rethrown.
                try {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                } catch (Exception caught) {
                    return defaultValue;
                }
            }
            int step = flowCounter + 21;
            flowState = step % 128;
            int parity = step % 2;
            String packageName;
            try {
                packageName = (String) Class.forName(decode('\uee65', 23, 99).intern())
                        .getMethod(decode('\0', 14, 139).intern(), null)
                        .invoke(context, null);
            } catch (Throwable thrown) {
                try {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                } catch (Exception caught) {
                    return defaultValue;
                }
            }
            lookup: {
                Bundle metaData;
                try {
                    // Flag 128 is PackageManager.GET_META_DATA; without it the returned
                    // ApplicationInfo carries no metaData bundle.
                    metaData = packageManager.getApplicationInfo(packageName, 128).metaData;
                    if ((metaData != null ? 93 : 58) == 58) {
                        break lookup;
                    }
                    // A missing bundle or key leaves the labeled block and falls through to return
                    // defaultValue.
                    if (!metaData.containsKey(key)) {
                        break lookup;
                    }
                } catch (Exception caught) {
                    return defaultValue;
                }
                int innerStep = flowState + 81;
                flowCounter = innerStep % 128;
                int innerParity = innerStep % 2;
                try {
                    if ((innerParity == 0 ? 1 : zero) != 0) {
                        // Any stored type is returned as text through toString; a null value makes
                        // toString throw, which the catch turns into defaultValue.
                        return metaData.get(key).toString();
                    }
                    return metaData.get(key).toString();
                } catch (Exception caught) {
                    return defaultValue;
                }
            }
            int endStep = flowCounter + 45;
            flowState = endStep % 128;
            if (endStep % 2 != 0) {
                ((SdkInitializer) null).superHashCode();
            }
            return defaultValue;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The key and the default are both decoded; the default is table slots 221 and 222.
     */
    static String getValidSdkId(Context context) {
        int step = flowState + 9;
        flowCounter = step % 128;
        int parity = step % 2;
        String metaValue = getMetaValue(context, decode('\ua8f6', 7, 214).intern(), decode('\0', 2, 221).intern());
        // The id is accepted only when it is non-null and fully matches validIdPattern; otherwise
        // an UnknownError is reported rather than thrown, and the default passed to getMetaValue
        // is returned.
        if ((((metaValue != null ? 1 : 0) != 1 ? false : validIdPattern.matcher(metaValue).matches()) ? 28 : 79) != 28) {
            CaughtExceptionManager.handleException(new UnknownError(decode('\0', 13, 223).intern()));
            return decode('\0', 2, 221).intern();
        }
        int endStep = flowCounter + 61;
        flowState = endStep % 128;
        int endParity = endStep % 2;
        return metaValue;
    }

    /**
     * The flag z ends up true only when str matches validIdPattern and the developer-mode check
     * passes; it is logged and then saved to preferences.
     */
    static void initialize(Context context, String str) {
        try {
            // The package name comes from the application context, while hasMatchingPhoneMeta and
            // the EnvironmentGuard checks get the context as passed in.
            Context applicationContext = context.getApplicationContext();
            int zero;
            String packageName;
            try {
                Class<?> contextClass = Class.forName(decode('\uee65', 23, 99).intern());
                zero = 0;
                packageName = (String) contextClass.getMethod(decode('\0', 14, 139).intern(), null)
                        .invoke(applicationContext, null);
            } catch (Throwable thrown) {
                // Unlike getMetaValue, a failure to read the package name is not swallowed; it
                // escapes initialize through rethrowUnchecked.
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
            String protocolVersion = GeneratedProtocolConstants.getProtocolVersion();
            String sdkVersion = GeneratedProtocolConstants.getSdkVersion();
            // The version line is the package name, a separator, the protocol version, a second
            // separator and the SDK version.
            String versionInfo = new StringBuilder().append(packageName).append(decode('\0', 5, 236).intern())
                    .append(protocolVersion)
                    .append(decode('\0', 5, 241).intern()).append(sdkVersion).toString();
            logger.user(versionInfo, (Object[]) new String[0]);
            // A matching phone meta-data entry only adds a log line; it does not affect z.
            if (hasMatchingPhoneMeta(context)) {
                logger.user(decode('\0', 35, 246).intern(), (Object[]) new String[0]);
            }
            boolean idValid;
            // A null id counts as invalid, so no matcher is built for it.
            if ((str != null ? 81 : 2) != 81) {
                idValid = false;
            } else {
                int step = flowCounter + 11;
                flowState = step % 128;
                if (step % 2 != 0) {
                    idValid = validIdPattern.matcher(str).matches();
                    ((SdkInitializer) null).superHashCode();
                } else {
                    idValid = validIdPattern.matcher(str).matches();
                }
            }
            boolean z;
            // An invalid id is logged here and sets z to false, but the environment checks below
            // still run.
            if (!idValid) {
                int step = flowState + 25;
                flowCounter = step % 128;
                int parity = step % 2;
                logger.user(decode('\u7925', 45, 281).intern(), (Object[]) new String[0]);
                z = false;
            } else {
                z = true;
            }
            // The results of these two checks are not kept, so they never change z.
            EnvironmentGuard.isDeviceCompromised(context);
            EnvironmentGuard.isSignatureValid(context);
            // When the developer-mode check returns false, z is set to false even for a valid id.
            if (!EnvironmentGuard.isDeveloperModeOn(context)) {
                int step = flowCounter + 65;
                flowState = step % 128;
                String message;
                String[] args;
                if (step % 2 != 0) {
                    message = decode('\u54a5', 120, 12258).intern();
                    args = new String[1];
                } else {
                    message = decode('\u54a5', 68, 477).intern();
                    args = new String[0];
                }
                logger.user(message, (Object[]) args);
                z = false;
            }
            // z true logs the success message from slots 589..597; false logs the one starting at
            // slot 545.
            if ((!z ? 1 : 0) != 1) {
                logger.user(decode('\0', 9, 589).intern(), (Object[]) new String[0]);
            } else {
                logger.user(decode('\u7b07', 44, 545).intern(), (Object[]) new String[0]);
            }
            new SecureUtility(decode('\0', 23, 598).intern());
            // Stores whether initialization succeeded
            AlarmScheduler.getPreferences(context).putBoolean(decode('\uc5a3', 4, 621).intern(), z);
            int endStep = flowState + 75;
            flowCounter = endStep % 128;
            if ((endStep % 2 != 0 ? 1 : zero) != 1) {
                ((SdkInitializer) null).superHashCode();
                return;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Decodes a string of the given length from the character table, starting at the given index.
    private static String decode(char offset, int length, int start) {
        // The output has length chars, so a slice of start..start+length-1 must lie inside the
        // 633-slot table.
        int step = flowCounter + 105;
        flowState = step % 128;
        char[] result;
        int index;
        if (step % 2 != 0) {
            result = new char[length];
            index = 1;
        } else {
            result = new char[length];
            index = 0;
        }
        while (true) {
            int branch = 46;
            if ((index < length ? 93 : 46) != 93) {
                return new String(result);
            }
            int loopStep = flowCounter + 105;
            flowState = loopStep % 128;
            if (loopStep % 2 == 0) {
                branch = 4;
            }
            if (branch != 4) {
                result[index] = (char) (int) (charTable[start - index] / (index ^ decodeKey) + offset);
                index += 39;
                continue;
            }
            // Slot index of the output is charTable[start+index] XOR index*decodeKey XOR offset,
            // cut to 16 bits; decode('\0', 8, 625) thus reads slots 625 to 632 with offset 0.
            result[index] = (char) (int) (charTable[start + index] ^ index * decodeKey ^ offset);
            index++;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so checked throwables need no
        // throws clause, and the erased cast leaves the original throwable to be thrown unchanged;
        // callers write throw rethrowUnchecked(...) so the compiler treats the call as never
        // returning.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
