/*
 * Static, process-wide lookup of device and app attributes for the DeviceInfoKey fields. getValue
 * switches on the key and fills several static caches on first use, from the telephony service,
 * Build, shared preferences and app config. The raw phone identifier is passed out as a digest
 * under DEVICE_ID and as a prefix under TYPE_ALLOCATION_CODE. DEVICE_ID_TIME and the collection
 * speed are persisted in preferences so they outlive the process. isDataCollector separately
 * decides, from installed packages and broadcast receivers, whether this app should act as the
 * collector.
 */
package com.raltatia.datacollection.measurements.info;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.permissions.PermissionChecker;
import com.raltatia.datacollection.utils.ByteEncoder;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.PreferenceStore;
import com.raltatia.datacollection.utils.TargetSdkResolver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Time;
import java.util.List;
import java.util.Random;

public class DeviceInfo {

    /**
     * Shared source for the eight-character random suffix of DEVICE_ID_TIME.
     */
    private static final Random random = new Random();
    /**
     * Raw phone identifier, cached for hashing and for the type allocation code. getValue returns
     * it whole only under TYPE_ALLOCATION_CODE, and only when it is shorter than eight characters.
     */
    private static String rawDeviceId;
    private static String deviceIdHash;
    private static String deviceIdTime;
    private static String networkId;
    private static String networkIdSim;
    private static String typeAllocationCode;
    /**
     * -1 means the value has not yet been read from preferences; getCollectionSpeed loads it once.
     */
    private static int runSpeed = -1;
    private static String phoneType;
    private static String fcmId;
    /**
     * True unless assertions are enabled for this class, in which case the null check in
     * hashString is active.
     */
    private static boolean assertionsDisabled = !DeviceInfo.class.desiredAssertionStatus();

    private static String getDeviceId() {

        // The service is queried only while the cache is empty, a context exists and
        // READ_PHONE_STATE is granted. Otherwise the cached value, possibly null, is returned, and
        // the query is tried again on a later call.
        if (TextUtils.isEmpty(rawDeviceId) && AppContext.context != null && PermissionChecker.getInstance().isGranted(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                rawDeviceId = tm.getDeviceId();
            }
        }
        return rawDeviceId;
    }

