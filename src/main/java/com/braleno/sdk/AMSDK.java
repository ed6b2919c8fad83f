package com.braleno.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.braleno.sdk.adloading.AdapterFactory;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.loader.AppInfo;
import com.braleno.sdk.util.ArrayUtils;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.StatsReporter;
import com.braleno.sdk.views.GdprDialog;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.braleno.sdk.models.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AMSDK provides settings, tools, and this class used to initialize the SDK.
 * All variables for global access stored here as static variables.
 */
public final class AMSDK {

    /**
     * GDPR constants.
     * AGREE - GDPR consent is given
     * DISAGREE - GDPR consent is refused.
     * UNKNOWN - Consent not asked or not selected.
     * NOT_REQUIRED - Consent is not needed.
     */
    public enum GdprConsent {
        /**
         * value is the int stored in preferences. NOT_REQUIRED is -1, so 0 means UNKNOWN.
         */
        NOT_REQUIRED(-1), UNKNOWN(0), AGREE(1), DISAGREE(2);

        public final int value;

        GdprConsent(int value) {
            this.value = value;
        }

        public static GdprConsent getByValue(int value) {
            for (GdprConsent network : values()) {
                if (value == network.value) {
                    return network;
                }
            }
            // A stored int with no match, such as 5, reads back as UNKNOWN, so consent will be
            // asked again.
            return UNKNOWN;
        }
    }

    /**
     * Flag to get app in Test mode and see responses from test advertisements.
     */
    private static volatile boolean testMode;

    /**
     * Application context.
     */
    private static Context context;

    /**
     * Initialisation manager handles downloads of settings,
     * verifies configuration, and also loading of ads after initialisation.
     */
    private static InitManager initManager;

    /**
     * Flag indicates should the GDPR dialog be shown automatically before ads while consent is unknown.
     * Default true.
     */
    private static boolean autoConsent = true;

    /**
     * Cached consent status, loaded from storage on first access.
     */
    private static GdprConsent gdprConsent;

    /**
     * User identifier
     */
    private static String userIdentifier;

    /**
     * Each AdType has it's own mapping to autoload enabled status.
     * All types start disabled.
     */
    private static final Map<AdType, Boolean> autoLoadMap = new HashMap<>(3);
    static {
        // Every type must have an entry, because isAutoLoadEnabled unboxes the map value. A
        // missing key would throw NullPointerException there.
        autoLoadMap.put(AdType.BANNER, false);
        autoLoadMap.put(AdType.INTERSTITIAL, false);
        autoLoadMap.put(AdType.REWARDED_VIDEO, false);
    }

    /**
     * Initialize SDK and setup application key.
     * Verifies that all activities, permissions and dependencies the SDK needs are present,
     * then starts downloading the settings.
     *
     * <p>##Warning</p>App KEY can be setup only once.
     *
     * @param activity that will init SDK.
     * @param key App key assigned to registered application.
     */
    public static synchronized void init(final Activity activity, String key) {
        //used to verify key validity even if SDK started before
        if (!isValidKey(key)) {
            Logger.error("Invalid app key.");
            return;
        }
        //one time init
        if (initManager != null && (initManager.appKey != null || !initManager.isDownloadFinished())) {
            if (!key.equals(AppInfo.getAppKey())) {
                Logger.error("AdBridge SDK app key can be setup only once");
            }
            return;
        }
        //validate manifest
        try {
            // The manifest is checked before any state is stored. On failure context and
            // initManager stay null, so isInitSuccess is false.
            InitManager.verifyManifest(activity.getApplicationContext());
        } catch (AdError2 adError2) {
            // Some errors carry no message, so the full description is logged instead.
            if (TextUtils.isEmpty(adError2.getMessage())) {
                Logger.error("Unknown error. SDK not init.\n" + Logger.stackTrace(adError2));
            } else {
                Logger.error(adError2.getMessage());
            }
            return;
        }
        //config
        AppInfo.setAppKey(key);
        // The app key must be set before InitManager.create, which logs AppInfo.getAppKey().
        StatsReporter.init(activity.getApplicationContext());
        context = activity.getApplicationContext();
        initManager = InitManager.create(activity);
    }

    //private helpers

    /**
     * Validator for key.
     * @param key for checking.
     */
    private static synchronized boolean isValidKey(String key) {
        return key != null && key.length() > 0;
    }

    //general

    /**
     * Configures test mode to retrieve test ads.
     * @param testMode flag indicating whether testMode should be enabled.
     */
    public static synchronized void setTestMode(boolean testMode) {
        AMSDK.testMode = testMode;
    }

    /**
     * Get test mode state.
     */
    public static synchronized boolean isTestMode() {
        return testMode;
    }

    /**
     * Method returns android application context.
     * <p>
     *     Be sure you called {@link #init(Activity, String)}, or it will return null.
     * </p>
     * @return android application context SDK instance holds, or null.
     */
    public static synchronized Context getContext() {
        return context;
    }

    /**
     * Getter for application key, associated with app.
     * @return application key.
     */
    public static synchronized String getAppKey() {
        // This returns null until the settings download succeeds, even after init.
        return initManager == null ? null : initManager.appKey;
    }

    /**
     * Method returns is SDK init finished (successfully or not)
     * or not.
     */
    public static synchronized boolean isInitFinished() {
        // This is also true when init never ran or was rejected, because there is then nothing
        // left to wait for.
        return initManager == null || initManager.isDownloadFinished();
    }

    /**
     * Method returns is SDK init was successfully.
     */
    public static synchronized boolean isInitSuccess() {
        return context != null && initManager != null && initManager.hasSettings();
    }

