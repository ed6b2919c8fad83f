package io.pelbenor.vpn_api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * implements conf (data kept across app kills)
 */
class conf extends set_strict<conf.key>
{
    public
    conf(Context c)
    {
        super(c, "conf");
    }

    @Override
    protected key resolve_key(String slot)
    {
        // Returns null for a slot name that no key registered.
        return key.s_register.get(slot);
    }

    public static class key {
        private key(String name) {
            m_name = name;
            s_register.put(name, this);
        }
        @Override
        public String toString() {
            return m_name;
        }
        private final String m_name;
        private static final Map<String, key> s_register = new HashMap<>();
    }
    public static final key APKID = new key("apkid");
    public static final key APK_CONFIG = new key("apk_config");
    public static final key CID = new key("cid");
    public static final key COUNTRY_LOCAL = new key("country_local");
    public static final key DBG_COUNTRY = new key("dbg_country");
    public static final key IDLE_TIME = new key("idle_time");
    public static final key JS_CONF = new key("js_conf");
    public static final key LAST_SVC_EXIT_ERR = new key("last_svc_exit_err");
    public static final key PARTNERID = new key("partnerid");
    public static final key PEER_3G_USAGE_PER = new key("peer_3g_usage_per");
    public static final key PEER_3G_BATTERY_LEVEL = new key("peer_3g_battery_level");
    public static final key RUN_ONLY_ON_POWER = new key("run_only_on_power");
    public static final key SDK_DISABLED = new key("sdk_disabled");
    public static final key SESSION_KEY_JAVA = new key("session_key_java");
    public static final key USE_BCAST = new key("use_bcast");
    public static final key USE_JOBSCHED = new key("use_jobsched");
    public static final key UUID = new key("uuid");
    public static final key UUID_TMP = new key("uuid_tmp");
    /** The user's choice from api.popup: "peer", "not_peer", or "" when none is made. */
    public static final key SELECTION = new key("selection");
    /** Base URL of the SDK control server that ajax_ccgi calls; the SDK names no host. */
    public static final key SERVER_URL = new key("server_url");
}
