/*
 * Checks that the host app declares the components the SDK needs, then downloads publisher
 * settings with a SettingsLoader task and receives the outcome through the LoadCallback methods.
 * On success it keeps the settings and app key, then starts loads for interstitial and rewarded
 * ads whose auto load is enabled. The error and cancel callbacks record an error instead. The
 * activity is kept only until one of these callbacks runs. GDPR consent is stored as an int in
 * private SharedPreferences.
 */
package com.braleno.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.braleno.sdk.adloading.AdapterFactory;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.loader.AppInfo;
import com.braleno.sdk.loader.LoadCallback;
import com.braleno.sdk.loader.SettingsLoader;
import com.braleno.sdk.util.ActivityUtils;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.PermissionChecker;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.InitResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class that loads publisher settings and logs errors.
 */
public class InitManager implements LoadCallback<InitResponse> {
    private static final String LOG_TAG = "a";
    /**
     * Needed by the settings loader and the auto-loads; every callback sets it to null so the
     * activity is not held after the download ends.
     */
    private Activity activity;
    private Throwable settingsError;

    private SettingsLoader settingsTask;
    private InitResponse settings;
    /**
     * Stays null until onSuccess; once set, AMSDK.init treats the SDK as already initialized and
     * returns early.
     */
    public String appKey;

    /**
     * Logs the configuration and starts downloading publisher settings.
     */
    public static InitManager create(Activity activity) {
        Logger.info(String.format("Initializing adbridge SDK [v%s]\nAPP_ID = %s\nAPP_KEY = %s",
                AMSDK.getVersion(), PermissionChecker.getPackageInfo(activity).packageName, AppInfo.getAppKey())
        );
        AdType[] autoLoadTypes = AMSDK.getAdTypesWithAutoLoad();
        // The line is logged only when at least one type has auto load enabled.
        if (autoLoadTypes != null && autoLoadTypes.length > 0) {
            Logger.info("Auto load is enabled for: " + Arrays.toString(autoLoadTypes));
        }
        InitManager initManager = new InitManager(activity);
        // The download starts here, so the returned instance already has a running task.
        initManager.requestSettings();
        return initManager;
    }

    public InitManager(Activity context) {
        this.activity = context;
    }

    private void requestSettings() {
        //reset task if app reinit
        if (settingsTask != null) {
            settingsTask.cancel(true);
        }
        //create new task
        settingsTask = new SettingsLoader(activity);
        settingsTask.setCallback(this);
        // The task downloads from the init URL and reports back to this object's callbacks.
        settingsTask.execute(AppInfo.getInitUrl());
    }

    @Override public void onSuccess(InitResponse result) {
        settings = result;
        appKey = settings.appKey;
        try {
            // Only the interstitial and rewarded types can trigger a load; for example, types
            // [BANNER, REWARDED_VIDEO] with rewarded auto load on lead to just
            // AMRewardedVideo.load.
            AdType[] types = settingsTask.getAdTypes();
            //cache interstitials if needed
            for (AdType adType: types) {
                switch (adType) {
                    case INTERSTITIAL: {
                        if (AMSDK.isAutoLoadEnabled(AdType.INTERSTITIAL)) {
                            AMInterstitial.load(activity);
                        }
                        break;
                    }
                    case REWARDED_VIDEO: {
                        if (AMSDK.isAutoLoadEnabled(AdType.REWARDED_VIDEO)) {
                            AMRewardedVideo.load(activity);
                        }
                        break;
                    }
                }
            }
        } finally {
            // Runs even if a load call throws, so the activity reference is always released; the
            // async loads have already captured it.
            activity = null;
        }
    }

    @Override public void onError(Throwable exception) {
        // Once set, hasSettings returns false even if settings were stored earlier.
        settingsError = exception;
        activity = null;
        Logger.error("Error loading settings: " + Logger.stackTrace(exception));
    }

    @Override public void onComplete() {
        activity = null;
        // Cancellation goes through onError, so it is logged and counts as a failed init.
        onError(new IllegalStateException("Publisher settings download canceled"));
    }