    //listeners access
    public static synchronized AdListener getListener(AdType type) {
        switch (type) {
            case BANNER: return AMBanner.getListener();
            case INTERSTITIAL: return AMInterstitial.getListener();
            case REWARDED_VIDEO: return AMRewardedVideo.getListener();
            default: return null;
        }
    }

    /**
     * Method returns version name of the SDK.
     */
    public static synchronized String getVersion() {
        return "2.0.2";
    }

    //autoload

    /**
     * Checks is auto load for specific add type enabled?
     */
    public static synchronized boolean isAutoLoadEnabled(AdType adType) {
        // This unboxes the stored Boolean, so adType must be one of the keys filled in the static
        // block.
        return autoLoadMap.get(adType);
    }

    /**
     * Method returns found AdTypes, which has enabled auto load status.
     */
    public static synchronized AdType[] getAdTypesWithAutoLoad() {
        List<AdType> enabledTypes = new ArrayList<>();
        for (AdType adType: AdType.values()) {
            if (isAutoLoadEnabled(adType)) {
                enabledTypes.add(adType);
            }
        }

        // When no type is enabled, this returns an empty array, not null.
        return enabledTypes.toArray(new AdType[0]);
    }

    /**
     * Method turns on auto load for one or more specified AdTypes.
     * Others will be turned off.
     * Ad with enabled auto load will start downloading after
     * successfully {@link #init(Activity, String)}.
     * @param adTypes which should be auto loaded.
     */
    public static synchronized void setAutoLoad(AdType... adTypes) {
        // Only types already in the map are updated. Calling with no arguments turns auto load off
        // for all of them.
        for (AdType adType: autoLoadMap.keySet()) {
            autoLoadMap.put(adType, ArrayUtils.contains(adTypes, adType));
        }
    }

    /**
     * Setup auto load for particular AdType.
     * @param adType for operation.
     * @param autoLoad status.
     */
    public static synchronized void setAutoLoad(AdType adType, boolean autoLoad) {
        // A null type is ignored, so the map never gains a null key.
        if (adType == null) {
            return;
        }
        autoLoadMap.put(adType, autoLoad);
    }

    /**
     * Helper method, which will check if particular network name
     * exists in current initialisation settings.
     *
     * @param className to verify
     * @return status is network enabled for current application.
     */
    public static synchronized boolean hasNetworkName(String className) {
        return initManager != null && initManager.hasSettings() && initManager.hasNetwork(className);
    }

    //gdpr

    /**
     * Method shows the GDPR consent dialog and stores the option the user selects.
     */
    public static synchronized void showGdprNotice(final Activity activity, final GdprDialogListener listener) {
        // The window is made transparent and full-screen, so the dialog's own layout decides how
        // it looks.
        GdprDialog dialog = new GdprDialog(activity, R.style.AMDialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        dialog.setListener(new GdprDialogListener() {
            @Override public void onOptionSelected(boolean isAccepted) {
                // Only an explicit choice is saved. A cancel leaves the stored consent as it was.
                setGdprConsent(activity, isAccepted ? GdprConsent.AGREE : GdprConsent.DISAGREE);
                if (listener != null) {
                    listener.onOptionSelected(isAccepted);
                }
            }

            @Override public void onCancelled() {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        dialog.show();
    }

    /**
     * If true, showing an ad first asks for GDPR consent while the consent is unknown.
     * @param autoConsent enable or disable auto asking for GDPR.
     */
    public static synchronized void showConsentAutomatically(boolean autoConsent) {
        AMSDK.autoConsent = autoConsent;
    }

    public static synchronized boolean isAutoConsent() {
        return autoConsent;
    }

    /**
     * Setup GDPR marketing data third parties collection consent for SDK system.
     * This value will be persisted and re-used after any app start.
     * @param consent Enum, which indicates is user agreed to share his marketing data.
     */
    public static synchronized void setGdprConsent(Activity context, GdprConsent consent) {
        gdprConsent = consent;
        InitManager.saveConsent(context, consent);
        // Until settings are loaded there is no network list, so the consent is only cached and
        // saved here.
        if (isInitSuccess()) {
            // If NOT_REQUIRED or AGREE, set consent true for all networks
            if (consent == GdprConsent.AGREE || consent == GdprConsent.NOT_REQUIRED) {
                AdapterFactory.updateGdprForAll(context, initManager.getNetworks(), true);
            } else {
                AdapterFactory.updateGdprForAll(context, initManager.getNetworks(), false);
            }
        }
    }

    public static synchronized GdprConsent getGdprConsent(Context context) {
        try {
            // Storage is read once and the result is cached. setGdprConsent updates the cache
            // directly.
            if (gdprConsent == null) {
                gdprConsent = InitManager.loadConsent(context);
            }
            return gdprConsent;
        } catch (Throwable e) {
            Logger.error(Logger.stackTrace(e));
        }
        return GdprConsent.UNKNOWN;
    }

    /**
     * Method returns is consent set by user or not.
     */
    public static synchronized boolean wasConsentSet(Context context) {
        try {
            if (gdprConsent == null ) {
                gdprConsent = InitManager.loadConsent(context);
            }
            // NOT_REQUIRED and UNKNOWN both count as not set by the user.
            return gdprConsent == GdprConsent.AGREE || gdprConsent == GdprConsent.DISAGREE;
        } catch (Throwable e) {
            Logger.error(Logger.stackTrace(e));
        }
        return false;
    }

    //ability to setup user identifier

    /**
     * Set User ID that uniquely identifies your users.
     * @param userId ID that uniquely identifies your users
     */
    public static synchronized void setUserIdentifier(String userId) {
        userIdentifier = userId;
    }

    public static synchronized String getUserIdentifier() {
        return userIdentifier;
    }
}
