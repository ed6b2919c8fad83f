/*
 * Collects device, app, network and storage details into key-value maps used as session and
 * request parameters, through one lazily created shared instance. Callers must set the context,
 * app key and preferences first: both map builders throw IllegalAccessException while the app key
 * or context is null, and getDeviceId reads the preferences field without a null check. The device
 * id and hashed Android id are computed once and then kept in fields, and a newly found device id
 * is also written back to the preferences. Every map key and fixed text comes from decode, which
 * slices one character table filled in the static block.
 */
package com.branevel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.Logger;
import com.branevel.core.security.SecureUtility;
import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.storage.SecuredPreferences;
import com.branevel.core.util.IContext;
import com.branevel.core.util.NetworkOperatorUtil;
import com.branevel.core.util.Utility;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Only one instance exists through getInstance, so the setters change state seen by every caller.
 */
final class DeviceInfo {

    /**
     * Character table and numeric key read by decode; each decoded string is a slice of this table
     * chosen by offset and length.
     */
    private static char[] encodedChars;
    private static long decodeKey;

    private static DeviceInfo instance = null;

    private IContext context = null;
    private String appKey = null;
    private ISharedPreferences preferences = null;
    /**
     * Once non-null, getDeviceId returns this value without touching any storage.
     */
    private String deviceId = null;
    /**
     * Holds either the md5 result or the fixed fallback text; both are cached, so a failed read is
     * not retried.
     */
    private String hashedAndroidId = null;
    private JobApiTags deviceHelper = null;
    private ClientInfo clientInfo = null;

    /**
     * Built in setContext from the app files directory, a decoded separator text and one package
     * segment.
     */
    private String cacheDirPath;

