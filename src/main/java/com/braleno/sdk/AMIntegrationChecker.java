/*
 * Logs whether the host app is set up for the SDK and for each mediation network; the outcome goes
 * only to the log. validateIntegration checks the core permissions, checks that core and support
 * classes load and that the two SDK activities resolve, then runs checkAdapter for each AdNetwork
 * except UNKNOWN. checkAdapter reads the adapter's NetworkConfig and, if one exists, checks the
 * version, library classes, manifest components and permissions. Classes are probed with
 * Class.forName, and activities, services and receivers by resolving explicit intents. Providers
 * are checked by scanning the package's declared providers, and permissions with
 * PackageManager.checkPermission.
 */
package com.braleno.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Pair;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.mediation.admob.AdmobAdapter;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.util.Logger;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.util.ArrayList;
import java.util.List;

public final class AMIntegrationChecker {

    private AMIntegrationChecker() {
        // class should not be instantiated
    }

    /**
     * Validates that the mediation SDK was integrated correctly into the implementing app. Results
     * of that check are written to the log.
     *
     * @param activity the activity used to query the package manager
     */
    public static void validateIntegration(final Activity activity) {
        Logger.info("Checking Integration:\n");

        Logger.info("----------     braleno     ----------");
        // hasVideo is false here, so only the two listed permissions are checked.
        checkPermissions(activity, false,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Each pair holds a log label and a fully qualified class name; a library counts as
        // present if that class loads.
        List<Pair<String, String>> libraries = new ArrayList<>();
        libraries.add(new Pair<>("main lib", "com.braleno.sdk.AMSDK"));
        libraries.add(new Pair<>("google basement", "com.google.android.gms.common.GoogleApiAvailabilityLight"));
        libraries.add(new Pair<>("google identifier", "com.google.android.gms.ads.identifier.AdvertisingIdClient"));
        libraries.add(new Pair<>("google ads", "com.google.android.gms.ads.internal.ClientApi"));
        libraries.add(new Pair<>("android appcompat", "android.support.v7.app.AppCompatActivity"));
        libraries.add(new Pair<>("android support-v4", "android.support.v4.app.Fragment"));
        libraries.add(new Pair<>("android multidex", "android.support.multidex.MultiDexApplication"));
        checkLibraries(libraries);
        checkComponents(activity, ComponentType.ACTIVITY,
                "com.braleno.sdk.AMBrowser",
                "com.braleno.sdk.AMActivity");

        // Check each mediation network
        for (final AdNetwork network : AdNetwork.values()) {
            // UNKNOWN is skipped, so each real network gets its own section.
            if (network != null && network != AdNetwork.UNKNOWN) {
                checkAdapter(activity, network);
            }
        }
    }

    private static void checkAdapter(final Activity activity, final AdNetwork n) {
        Logger.info("----------     " + n + "     ----------");
        // A missing adapter or config ends this network's section early, because every later check
        // reads the config.
        if (n.adapter == null) {
            Logger.error("Adapter - MISSING");
            return;
        }

        final NetworkConfig config = n.adapter.getConfig();
        if (config == null) {
            Logger.error("Adapter - NOT VERIFIED");
            return;
        } else {
            Logger.info("Adapter - VERIFIED");
        }

        // AdMob is checked against the linked Play services version code; other networks compare
        // the adapter's reported SDK version string.
        if (n == AdNetwork.ADMOB) {
            checkPlayServicesVersion(config);
        } else {
            checkSdkVersion(n.adapter);
        }

        // Check Libraries (if required)
        Logger.info("*** Libraries ***");
        // Extra libraries are checked only when the network's main class is available.
        if (config.classAvailability.available) {
            Logger.info(config.classAvailability.name + " - VERIFIED");
            checkLibraries(config.extras);
        } else {
            Logger.error(config.classAvailability.name + " - MISSING");
        }

        // Check components
        checkComponents(activity, ComponentType.ACTIVITY, config.activities);
        // The PROVIDER type is routed to checkProviders inside checkComponents.
        checkComponents(activity, ComponentType.SERVICE, config.services);
        checkComponents(activity, ComponentType.RECEIVER, config.receivers);
        checkComponents(activity, ComponentType.PROVIDER, config.providers);

        // Check Permissions
        checkPermissions(activity, config.hasVideo, config.permissions);
        checkOptionalPermissions(activity, config.optionalPermissions);
    }

    /**
     * Prints the header only when something will be listed: explicit permissions, or the storage
     * check for video networks on older APIs.
     */
    private static void checkPermissions(final Activity activity, final boolean hasVideo, final String... permissions) {

        if (permissions != null || (hasVideo && Build.VERSION.SDK_INT <= 18)) {
            Logger.info("*** Permissions ***");
        }

        if (permissions != null) {
            String p = null;
            final String packageName = activity.getPackageName();
            final PackageManager packageManager = activity.getPackageManager();

            for (final String permission : permissions) {
                p = permission;
                if (hasPermission(packageManager, p, packageName)) {
                    Logger.info(p + ": VERIFIED");
                } else {
                    Logger.error(p + ": MISSING");
                }
            }
        }

        // On API level 18 and below, networks with video are also checked for
        // WRITE_EXTERNAL_STORAGE.
        if (hasVideo && Build.VERSION.SDK_INT <= 18) {
            final String p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            final PackageManager packageManager = activity.getPackageManager();
            final String packageName = activity.getPackageName();
            if (hasPermission(packageManager, p, packageName)) {
                Logger.info(p + " VERIFIED");
            } else {
                Logger.error(p + " MISSING");
            }
        }
    }

    /**
     * Works like checkPermissions, but a missing permission is logged at info level rather than as
     * an error.
     */
    private static void checkOptionalPermissions(final Activity activity, final String... permissions) {
        if (permissions == null) {
            return;
        }
        Logger.info("*** Permissions (Optional) ***");

        final String packageName = activity.getPackageName();
        final PackageManager packageManager = activity.getPackageManager();

        for (final String permission : permissions) {
            String p = permission;
            if (hasPermission(packageManager, p, packageName)) {
                Logger.info(p + ": VERIFIED");
            } else {
                Logger.info(p + ": MISSING");
            }
        }
    }

    private static boolean hasPermission(final PackageManager packageManager, final String permission, final String packageName) {
        return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A prefix match: an expected version "7.1" accepts an installed "7.1.2".
     */
    private static void checkSdkVersion(final MediationAdapter adapter) {
        if (adapter == null) {
            return;
        }

        try {
            final String expectedSdk = adapter.getConfig().sdkVersion;
            if (expectedSdk == null || expectedSdk.length() <= 0) {
                Logger.warn("SDK version", "Version string is empty");
                Logger.error("SDK version - NOT VERIFIED");
                return;
            }

            final String installedSdk = adapter.getSdkVersion();
            boolean valid = installedSdk.startsWith(expectedSdk);
            if (!valid) {
                Logger.error("SDK version - WRONG VERSION");
                Logger.error("Expected " + expectedSdk + " but found " + installedSdk);
            } else {
                Logger.info("SDK version - VERIFIED");
            }
        } catch (final Throwable t) {
            Logger.warn("SDK version", t.getMessage(), t);
            Logger.error("SDK version - NOT VERIFIED");
        }
    }

    /**
     * AdmobAdapter.INFO.sdkVersion must be an integer string. A non-numeric value throws
     * NumberFormatException and logs MISSING. If the expected value is 20 and the linked code is
     * 19, the result is WRONG VERSION.
     */
    private static void checkPlayServicesVersion(final NetworkConfig adapterInfo) {
        try {
            final String expectedVersion = AdmobAdapter.INFO.sdkVersion;
            Integer expectedCode = Integer.valueOf(expectedVersion);
            if (GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE < expectedCode) {
                Logger.error("Version - WRONG VERSION");
            } else {
                Logger.info("Version - VERIFIED");
            }
        } catch (final Exception e) {
            Logger.error("Version - MISSING");
        }
    }

    private static void checkLibraries(final List<Pair<String, String>> libraries) {
        if (libraries == null || libraries.size() <= 0) {
            return;
        }

        for (final Pair<String, String> library : libraries) {
            try {
                // Throwable is caught because loading a class can fail with linkage errors as well
                // as ClassNotFoundException.
                Class.forName(library.second);
                Logger.info(library.first + " - VERIFIED");
            } catch (final Throwable t) {
                Logger.error(library.first + " - MISSING");
            }
        }
    }

    /**
     * Returns true when there is nothing to check; the PROVIDER type returns straight from
     * checkProviders, before any intent is built.
     */
    private static boolean checkComponents(final Activity activity, final ComponentType type, final String... components) {
        if (components == null) {
            return true;
        }

        switch (type) {
            case ACTIVITY:
                Logger.info("*** Activities ***");
                break;
            case SERVICE:
                Logger.info("*** Services ***");
                break;
            case RECEIVER:
                Logger.info("*** Broadcast Receivers ***");
                break;
            case PROVIDER:
                return checkProviders(activity, components);
        }

        boolean valid = true;
        String c = null;
        final PackageManager packageManager = activity.getPackageManager();
        final int mode = PackageManager.MATCH_DEFAULT_ONLY;


        for (final String component : components) {
            try {
                c = component;
                // An explicit intent to the loaded class resolves only if the component is also
                // declared in the manifest, so a non-empty query result means both conditions
                // hold.
                Class<?> componentClass = Class.forName(c);
                Intent componentIntent = new Intent(activity, componentClass);

                List<ResolveInfo> componentInfo = null;
                switch (type) {
                    case ACTIVITY:
                        componentInfo = packageManager.queryIntentActivities(componentIntent, mode);
                        break;
                    case SERVICE:
                        componentInfo = packageManager.queryIntentServices(componentIntent, mode);
                        break;
                    case RECEIVER:
                        componentInfo = packageManager.queryBroadcastReceivers(componentIntent, mode);
                        break;
                }

                if (componentInfo != null && componentInfo.size() > 0) {
                    Logger.info(c + " - VERIFIED");
                } else {
                    Logger.error(c + " - MISSING");
                    valid = false;
                }
            } catch (final ClassNotFoundException | LinkageError e) {
                // c holds the name being tried, so the error names the component that failed to
                // load.
                Logger.error(c + " - MISSING");
                valid = false;
            }
        }

        return valid;
    }

    /**
     * GET_PROVIDERS is needed for packageInfo.providers to be filled. Each requested name must
     * exactly equal a declared provider's class name.
     */
    private static boolean checkProviders(final Activity activity, final String... components) {
        if (components == null) {
            return true;
        }

        Logger.info("*** Content Providers ***");
        final PackageManager packageManager = activity.getPackageManager();
        final int mode = PackageManager.GET_PROVIDERS;

        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), mode);
        } catch (Exception e) {
            Logger.error("Error checking content providers");
            // If the package info cannot be read, none of the names is checked and the result is
            // false.
            return false;
        }

        boolean valid = true;
        for (final String component : components) {

            boolean found = false;
            // providers is null when the app declares none
            if (packageInfo.providers != null) {
                for (final ProviderInfo providerInfo : packageInfo.providers) {
                    if (providerInfo.name.equals(component)) {
                        Logger.info(component + " - VERIFIED");
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                Logger.error(component + " - MISSING");
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Selects both the log header and the PackageManager query used in checkComponents.
     */
    private enum ComponentType {ACTIVITY, SERVICE, RECEIVER, PROVIDER}
}
