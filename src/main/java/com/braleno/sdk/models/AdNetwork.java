package com.braleno.sdk.models;

import com.braleno.sdk.adloading.MediationAdapter;

/**
 * Partner networks. key is the name the server uses; adapter is built from its class name and is
 * null when that class is absent.
 */
public enum AdNetwork {
    ADCOLONY("adcolony", "AdColony", "adcolony.AdColonyAdapter"),
    ADMOB("admob", "AdMob", "admob.AdmobAdapter"),
    APPLOVIN("applovin", "AppLovin", "applovin.AppLovinAdapter"),
    BAIDU("baidu", "Baidu", "baidu.BaiduAdapter"),
    CHARTBOOST("chartboost", "Chartboost", "chartboost.ChartboostAdapter"),
    FACEBOOK("facebook", "Facebook", "facebook.FacebookAdapter"),
    INMOBI("inmobi", "InMobi", "inmobi.InMobiAdapter"),
    IRONSOURCE("ironsource", "IronSource", "ironsource.IronsourceAdapter"),
    MOBVISTA("mobvista", "MobVista", "mobvista.MobVistaAdapter"),
    MYTARGET("mytarget", "myTarget", "mytarget.MyTargetAdapter"),
    OGURY("ogury", "Ogury", "ogury.PresageAdapter"),
    STARTAPP("startapp", "StartApp", "startapp.StartAppAdapter"),
    TAPJOY("tapjoy", "Tapjoy", "tapjoy.TapjoyAdapter"),
    UNITY_ADS("unityads", "Unity Ads", "unityads.UnityAdsAdapter"),
    VUNGLE("vungle", "Vungle", "vungle.VungleAdapter"),
    UNKNOWN("unknown", "Unknown", null);

    public final String key;
    public final String displayName;
    private final String adapterClass;
    public MediationAdapter adapter;

    AdNetwork(String key, String displayName, String adapterClass) {
        this.key = key;
        this.displayName = displayName;
        this.adapterClass = adapterClass;
    }

    // Built once every constant exists, because the adapters' configs name their network.
    static {
        for (AdNetwork network : values()) {
            if (network.adapterClass == null) continue;
            try {
                network.adapter = (MediationAdapter) Class.forName("com.braleno.sdk.mediation." + network.adapterClass).newInstance();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Never null: an unknown name gives UNKNOWN.
     */
    public static AdNetwork fromName(String name) {
        for (AdNetwork network : values()) {
            if (network.key.equalsIgnoreCase(name)) {
                return network;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