    static {
        // Runs before any decode call; a failure is rethrown unchecked, so class initialization
        // fails.
        try {
            char[] chars = new char[753];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 753);
            encodedChars = chars;
            decodeKey = -7618391664277373020L;
            new Logger();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private DeviceInfo() {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot create two instances.
     */
    static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Rejecting null here keeps later context.getContext() calls from failing; it also creates the
     * helper whose flag and tags getRequestParams reads.
     */
    final void setContext(IContext context) {
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
        deviceHelper = new JobApiTags(context);

        final String packageName = getClass().getPackage().getName();
        final String[] packageItems = Utility.fastSplit(packageName, '.');
        // Starts from a fixed decoded name and switches to the second package segment when there
        // are at least two; for com.branevel the split gives com and branevel, so branevel is
        // used.
        String packageNameToBeUsed = decode('\0', 7, 0).intern();

        if (packageItems.length > 1) {
            packageNameToBeUsed = packageItems[1];
        }

        cacheDirPath = context.getContext().getFilesDir().getAbsolutePath()
                + decode('\0', 1, 7).intern() + packageNameToBeUsed;
    }

    /**
     * Values are strings only, which is why the SDK level goes through String.valueOf.
     */
    final Map<String, String> getSessionParams() throws IllegalAccessException {
        if (appKey == null || context == null) {
            throw new IllegalAccessException(decode('\0', 43, 8).intern());
        }

        final Map<String, String> data = new HashMap<>();
        data.put(decode('\u6a1b', 10, 51).intern(), getAppPackageName());
        data.put(decode('\u5a44', 10, 61).intern(), Build.VERSION.RELEASE);
        data.put(decode('\0', 12, 71).intern(), Build.MODEL);
        data.put(decode('\udf7b', 9, 83).intern(), getSdkVersion());
        data.put(decode('\0', 9, 92).intern(), getDeviceId());
        data.put(decode('\0', 13, 101).intern(), appKey);
        data.put(decode('\u2cd1', 10, 114).intern(), String.valueOf(Build.VERSION.SDK_INT));
        return data;
    }

    /**
     * Values keep their types here: numbers, booleans and strings are stored as they are.
     */
    final Map<String, Object> getRequestParams() throws IllegalAccessException {
        if (appKey == null || context == null) {
            throw new IllegalAccessException(decode('\0', 43, 8).intern());
        }

        final Map<String, Object> data = new HashMap<>();

        // The helper flag is stored as 1 or 0, not as a boolean.
        data.put(decode('\0', 3, 124).intern(), deviceHelper.isFlagSet()
                ? 1
                : 0);

        data.put(decode('\0', 7, 127).intern(), getAppPackageName());
        data.put(decode('\u48ca', 3, 134).intern(), getHashedAndroidId());
        final Calendar calendar = Calendar.getInstance();
        // Epoch millis minus the zone and DST offsets; with a one-hour zone offset and no DST,
        // 3,600,000 ms is subtracted, so this differs from the plain timestamp stored next.
        data.put(decode('\0', 6, 137).intern()
                , calendar.getTimeInMillis()
                        - calendar.get(Calendar.ZONE_OFFSET)
                        - calendar.get(Calendar.DST_OFFSET));

        data.put(decode('\0', 2, 143).intern(), System.currentTimeMillis());
        data.put(decode('\u218b', 3, 145).intern(), Build.VERSION.RELEASE);
        data.put(decode('\u6590', 3, 148).intern(), getDeviceId());
        data.put(decode('\0', 1, 151).intern(), appKey);
        data.put(decode('\0', 1, 152).intern(), isRooted());
        data.put(decode('\u5d7e', 1, 153).intern(), getProtocolVersion());
        data.put(decode('\0', 5, 154).intern(), Build.MODEL);
        data.put(decode('\0', 2, 159).intern(), decode('\0', 7, 161).intern());
        data.put(decode('\u2c4c', 2, 168).intern(), getSdkVersion());
        data.put(decode('\ua1f1', 2, 170).intern(), deviceHelper.collectTags(context.getContext()));
        data.put(decode('\0', 2, 172).intern(), Build.VERSION.SDK_INT);

        final NetworkOperatorUtil.NetworkOperatorDetails operatorDetailInfos = NetworkOperatorUtil.getPhoneOperatorDetails(context);
        // Operator texts are added only when non-null and non-empty, while the roaming flag is
        // added whenever the details object exists.
        if (operatorDetailInfos != null) {
            if (operatorDetailInfos.phoneOperatorDetails != null && !operatorDetailInfos.phoneOperatorDetails.isEmpty()) {
                data.put(decode('\u3a7c', 3, 283).intern(), operatorDetailInfos.phoneOperatorDetails);
            }
            if (operatorDetailInfos.simOperatorDetails != null && !operatorDetailInfos.simOperatorDetails.isEmpty()) {
                data.put(decode('\ud6b3', 3, 286).intern(), operatorDetailInfos.simOperatorDetails);
            }
            data.put(decode('\0', 4, 289).intern(), operatorDetailInfos.isRoaming);
        }
        final AdvertisingIdProvider.AdvertisingInfo adInfo = getAdvertisingInfo();
        // The info is null when the lookup threw; the limit flag is stored as 1 or 0, and the
        // value read from advertisingId is added only when tracking is not limited and that value
        // is non-null.
        if (adInfo != null) {
            (new Object[1])[0] = String.valueOf(adInfo.limitAdTrackingEnabled);
            data.put(decode('\0', 3, 210).intern(), adInfo.limitAdTrackingEnabled ? 1 : 0);
            if (!adInfo.limitAdTrackingEnabled) {
                final String webViewUserAgent = adInfo.advertisingId;
                if (webViewUserAgent != null) {
                    data.put(decode('\0', 3, 213).intern(), webViewUserAgent);
                    (new Object[1])[0] = webViewUserAgent;
                }
            }
        }

        ISharedPreferences preferences = AlarmScheduler.getPreferences(context.getContext());
        // The token is added only when the key exists and its stored value is non-null.
        if (preferences.containsKey(decode('\u3e9f', 4, 249).intern())) {
            final String pushToken = preferences.getString(decode('\u3e9f', 4, 249).intern(), null);

            if (pushToken != null) {
                data.put(decode('\u3e9f', 4, 249).intern(), pushToken);
            }
        }

        data.put(decode('\0', 30, 253).intern(), EulaPopupManager.getEulaStatus(context.getContext()));
        return data;
    }
    protected static String getModel() {

        final String model = Build.MODEL;

        return model;

    }
    /**
     * Calls a no-argument method on the application context by reflection; when the invoke wraps
     * an exception, its cause is thrown instead, and rethrow lets that checked throwable escape
     * unchecked.
     */
    protected final String getAppPackageName() {
        try {
            final Context applicationContext = context.getContext().getApplicationContext();
            String result;
            // package name is read through reflection
            try {
                result = (String) Class.forName(decode('\ubab6', 23, 293).intern())
                        .getMethod(decode('\u0a32', 14, 316).intern(), (Class<?>[]) null)
                        .invoke(applicationContext, (Object[]) null);
            } catch (Throwable e) {
                final Throwable causeException = e.getCause();
                //if real exception is thrown
                if (causeException != null)
                    throw causeException;
                throw e;
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    /**
     * Returns fixed decoded text.
     */
    protected static String getProtocolVersion() {
        final String retValue = decode('\u8969', 3, 330).intern();
        return retValue;
    }
    private static String getSdkVersion() {
        final String retValue = decode('\0', 5, 333).intern();
        return retValue;
    }
    /**
     * Returns true when either store holds an id; it passes false so a value in the fallback store
     * stays there, unlike getDeviceId, which passes true.
     */
    public static boolean hasStoredDeviceId(final Context context
            , ISharedPreferences preferences) {
        //deviceId is looked up first in the given preferences, then in the fallback store
        String deviceId = preferences.getString(decode('\u94dc', 14, 338).intern(), null);
        if (deviceId == null) {
            deviceId = readStoredValue(context, decode('\u94dc', 14, 338).intern(), false);
            if (deviceId == null) {
                return false;
            }
        }
        return true;
    }
    /**
     * Lookup order is the field, then the preferences, then the fallback store, then a random
     * UUID; whatever the last three steps produce is saved to the preferences so the next call
     * finds it there.
     */
    protected final String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }

        deviceId = preferences.getString(decode('\u94dc', 14, 338).intern(), null);
        if (deviceId == null) {
            deviceId = readStoredValue(context.getContext()
                    , decode('\u94dc', 14, 338).intern(), true);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }
            preferences.putString(decode('\u94dc', 14, 338).intern(), deviceId);
        }

        (new Object[1])[0] = deviceId;
        return deviceId;
    }

    protected final String getHashedAndroidId() {

        if (hashedAndroidId != null) {
            return hashedAndroidId;
        }

        try {
            final Context applicationContext = context.getContext().getApplicationContext();
            ContentResolver contentResolver;
            try {
                // Same reflective call and cause unwrapping as getAppPackageName, here returning a
                // ContentResolver.
                contentResolver = (ContentResolver) Class.forName(decode('\ubab6', 23, 293).intern())
                        .getMethod(decode('\0', 18, 418).intern(), (Class<?>[]) null)
                        .invoke(applicationContext, (Object[]) null);
            } catch (Throwable e) {
                final Throwable causeException = e.getCause();
                //if real exception is thrown
                if (causeException != null)
                    throw causeException;
                throw e;
            }

            // The setting value is hashed with a fixed prefix; an empty value or any thrown error
            // yields the prefix alone, and errors are reported to ExceptionManager under the DC
            // section.
            hashedAndroidId = Settings.Secure.getString(contentResolver
                    , decode('\ud546', 10, 436).intern());

            if (!TextUtils.isEmpty(hashedAndroidId)) {
                hashedAndroidId = SecureUtility.md5(decode('\u48ca', 3, 134).intern() + hashedAndroidId);
            } else {
                hashedAndroidId = decode('\u48ca', 3, 134).intern();
            }
        } catch (Throwable e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            hashedAndroidId = decode('\u48ca', 3, 134).intern();
        }

        return hashedAndroidId;
    }

    protected final String getAppKey() {
        return appKey;
    }

    final void setAppKey(String appKey) {
        if (appKey == null) {
            throw new NullPointerException();
        }
        this.appKey = appKey;
    }

    /**
     * No null check, unlike setContext and setAppKey.
     */
    final void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * No null check; getDeviceId fails with a NullPointerException if this was never set.
     */
    final void setPreferences(ISharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Checks eight decoded directory paths, each with the same decoded suffix appended, and
     * returns true at the first one whose file exists.
     */
    private static boolean isRooted() {
        String[] paths = {decode('\u16d4', 6, 450).intern(), decode('\ubf76', 12, 456).intern()
                , decode('\ube21', 13, 468).intern(), decode('\u6d68', 17, 481).intern()
                , decode('\0', 16, 498).intern(), decode('\0', 16, 514).intern()
                , decode('\ua6dc', 21, 530).intern(), decode('\ud5b9', 12, 551).intern()};
        for (final String path : paths) {
            if (new File(path
                    + decode('\uae67', 2, 563).intern()).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only Exception is caught, so an Error from the provider still propagates.
     */
    private AdvertisingIdProvider.AdvertisingInfo getAdvertisingInfo() {
        try {
            return AdvertisingIdProvider
                    .getInfo(context.getContext());
        } catch (Exception e) {
            (new Object[1])[0] = e.getMessage();
        }
        return null;
    }

    /**
     * Opens a private SharedPreferences file (mode 0). A plain entry under the key wins; otherwise
     * the value is read through SecuredPreferences built with a fixed decoded passphrase. With
     * storePublicly true, a found value is removed from whichever layer held it, so it lives only
     * in the caller's store afterwards.
     */
    private static String readStoredValue(final Context context
            , String key, boolean storePublicly) {
        final String cacheSharedPrefName = decode('\0', 15, 595).intern();
        SharedPreferences sharedPreferences = context.getSharedPreferences(cacheSharedPrefName
                , 0);

        String value;

        if (sharedPreferences.contains(key)) {
            value = sharedPreferences.getString(key, null);
            if (value != null) {
                (new Object[1])[0] = value;
                if (storePublicly) {
                    // commit writes synchronously, so the removal is on disk before the value is
                    // returned.
                    sharedPreferences.edit().remove(key).commit();
                }
            }
        } else {
            final String filePass = decode('\0', 11, 678).intern();

            SecureUtility obscurityHandler = new SecureUtility(filePass);
            SecuredPreferences securedPreferences = new SecuredPreferences(sharedPreferences, obscurityHandler, true);
            value = securedPreferences.getString(key, null);
            if (value != null) {
                (new Object[1])[0] = value;

                if (storePublicly) {
                    securedPreferences.removeValue(key);
                }
            }
        }

        return value;
    }

    // Decodes a string stored in the shared character table.
    private static String decode(char key, int length, int offset) {
        // Each output char is table[offset + i] XOR (i * decodeKey) XOR key, cut to 16 bits; at i
        // = 0 the middle term is zero, so the first char is just the table char XOR key. Offset
        // plus length must stay within the 753-char table.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
