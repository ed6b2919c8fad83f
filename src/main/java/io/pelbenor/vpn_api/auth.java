/*
 * Runs a per-process singleton that logs the device in to the server and keeps the uuid, session
 * key and local country in memory and in conf. The constructor reads stored values and, when no
 * uuid is saved, creates one and puts it in UUID_TMP. login lets only one request run at a time
 * and queues the callbacks of callers who arrive meanwhile. login_internal refreshes apk_config,
 * calls /background_apk_init and stores the returned fields. login_done reports the result, then
 * starts the next queued login with the same uuid, or clears m_in_progress when none is waiting.
 */
package io.pelbenor.vpn_api;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONObject;

class auth {

	private static auth m_instance;

	private Context m_c;
	public String m_uuid;
	public String m_country_local;
	public String m_sid;
	private conf m_conf;
	private ram m_ram;
	private AQuery m_aq;

	private auth(Context c) {
		m_c = c.getApplicationContext();
		m_conf = new conf(m_c);
		m_ram = new ram(m_c);

		m_aq = new AQuery(m_c);

		m_uuid = m_conf.get_str(conf.UUID);
		if (m_uuid.isEmpty()) { // no uuid stored yet
			m_uuid = uuid_create();
			m_conf.set(conf.UUID_TMP, m_uuid);
		}

		String dbg_country = m_conf.get_str(conf.DBG_COUNTRY);
		if (dbg_country.isEmpty()) dbg_country = m_conf.get_str(conf.COUNTRY_LOCAL);
		m_country_local = dbg_country.toLowerCase();
		m_sid = m_conf.get_str(conf.SESSION_KEY_JAVA);
	}

	public static auth get_instance(Context context) {
		if (m_instance == null) m_instance = new auth(context);
		return m_instance;
	}

	/**
	 * The random UUID loses its hyphens, giving "apk-" followed by 32 hex digits.
	 */
	public static String uuid_create() { return "apk-" + UUID.randomUUID().toString().replace("-", ""); }

	/**
	 * UUID is written only together with a non-empty key, so a newly created uuid does not count
	 * until a login succeeds.
	 */
	public boolean is_login() {
		return !m_conf.get_str(conf.SESSION_KEY_JAVA).isEmpty()
			&& !m_conf.get_str(conf.UUID).isEmpty();
	}

	public interface login_cb { void cb(boolean alive); }

	/**
	 * These callbacks belong to callers that arrived during a login, and login_done starts one
	 * more request for each of them in turn.
	 */
	private Queue<login_cb> m_pending_callbacks = new LinkedList<>();
	private boolean m_in_progress = false;

	public void login(login_cb cb) { login(cb, false); }

	public synchronized void login(login_cb cb, boolean forced) {
		// A forced call made during a running login is dropped without queuing, so its callback is
		// never called.
		if (m_in_progress && forced) return;

		if (m_in_progress) {
			if (cb != null)
				m_pending_callbacks.add(cb);
			util.perr("rule_background_apk_in_progress", "login already in progress");
			return;
		}

		m_in_progress = true;

		// the uuid sent at login always carries the "apk-" prefix
		if (m_uuid.startsWith("apk-")) {
			login_internal(cb, m_uuid);
		}
		else if (m_uuid.startsWith("apk")) {
			// For example "apk123" becomes "apk-123", while "abc" falls to the next branch and
			// becomes "apk-abc".
			login_internal(cb, "apk-" + m_uuid.substring(3));
		}
		else {
			login_internal(cb, "apk-" + m_uuid);
		}
	}

	private void login_internal(final login_cb cb, final String uuid) {
		final String cid = m_conf.get_str(conf.CID);
		// apk_config.update reads UUID_TMP, so this puts the login uuid into the config request.
		m_conf.set(conf.UUID_TMP, uuid);
		apk_config.update(m_conf, m_aq, null, false);

		String req = "/background_apk_init?"
			+ "login=1&"
			+ util.str2query("uuid", uuid) + "&"
			+ util.str2query("os_ver", util.get_os_ver()) + "&"
			+ util.str2query("ver", "1.120.389") + "&"
			+ util.str2query("apkid", m_c.getPackageName()) + "&"
			+ util.str2query("flags", "0x40000");

		if (!cid.isEmpty())
			req += "&" + util.str2query("cid", cid);

		new ajax_ccgi(m_aq, req, m_conf, true).ajax(null, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String _req, JSONObject resp, AjaxStatus err) {
				util._zerr("auth", 5, "req " + _req + " response " + resp);
				if (resp == null) {
					util.perr("rule_background_apk_init_err", "code " + err.getCode() + " " + err.getMessage());
					login_done(cb, false, uuid);
					return;
				}

				String country = resp.optString("country");
				if (country.isEmpty()) {
					util.perr("rule_background_apk_init_err", "empty country");
				}
				else {
					String dbg_country = m_conf.get_str(conf.DBG_COUNTRY);
					// The debug country overrides the server value only when the server supplied
					// one.
					if (!dbg_country.isEmpty()) country = dbg_country;
					country = country.toLowerCase();
				}

				double d;
				// Defaults of 0.05 and 0.60 apply when the reply omits these fields; they are
				// stored as floats.
				d = resp.optDouble("peer_mobile_usage_percentage", 0.05);
				m_conf.set(conf.PEER_3G_USAGE_PER, (float) d);
				d = resp.optDouble("peer_mobile_battery_level", 0.60);
				m_conf.set(conf.PEER_3G_BATTERY_LEVEL, (float) d);

				m_country_local = country;
				m_conf.set(conf.COUNTRY_LOCAL, country);

				String key = resp.optString("key");
				if (key.isEmpty()) {
					util.perr("rule_background_apk_init_err", "empty session key");
				}
				else {
					// The key and uuid are saved only together and only when a key came back.
					m_sid = key;
					m_uuid = uuid;
					m_conf.set(conf.SESSION_KEY_JAVA, key);
					m_conf.set(conf.UUID, uuid);
					util.perr("rule_background_apk_init_set", "uuid " + m_uuid + " cid " + (cid.isEmpty() ? "none" : cid));
				}

				boolean upgrade = resp.optBoolean("upgrade");
				m_ram.set(ram.USING_OLD_VERSION, upgrade);

				// is_login checks the stored values, so a session saved earlier can report alive
				// even when this reply lacked a key.
				login_done(cb, is_login(), uuid);
			}
		});
	}

	/**
	 * The callback runs outside the lock; m_in_progress stays true until the queue is empty.
	 */
	private void login_done(login_cb cb, boolean alive, String uuid) {
		if (cb != null) cb.cb(alive);

		// same lock as login(), which adds to the pending queue
		synchronized (this) {
			login_cb next = m_pending_callbacks.poll();
			if (next != null) {
				login_internal(next, uuid);
			}
			else {
				m_in_progress = false;
			}
		}
	}
}
