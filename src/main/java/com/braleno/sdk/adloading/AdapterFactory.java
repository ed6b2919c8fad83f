/*
 * Turns a mediation entry from an ad response into a concrete ad adapter, and drives per-network
 * SDK setup and GDPR consent updates. createAdapter picks a path by ad type: banners go to
 * createBannerAdapter and interstitial or rewarded video go to createFullscreenAdapter. Each path
 * returns a web/activity adapter for API-sourced entries, or else maps the network name through
 * AdNetwork to one partner adapter class, returning null where none fits. The static helpers below
 * look up the network's shared MediationAdapter through AdNetwork, and catch and log failures
 * instead of throwing.
 */
package com.braleno.sdk.adloading;

import android.app.Activity;
import android.os.Build;

import com.braleno.sdk.banner.ActivityBannerAdapter;
import com.braleno.sdk.banner.WebViewBannerAdapter;
import com.braleno.sdk.mediation.admob.AdmobBannerAd;
import com.braleno.sdk.mediation.admob.AdmobInterstitialAd;
import com.braleno.sdk.mediation.admob.AdmobRewardedAd;
import com.braleno.sdk.mediation.adcolony.AdColonyFullscreenAd;
import com.braleno.sdk.mediation.applovin.AppLovinBanner;
import com.braleno.sdk.mediation.applovin.AppLovinInterstitial;
import com.braleno.sdk.mediation.applovin.AppLovinRewardedVideo;
import com.braleno.sdk.mediation.baidu.BaiduBanner;
import com.braleno.sdk.mediation.baidu.BaiduInterstitial;
import com.braleno.sdk.mediation.baidu.BaiduRewardedVideo;
import com.braleno.sdk.mediation.chartboost.ChartboostFullscreenAd;
import com.braleno.sdk.mediation.facebook.FacebookBannerAd;
import com.braleno.sdk.mediation.facebook.FacebookInterstitialAd;
import com.braleno.sdk.mediation.facebook.FacebookRewardedVideoAd;
import com.braleno.sdk.mediation.inmobi.InMobiBannerAdapter;
import com.braleno.sdk.mediation.inmobi.InMobiInterstitialAdapter;
import com.braleno.sdk.mediation.ironsource.IronsourceBannerAdapter;
import com.braleno.sdk.mediation.ironsource.IronsourceInterstitialAdapter;
import com.braleno.sdk.mediation.ironsource.IronsourceRewardedVideoAdapter;
import com.braleno.sdk.mediation.mobvista.MobVistaInterstitialVideoAdapter;
import com.braleno.sdk.mediation.mobvista.MobVistaNativeAdapter;
import com.braleno.sdk.mediation.mobvista.MobVistaRewardVideoAdapter;
import com.braleno.sdk.mediation.mytarget.MyTargetBanner;
import com.braleno.sdk.mediation.mytarget.MyTargetInterstitial;
import com.braleno.sdk.mediation.ogury.OguryInterstitial;
import com.braleno.sdk.mediation.ogury.OguryOptinVideo;
import com.braleno.sdk.mediation.startapp.StartAppBanner;
import com.braleno.sdk.mediation.startapp.StartAppFullscreen;
import com.braleno.sdk.mediation.tapjoy.TapjoyAd;
import com.braleno.sdk.mediation.unityads.UnityAdsAd;
import com.braleno.sdk.mediation.vungle.VungleAd;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.models.NetworkSource;
import com.braleno.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdapterFactory {

    /**
     * The cast to T is unchecked: the banner path yields an AdAdapter and the fullscreen path an
     * ActivityAdapterBase, so a caller assigning the result to a type the created object does not
     * implement gets a ClassCastException at that assignment. Interstitial and rewarded video
     * share the fullscreen path, which branches on adType again per network; any other ad type
     * returns null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createAdapter(final AdResponse.MediationNetwork data) {
        switch (data.adType) {
            case BANNER:
                return (T) createBannerAdapter(data);
            case INTERSTITIAL:
                return (T) createFullscreenAdapter(data);
            case REWARDED_VIDEO:
                return (T) createFullscreenAdapter(data);
            default:
                return null;
        }
    }

    /**
     * The result is null when the entry has no network name, when the network has no case here,
     * when a network offers no class for the requested ad type, or when the network is skipped on
     * newer Android versions.
     */
    private static ActivityAdapterBase createFullscreenAdapter(AdResponse.MediationNetwork data) {
        if (data == null) return null;

        // API-sourced entries are checked before the name, so they need no network name and get an
        // ActivityBannerAdapter whatever the ad type.
        if (data.source == NetworkSource.Kind.API) {
            return new ActivityBannerAdapter(data);
        } else if (data.networkName == null) {
            return null;
        }

        switch (AdNetwork.fromName(data.networkName)) {
            case ADCOLONY:
                return new AdColonyFullscreenAd(data);
            case ADMOB:
                if (data.adType == AdType.INTERSTITIAL) {
                    return new AdmobInterstitialAd(data);
                } else if (data.adType == AdType.REWARDED_VIDEO) {
                    return new AdmobRewardedAd(data);
                }
                break;
            case APPLOVIN:
                if (data.adType == AdType.INTERSTITIAL) {
                    return new AppLovinInterstitial(data);
                } else if (data.adType == AdType.REWARDED_VIDEO) {
                    return new AppLovinRewardedVideo(data);
                }
                break;
            case CHARTBOOST:
                return new ChartboostFullscreenAd(data);
            case FACEBOOK:
                if (data.adType == AdType.INTERSTITIAL) {
                    return new FacebookInterstitialAd(data);
                } else if (data.adType == AdType.REWARDED_VIDEO) {
                    return new FacebookRewardedVideoAd(data);
                }
                break;
            case INMOBI:
                return new InMobiInterstitialAdapter(data);
            case IRONSOURCE:
                if (data.adType == AdType.INTERSTITIAL) {
                    return new IronsourceInterstitialAdapter(data);
                } else if (data.adType == AdType.REWARDED_VIDEO) {
                    return new IronsourceRewardedVideoAdapter(data);
                }
                break;
            case OGURY:
                if (data.adType == AdType.INTERSTITIAL) {
                    return new OguryInterstitial(data);
                } else if (data.adType == AdType.REWARDED_VIDEO) {
                    return new OguryOptinVideo(data);
                }
                break;
            case STARTAPP:
                return new StartAppFullscreen(data);
            case TAPJOY:
                return new TapjoyAd(data);
            case UNITY_ADS:
                return new UnityAdsAd(data);
            case VUNGLE:
                return new VungleAd(data);
            case BAIDU:
                // On Android 9 (API 28) and newer, the break leaves the switch and the method
                // returns null, so Baidu is never offered there; MOBVISTA below does the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) break;

                if (data.adType == AdType.INTERSTITIAL) {
                    return new BaiduInterstitial(data);
                } else if (data.adType == AdType.REWARDED_VIDEO) {
                    return new BaiduRewardedVideo(data);
                }
                break;
            case MYTARGET:
                return new MyTargetInterstitial(data);
            case MOBVISTA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) break;

                if (data.adType == AdType.INTERSTITIAL) {
                    return new MobVistaInterstitialVideoAdapter(data);
                } else if (data.adType == AdType.REWARDED_VIDEO) {
                    return new MobVistaRewardVideoAdapter(data);
                }
        }

        return null;
    }

    /**
     * Works like createFullscreenAdapter but for banners; networks with no case here, such as
     * ADCOLONY, CHARTBOOST, OGURY, TAPJOY, UNITY_ADS and VUNGLE, return null.
     */
    private static AdAdapter createBannerAdapter(AdResponse.MediationNetwork data) {
        if (data == null) return null;

        // API-sourced banners are rendered through a WebViewBannerAdapter and need no network
        // name.
        if (data.source == NetworkSource.Kind.API) {
            return new WebViewBannerAdapter(data);
        } else if (data.networkName == null) {
            return null;
        }

        switch (AdNetwork.fromName(data.networkName)) {
            case ADMOB:
                return new AdmobBannerAd(data);
            case APPLOVIN:
                return new AppLovinBanner(data);
            case FACEBOOK:
                return new FacebookBannerAd(data);
            case INMOBI:
                return new InMobiBannerAdapter(data);
            case IRONSOURCE:
                return new IronsourceBannerAdapter(data);
            case STARTAPP:
                return new StartAppBanner(data);
            case MYTARGET:
                return new MyTargetBanner(data);
            case BAIDU:
                // As in the fullscreen path, Baidu and MobVista banners are not created on Android
                // 9 (API 28) and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) break;
                return new BaiduBanner(data);
            case MOBVISTA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) break;
                return new MobVistaNativeAdapter(data);
        }

        return null;
    }

    /**
     * Reports the networks whose partner SDK class can be found on the classpath, using the
     * ClassAvailability probe in each adapter's NetworkConfig; UNKNOWN is always left out.
     */
    public static List<AdNetwork> getAvailableNetworks() {
        // Fourteen is only the starting capacity; the list grows if more networks qualify.
        List<AdNetwork> networks = new ArrayList<>(14);

        for (AdNetwork adNetwork : AdNetwork.values()) {
            if (adNetwork == AdNetwork.UNKNOWN) continue;

            // Any throwable, such as a null adapter, a null config or a null classAvailability,
            // just drops that network so the scan carries on with the rest.
            try {
                NetworkConfig config = adNetwork.adapter.getConfig();
                if (config.classAvailability.available) {
                    networks.add(adNetwork);
                }
            } catch (Throwable ignore) {
            }
        }

        return networks;
    }

    /**
     * Runs partner SDK setup on an InitTask instead of the caller's thread; the result arrives
     * through the callback.
     */
    public static void initInBackground(final Activity activity,
                                        final InitResponse.InitParams params,
                                        final boolean gdprUserConsent,
                                        final InitTask.Callback callback) {

        InitTask task = new InitTask(activity, params, gdprUserConsent);
        // The callback is attached before start so the task has it from the moment it runs.
        task.setCallback(callback);
        task.start();
    }

    /**
     * Initializes one partner SDK synchronously, returning true only when initialize returns
     * without throwing; any throwable, including a null adapter or null params, is logged and
     * gives false.
     */
    public static boolean initPartnerSdk(final Activity activity,
                                         final InitResponse.InitParams params,
                                         final boolean gdprUserConsent) {
        try {
            MediationAdapter adapter = AdNetwork.fromName(params.networkName).adapter;
            adapter.initialize(activity, params, gdprUserConsent);
            return true;
        } catch (Throwable t) {
            Logger.error(AdapterFactory.class.getSimpleName(), "Error initializing partner SDK", t);
            return false;
        }
    }

    /**
     * Passes a new GDPR consent value to one network's adapter; failures are logged and swallowed,
     * never thrown to the caller.
     */
    public static void updateGdpr(final Activity activity,
                                  final InitResponse.InitParams params,
                                  final boolean gdprUserConsent) {
        try {
            MediationAdapter adapter = AdNetwork.fromName(params.networkName).adapter;
            // Thrown on purpose so the logged error names the network that has no adapter.
            if (adapter == null) {
                throw new NullPointerException("No base adapter found for " + params.networkName);
            }

            adapter.updateGdpr(activity, params, gdprUserConsent);

        } catch (Throwable t) {
            Logger.error(AdapterFactory.class.getSimpleName(), "Error Updating GDPR value for " + params.networkName, t);
        }
    }

    /**
     * Because updateGdpr catches its own errors, a failing network does not stop the loop; the
     * remaining networks still get the consent value.
     */
    public static void updateGdprForAll(final Activity activity,
                                        final InitResponse.InitParams[] params,
                                        final boolean gdprUserConsent) {
        for (InitResponse.InitParams param : params) {
            updateGdpr(activity, param, gdprUserConsent);
        }
    }
}
