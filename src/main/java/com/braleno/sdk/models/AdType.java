package com.braleno.sdk.models;

/**
 * The three ad formats; code is the name sent to the server and shown in logs.
 */
public enum AdType {
    BANNER("banner"), INTERSTITIAL("interstitial"), REWARDED_VIDEO("rewarded_video");

    public final String code;

    AdType(String code) {
        this.code = code;
    }

    /**
     * Accepts the enum name or the code; null when neither matches.
     */
    public static AdType fromName(String name) {
        for (AdType type : values()) {
            if (type.name().equalsIgnoreCase(name) || type.code.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
