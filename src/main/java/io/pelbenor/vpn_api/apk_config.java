/*
 * Keeps a server-supplied JSON configuration in conf by loading the saved copy once and refreshing
 * it over the network. init passes the saved text to set_json against an empty previous object,
 * with apply false so the stored copy is not rewritten. update sends build and device details to
 * /apk_config.json through ajax_ccgi and hands the reply to set_json, with the stored config as
 * the previous one. set_json copies selected fields into conf, then stores the whole JSON only
 * when apply is true and its compat_ver compares higher than the previous one.
 */
package io.pelbenor.vpn_api;

import android.os.Build;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

class apk_config {

	public static boolean m_inited;
	public static boolean m_show_share_popup;

	/**
	 * Because the method is synchronized and the flag is set before any work, only the first call
	 * loads the saved config.
	 */
	public static synchronized void init(final conf cfg) {
		if (m_inited) return;
		m_inited = true;
		set_json(cfg, "{}", cfg.get_str(conf.APK_CONFIG), false);
	}

	public static void update(final conf cfg, final AQuery aq, final Runnable done) {
		update(cfg, aq, done, false);
	}

	public static void update(final conf cfg, final AQuery aq, final Runnable done, boolean is_first_run) {
		final String tmp_uuid = cfg.get_str(conf.UUID_TMP);
		// The uuid pair is appended only when UUID_TMP is non-empty, so the query otherwise ends
		// with a bare "&".
		String req = "/apk_config.json?"
			+ util.str2query("is_first_run", is_first_run ? "1" : "0") + "&"
			+ util.str2query("version", "1.120.389 android arm") + "&"
			+ util.str2query("tag", "Ntag-1_120_389") + "&"
			+ util.str2query("build_date", "22-Jan-19 14:52:33") + "&"
			+ util.str2query("makeflags", "DIST=APP ARCH=ANDROID RELEASE=y AUTO_SIGN=y CONFIG_LUM_SDK_BETA=y CONFIG_BATREQ=y CONFIG_BAT_CYCLE=y CONFIG_BAT_PLATFORM=app_androidr") + "&"
			+ util.str2query("os_version", util.get_os_ver()) + "&"
			+ util.str2query("device", util.get_device()) + "&"
			+ util.str2query("cpu_abi", Build.CPU_ABI) + "&"
			+ util.str2query("cpu_abi2", Build.CPU_ABI2) + "&"
			+ util.str2query("apkid", cfg.get_str(conf.APKID)) + "&"
			+ util.str2query("partnerid", cfg.get_str(conf.PARTNERID)) + "&"
			+ (tmp_uuid.isEmpty() ? "" : util.str2query("uuid", tmp_uuid));
		new ajax_ccgi(aq, req, cfg).ajax(null, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String _req, JSONObject resp, AjaxStatus err) {
				// The stored config is passed as the previous one, so a reply is saved only if its
				// compat_ver is newer.
				if (resp != null) apk_config.set_json(cfg, cfg.get_str(conf.APK_CONFIG), resp.toString(), true);
				else util.perr("apk_config_ajax_failed", "code " + err.getCode() + " message " + err.getMessage() + " error " + err.getError());

				// The done callback runs on both success and failure.
				if (done != null) done.run();
			}
		});
	}

	/**
	 * A JSON without compat_ver is rejected before any field is copied.
	 */
	private static void set_json(final conf cfg, final JSONObject prev, final JSONObject curr, boolean apply) {
		if (!curr.has("compat_ver")) {
			zerr(3, "sanity check failed: no compat_ver");
			return;
		}

		if (curr.has("idle_time"))
			cfg.set(conf.IDLE_TIME, curr.optInt("idle_time"));

		// This is written on every accepted JSON, and optBoolean gives false when the key is
		// absent.
		cfg.set(conf.SDK_DISABLED, curr.optBoolean("sdk_disabled"));

		if (curr.has("use_jobsched"))
			cfg.set(conf.USE_JOBSCHED, curr.optBoolean("use_jobsched"));

		if (curr.has("use_bcast"))
			cfg.set(conf.USE_BCAST, curr.optBoolean("use_bcast"));

		if (curr.has("run_only_on_power"))
			cfg.set(conf.RUN_ONLY_ON_POWER, curr.optBoolean("run_only_on_power"));

		if (curr.has("js_conf"))
			cfg.set(conf.JS_CONF, curr.optString("js_conf"));

		String curr_ver = curr.optString("compat_ver");

		// The fields above are already copied into conf, so they change even when this version
		// check rejects the JSON.
		if (prev != null) {
			String prev_ver = prev.optString("compat_ver");
			if (util.version_cmp(curr_ver, prev_ver) <= 0) {
				zerr(5, "not updated: compat_ver prev=" + prev_ver + " new=" + curr_ver);
				return;
			}
		}

		if (apply) cfg.set(conf.APK_CONFIG, curr.toString());
		zerr(5, "loaded ver " + curr_ver);
	}

	public static void set_json(final conf cfg, String prev_json, String curr_json, boolean apply) {
		JSONObject prev, curr;

		try {
			prev = new JSONObject(prev_json);
		} catch (JSONException e) {
			zerr(3, "parsing prev failed: " + e);
			// A null previous object skips the version check, so any parseable current JSON is
			// accepted.
			prev = null;
		}

		try {
			curr = new JSONObject(curr_json);
		} catch (JSONException e) {
			zerr(3, "parsing curr failed: " + e);
			// Unparseable current text leaves conf untouched.
			return;
		}

		set_json(cfg, prev, curr, apply);
	}

	private static void zerr(int level, String s) { util._zerr("lumsdk/apk_config", level, s); }
}