    private static String generateRandomString() {
        // Builds eight characters, each picked uniformly from the 62 letters and digits, since
        // nextInt(62) yields indexes 0 to 61.
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(62)));
        }
        return sb.toString();
    }

    private static String getOrCreateDeviceIdTime() {
        if (deviceIdTime != null) {
            return deviceIdTime;
        }
        // Memory is checked first, then preferences, and only then is a new value made, so the id
        // is created once and reused from preferences after that.
        deviceIdTime = PreferenceStore.getPreferences().getString("DEVICE_ID_TIME", null);
        if (deviceIdTime == null) {
            // The format is epoch millis, an underscore and eight random characters, for example
            // 1234567890123_aZ09bY8x.
            deviceIdTime = System.currentTimeMillis() + "_" + generateRandomString();
            PreferenceStore.getPreferences().edit().putString("DEVICE_ID_TIME", deviceIdTime).apply();
        }
        return deviceIdTime;
    }

    /**
     * Reads the creation time back out of the id: for 1234567890123_aZ09bY8x, the first 13
     * characters parse to 1234567890123. A shorter or non-numeric prefix gives 0 instead of
     * throwing.
     */
    public static long getDeviceIdTimestamp() {
        String deviceIdTime = getOrCreateDeviceIdTime();
        if (deviceIdTime.length() < 13) {
            return 0;
        }
        try {
            return Long.parseLong(deviceIdTime.substring(0, 13));
        } catch (StringIndexOutOfBoundsException | NumberFormatException pe) {
            return 0;
        }
    }

    private static void loadNetworkOperators() {
        // Both operator codes are read together, so a lookup for either one fills both caches. If
        // the service is missing, both stay null and the next lookup tries again.
        TelephonyManager tm = (TelephonyManager) AppContext.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            networkId = tm.getNetworkOperator();
            networkIdSim = tm.getSimOperator();
        }
    }

    public static String getValue(DeviceInfoKey deviceInfoKey) {
        switch (deviceInfoKey) {
            case DEVICE_ID:
                // The digest is cached only once it is non-empty. While the raw id is unavailable,
                // hashString returns null and the next call tries again.
                if (TextUtils.isEmpty(deviceIdHash)) {
                    deviceIdHash = hashString(getDeviceId());
                }
                return deviceIdHash;
            case DEVICE_ID_TIME:
                return getOrCreateDeviceIdTime();
            case MODEL:
                return Build.MODEL;
            case PHONE_TYPE:
                // Cached after the first lookup. Unknown type codes are stored as their decimal
                // number, so 5 becomes "5".
                if (phoneType != null) {
                    return phoneType;
                }
                TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
                int phoneTypeInt = tm.getPhoneType();
                switch (phoneTypeInt) {
                    case TelephonyManager.PHONE_TYPE_NONE:
                        phoneType = "None";
                        break;
                    case TelephonyManager.PHONE_TYPE_GSM:
                        phoneType = "GSM";
                        break;
                    case TelephonyManager.PHONE_TYPE_CDMA:
                        phoneType = "CDMA";
                        break;
                    case TelephonyManager.PHONE_TYPE_SIP:
                        phoneType = "SIP";
                        break;
                    default:
                        phoneType = String.valueOf(phoneTypeInt);
                }
                return phoneType;
            case MANUFACTURER:
                return Build.MANUFACTURER;
            case SERIAL:
                return Build.SERIAL;
            case TOS_NETWORK_ID:
                if (networkId == null) {
                    loadNetworkOperators();
                }
                return networkId;
            case TOS_NETWORK_ID_SIM:
                if (networkIdSim == null) {
                    loadNetworkOperators();
                }
                return networkIdSim;
            case COLLECTION_SPEED:
                return String.valueOf(getCollectionSpeed());
            case TOS_TIME:
                // Not cached: each call reports the current epoch milliseconds.
                return "" + System.currentTimeMillis();
            case CLIENT_CODE:
                return "FSMS";
            case TYPE_ALLOCATION_CODE:
                // Cut from the raw id. A 15-digit id keeps its first 8 characters, a shorter one
                // is kept whole, and null stays null so the next call tries again.
                if (typeAllocationCode == null) {

                /* Type Allocation Code (TAC) is the first 8 digits of the IMEI */
                    String deviceId = getDeviceId();
                    if (deviceId != null && deviceId.length() >= 8) {
                        typeAllocationCode = deviceId.substring(0, 8);
                    } else {
                        typeAllocationCode = deviceId;
                    }
                }
                return typeAllocationCode;
            case PACKAGE_NAME:
                if (AppContext.context != null) {
                    return AppContext.context.getPackageName();
                }
                return null;
            case FCM_ID:
                if (fcmId == null) {
                    // An absent preference yields "". That value is cached, so the preference is
                    // read only once even when it is empty.
                    fcmId = PreferenceStore.getPreferences().getString("fcmId", "");
                }
                return fcmId;
            case ANDROID_TARGET_SDK:
                return String.valueOf(TargetSdkResolver.getTargetSdk(AppContext.context));
            case CONFIG_ID:
                return String.valueOf(AppConfig.getInstance().videoSettings.getConfigId());
            // Keys with no case here, such as TOS_APP_VERSION_CODE, fall through to an empty
            // string.
            default:
                break;
        }
        return "";
    }

    /**
     * The default of 2 applies when nothing has been stored. The value is then cached until
     * setCollectionSpeed replaces it.
     */
    public static int getCollectionSpeed() {
        if (runSpeed == -1) {
            runSpeed = PreferenceStore.getPreferences().getInt("runSpeed", 2);
        }
        return runSpeed;
    }

    public static void setCollectionSpeed(int runSpeed) {
        DeviceInfo.runSpeed = runSpeed;
        // Memory is updated at once while apply writes the preference asynchronously, so later
        // getCollectionSpeed calls see the new value immediately.
        PreferenceStore.getPreferences().edit().putInt("runSpeed", runSpeed).apply();
    }

    /**
     * Null in gives null out. Otherwise the string's bytes in the platform default charset are
     * digested with the first available of MD5, MD2, SHA-512 and SHA-256. If none is available,
     * the raw bytes go through ByteEncoder instead.
     */
    private static String hashString(String deviceUnHashed) {
        if (deviceUnHashed == null) {
            return null;
        }
        byte[] data = deviceUnHashed.getBytes();
        try {
            MessageDigest m;
            if (isDigestAvailable("MD5")) {
                m = MessageDigest.getInstance("MD5");
            } else if (isDigestAvailable("MD2")) {
                m = MessageDigest.getInstance("MD2");
            } else if (isDigestAvailable("SHA-512")) {
                m = MessageDigest.getInstance("SHA-512");
            } else if (isDigestAvailable("SHA-256")) {
                m = MessageDigest.getInstance("SHA-256");
            } else {
                throw new NoSuchAlgorithmException();
            }
            if (!assertionsDisabled && m == null) {
                throw new AssertionError();
            }
            m.update(data);
            byte[] digest = m.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // Each byte is written as unpadded lowercase hex, so 0x0a gives "a" and 0xff gives
                // "ff". The output length therefore depends on the digest bytes.
                hexString.append(Integer.toHexString(b & 255));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return ByteEncoder.encode(data, "");
        }
    }

    /**
     * Tests support by requesting an instance and discarding it.
     */
    private static boolean isDigestAvailable(String algorithm) {
        try {
            MessageDigest.getInstance(algorithm);
            return true;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    /*
     * Decides whether this app is the single data collector on the device.
     * Known packages take priority over the other receivers.
     * */
    public static boolean isDataCollector(Context ctx) {
        // Receivers outside the three listed packages compete by name. packageName ends as the
        // alphabetically smallest of them, or null if there are none.
        String packageName = null;
        boolean wifiInstalled = false;
        boolean meteorInstalled = false;
        boolean main = false;

        if (ctx == null) {
            return false;
        }

        final String libraryPackageName = ctx.getApplicationInfo().packageName;

        // This package always wins, before any package manager query runs.
        if (libraryPackageName.equals("com.staircase3.raltatia")) {
            return true;
        }

        final PackageManager pm = ctx.getPackageManager();

        // A listed package counts if it is installed or if it registers the receiver queried
        // below.
        wifiInstalled = isPackageInstalled("com.raltatia.wifi", pm);

        main = isPackageInstalled("com.staircase3.raltatia", pm);

        meteorInstalled = isPackageInstalled("meteor.test.and.grade.internet.connection.speed", pm);

        Intent intent = new Intent("com.raltatia.IS_DATA_COLLECTOR", null);

        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);

        for (ResolveInfo receiver : receivers) {
            String receiverPackageName = receiver.activityInfo.packageName;

            switch (receiverPackageName) {
                case "com.staircase3.raltatia":
                    main = true;
                    break;
                case "com.raltatia.wifi":
                    wifiInstalled = true;
                    break;
                case "meteor.test.and.grade.internet.connection.speed":
                    meteorInstalled = true;
                    break;
                default:
                    //In other cases we just choose a Data Collector by alphabetical order
                    packageName = (packageName == null) ? receiverPackageName : packageName;
                    // Keeps the smaller name: with receivers "b.app" and then "a.app", packageName
                    // goes from "b.app" to "a.app".
                    packageName = (receiverPackageName.compareTo(packageName) <= 0) ? receiverPackageName : packageName;
                    break;
            }
        }

        // Precedence runs top to bottom. The first listed package blocks all others; then the
        // second wins for itself or blocks the rest; then the third does the same. Only when none
        // of them is present does the alphabetical pick decide.
        if (main) {
            return false;
        }
        if (libraryPackageName.equals("com.raltatia.wifi")) {
            return true;
        }

        if (wifiInstalled) {
            return false;
        }
        if (libraryPackageName.equals("meteor.test.and.grade.internet.connection.speed")) {
            return true;

        }
        if (meteorInstalled) {
            return false;
        }
        // When no other receiver exists, packageName is null and this gives false.
        return libraryPackageName.equals(packageName);
    }

    /**
     * A presence test only: getPackageInfo throws NameNotFoundException when the package is
     * absent.
     */
    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException notFound) {
            return false;
        }
    }

    /**
     * Each key carries the minimum record version it appears from; getName is the enum name, used
     * as the stored field name.
     */
    public enum DeviceInfoKey implements FieldDescriptor {
        MODEL(3_000_000, String.class),
        MANUFACTURER(3_000_000, String.class),
        DEVICE_ID(3_000_000, String.class),
        DEVICE_ID_TIME(3_009_000, String.class),
        SERIAL(3_009_000, String.class),
        TOS_APP_VERSION_CODE(3_000_000, String.class),
        PHONE_TYPE(3_006_000, String.class),
        TOS_NETWORK_ID(3_000_000, String.class),
        TOS_NETWORK_ID_SIM(3_000_000, String.class),
        COLLECTION_SPEED(3_002_000, Integer.class),
        TOS_TIME(3_005_000, Time.class),
        CLIENT_CODE(3_006_000, String.class),
        TYPE_ALLOCATION_CODE(3_009_000, String.class),
        PACKAGE_NAME(3_023_000, String.class),
        FCM_ID(3_023_000, String.class),
        ANDROID_TARGET_SDK(3_024_000, Integer.class),
        CONFIG_ID(3_025_000, Integer.class);

        private Class valueClass;
        private int minVersion;

        /**
         * The arguments arrive as minimum version first and value class second.
         */
        DeviceInfoKey(int minVersion, Class valueClass) {
            this.valueClass = valueClass;
            this.minVersion = minVersion;
        }

        @Override
        public final Class getValueType() {
            return valueClass;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final int getVersion() {
            return minVersion;
        }
    }

}
