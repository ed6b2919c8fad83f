package com.braleno.sdk.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The publisher settings from /init: the app key, the ad types in use and each partner network's
 * credentials and placements.
 */
public class InitResponse {
    public final String appKey;
    public final AdType[] adTypes;
    public final InitParams[] networks;

    public InitResponse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        appKey = AdResponse.text(o, "appKey");
        List<AdType> types = new ArrayList<>();
        JSONArray list = o.optJSONArray("adTypes");
        for (int i = 0; list != null && i < list.length(); i++) {
            AdType type = AdType.fromName(list.getString(i));
            if (type != null) {
                types.add(type);
            }
        }
        adTypes = types.toArray(new AdType[0]);
        list = o.optJSONArray("networks");
        networks = new InitParams[list == null ? 0 : list.length()];
        for (int i = 0; i < networks.length; i++) {
            networks[i] = new InitParams(list.getJSONObject(i));
        }
    }

    public static class InitParams {
        public final String networkName;
        public final String appId;
        public final String appKey;
        public final String sdkKey;
        public final Placement[] placements;

        InitParams(JSONObject o) throws JSONException {
            networkName = AdResponse.text(o, "networkName");
            appId = AdResponse.text(o, "appId");
            appKey = AdResponse.text(o, "appKey");
            sdkKey = AdResponse.text(o, "sdkKey");
            JSONArray list = o.optJSONArray("placements");
            placements = new Placement[list == null ? 0 : list.length()];
            for (int i = 0; i < placements.length; i++) {
                JSONObject p = list.getJSONObject(i);
                placements[i] = new Placement(AdResponse.text(p, "placementId"), AdType.fromName(AdResponse.text(p, "adType")));
            }
        }
    }

    public static class Placement {
        public final String placementId;
        public final AdType adType;

        Placement(String placementId, AdType adType) {
            this.placementId = placementId;
            this.adType = adType;
        }
    }
}
