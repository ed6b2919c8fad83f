package com.braleno.sdk.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's answer to an ad request: the waterfall of networks to try, in order.
 * Built by UrlLoadTask from the response text.
 */
public class AdResponse {
    public final MediationNetwork[] networks;

    public AdResponse(String json) throws JSONException {
        JSONArray list = new JSONObject(json).optJSONArray("networks");
        if (list == null) {
            networks = null;
            return;
        }
        networks = new MediationNetwork[list.length()];
        for (int i = 0; i < list.length(); i++) {
            networks[i] = new MediationNetwork(list.getJSONObject(i));
        }
    }

    public static Class<AdResponse> responseType() {
        return AdResponse.class;
    }

    static String text(JSONObject o, String name) {
        return o.isNull(name) ? null : o.optString(name, null);
    }

    /**
     * One waterfall entry. It is put into the intent that starts AMActivity.
     */
    public static class MediationNetwork implements Serializable {
        public String networkName;
        public AdType adType;
        public NetworkSource.Kind source;
        public String placementId;
        public Content content;
        public String rewardCurrency;
        public String rewardAmount;
        public String clickUrl;
        public String rewardCallbackUrl;

        public MediationNetwork(JSONObject o) {
            networkName = text(o, "networkName");
            adType = AdType.fromName(text(o, "adType"));
            source = "API".equalsIgnoreCase(text(o, "source")) ? NetworkSource.Kind.API : NetworkSource.Kind.SDK;
            placementId = text(o, "placementId");
            JSONObject c = o.optJSONObject("content");
            if (c != null) {
                content = new Content();
                content.data = text(c, "data");
            }
            rewardCurrency = text(o, "rewardCurrency");
            rewardAmount = text(o, "rewardAmount");
            clickUrl = text(o, "clickUrl");
            rewardCallbackUrl = text(o, "rewardCallbackUrl");
        }
    }

    public static class Content implements Serializable {
        public String data;
    }
}
