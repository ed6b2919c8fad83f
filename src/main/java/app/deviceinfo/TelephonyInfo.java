/*
 * Reads telephony state from TelephonyManager into one JSON object: roaming, a phone type label,
 * the network operator fields, the SIM operator fields when the SIM is ready, and extra fields
 * that depend on the API level. The identifier fields come from getImei, directly or through
 * getTac: GSM phones get the 8-character prefix and the full identifier, while CDMA phones get
 * only the prefix, under manufacturerId. Where a call is guarded, a missing permission leads to
 * empty values or left-out keys instead of an exception.
 */
package app.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

final class TelephonyInfo {
    /**
     * Get information about the phone, network and SIM card.
     */
    public static JSONObject getPhoneInfo(final Context context) throws JSONException {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final JSONObject result = new JSONObject();
        result.put("isRoaming", manager.isNetworkRoaming());
        final int type = manager.getPhoneType();
        String phoneType;
        // Phone types not listed here are stored as "id=" plus the number, e.g. "id=7".
        switch (type) {
            case TelephonyManager.PHONE_TYPE_NONE:
                phoneType = "none";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneType = "gsm";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneType = "cdma";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                phoneType = "sip";
                break;
            default:
                phoneType = "id=" + type;
                break;
        }
        result.put("phoneType", phoneType);
        result.put("networkMccMnc", manager.getNetworkOperator());
        result.put("networkOperator", manager.getNetworkOperatorName());
        result.put("networkCountryIso", manager.getNetworkCountryIso());
        // When the SIM is in any other state, the three SIM keys are left out rather than set
        // empty.
        if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            result.put("simMccMnc", manager.getSimOperator());
            result.put("simOperator", manager.getSimOperatorName());
            result.put("simCountryIso", manager.getSimCountryIso());
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // A SecurityException skips the rest of this block, so mmsUaProfUrl can be present
            // while mmsUa is missing.
            try {
                result.put("mmsUaProfUrl", manager.getMmsUAProfUrl());
                result.put("mmsUa", manager.getMmsUserAgent());
            } catch (SecurityException ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= 22) {
            result.put("isVoiceCapable", manager.isVoiceCapable());
        }
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                result.put("phoneCount", manager.getPhoneCount());
                result.put("isHearingAidCompatibilitySupported", manager.isHearingAidCompatibilitySupported());
                result.put("isTtyModeSupported", manager.isTtyModeSupported());
            } catch (SecurityException ignored) {
            }
        }
        // TAC is the Type Approval Code, a prefix for IMEI (individual UE code).
        result.put("tac", isGsm(manager) ? getTac(manager, 8) : "");
        // CDMA phones store the same 8-character identifier prefix under this key, and every other
        // phone type gets an empty string.
        result.put("manufacturerId", manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? getTac(manager, 8) : "");

        result.put("imei", isGsm(manager) ? getImei(manager) : "");
        return result;
    }

    /**
     * Returns "" when the identifier is null, empty or not longer than tacLength: with tacLength
     * 8, a 15-character value gives its first 8 characters, while an 8-character value gives "".
     */
    private static String getTac(final TelephonyManager manager, int tacLength) {
        final String imei = getImei(manager);
        if (imei == null || "".equals(imei) || imei.length() <= tacLength) {
            return "";
        }
        return imei.substring(0, tacLength);
    }

    /**
     * A missing permission gives "" instead of an exception; a null from the manager is passed on
     * unchanged.
     */
    private static String getImei(TelephonyManager manager) {
        try {
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    private static boolean isGsm(TelephonyManager manager) {
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
    }
}