    //state

    boolean hasSettings() {
        // Both conditions are needed, because an error recorded after success still marks init as
        // failed.
        return settings != null && settingsError == null;
    }

    boolean isDownloadFinished() {
        // AsyncTask reports FINISHED after onPostExecute or onCancelled, so this is true after
        // success, failure or cancel; it is false while no task exists.
        return settingsTask != null && settingsTask.getStatus().equals(AsyncTask.Status.FINISHED);
    }

    /**
     * Null until settings arrive; AMSDK passes this to the adapters only after isInitSuccess.
     */
    InitResponse.InitParams[] getNetworks() {
        return settings == null ? null : settings.networks;
    }

    /**
     * Helper method that checks the manifest for required activities and permissions,
     * and the presence of required dependencies.
     * @param context from which we will work.
     * @throws AdError2 if manifest error occurs.
     */
    public static void verifyManifest(Context context) throws AdError2 {
        // Checks run in order and throw on the first failure; a missing ad network adapter is only
        // logged further down.
        if (context == null) {
            throw new AdError2("Context can't be null");
        }
        if (!ActivityUtils.hasActivity(context, AMActivity.class)) {
            throw new AdError2("The activity " + AMActivity.class.getName() + " not present in AndroidManifest. SDK could not be initialized.");
        }
        if (!ActivityUtils.hasActivity(context, AMBrowser.class)) {
            throw new AdError2("The activity " + AMBrowser.class.getName() + " not present in AndroidManifest. SDK could not be initialized.");
        }
        if (!PermissionChecker.hasPermission(context, Manifest.permission.INTERNET)) {
            throw new AdError2("Manifest is missing INTERNET permissions. SDK could not be initialized.");
        }
        if (!PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new AdError2("Manifest is missing ACCESS_NETWORK_STATE permissions. SDK could not be initialized.");
        }
        try {
            // If the library is absent at runtime, touching the class literal raises
            // NoClassDefFoundError.
            AdvertisingIdClient.class.getName();
        } catch (NoClassDefFoundError ex) {
            throw new AdError2("Missing base Play Services dependency. SDK could not be initialized.");
        }
        try {
            AppCompatActivity.class.getName();
        } catch (NoClassDefFoundError ex) {
            throw new AdError2("Missing appcompat-v7 dependency. SDK could not be initialized.");
        }
        List<AdNetwork> networks = AdapterFactory.getAvailableNetworks();
        for (AdNetwork network : AdNetwork.values()) {
            // UNKNOWN is skipped because it is not a real network that could have a dependency.
            if (network != AdNetwork.UNKNOWN && !networks.contains(network)) {
                Logger.error("Missing " + network.displayName + " dependency");
            }
        }
    }

    public boolean hasNetwork(String className) {
        if (className == null) {
            return false;
        }
        if (settings != null && settings.networks != null) {
            for (int i = 0; i < settings.networks.length; i++) {
                // The name must match exactly, including case.
                if (settings.networks[i].networkName.equals(className)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    static AMSDK.GdprConsent loadConsent(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(AMSDK.class.getName(), Context.MODE_PRIVATE);

        // The contains check tells a missing key apart from a stored value; any stored int that
        // matches no constant also maps to UNKNOWN through getByValue.
        if (!preferences.contains(AMSDK.GdprConsent.class.getName())) {
            return AMSDK.GdprConsent.UNKNOWN;
        } else {
            return AMSDK.GdprConsent.getByValue(preferences.getInt(AMSDK.GdprConsent.class.getName(), 0));
        }
    }

    static void saveConsent(Context context, AMSDK.GdprConsent consent) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(AMSDK.class.getName(), Context.MODE_PRIVATE);

        // The enum's int value is stored, for example -1 for NOT_REQUIRED, and apply writes it in
        // the background.
        preferences.edit().putInt(AMSDK.GdprConsent.class.getName(), consent.value).apply();
    }
}
