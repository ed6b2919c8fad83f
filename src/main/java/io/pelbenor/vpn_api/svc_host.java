package io.pelbenor.vpn_api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Background service that applies conf changes received via broadcasts.
 */
public class svc_host extends Service {

	private conf m_conf;

	@Override
	public void onCreate() {
		super.onCreate();
		util.util_init(this);
		/* set conf */
		m_conf = new conf(this);
		m_conf.set(conf.APKID, getPackageName());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/* a restart after a kill brings no intent, and no task id to answer */
		if (intent == null) return START_STICKY;
		String task_id = intent.getStringExtra("task_id");
		create_bcast(task_id);
		/* restart if killed */
		return START_STICKY;
	}

	private void create_bcast(String task_id) {
		new svc_bcast(this.getApplicationContext(), task_id) {
			@Override
			void on_conf_set(Bundle pairs) {
				synchronized (m_conf) {
					String k = pairs.getString("key");
					String v = pairs.getString("value");
					String type = pairs.getString("type");
					switch (type) {
					case "Boolean":
						m_conf.set(k, Boolean.valueOf(v).booleanValue());
						break;
					default:
						m_conf.set(k, v);
						break;
					}
				}
			}
		};
	}

	/**
	 * Starts the service with the given task id.
	 */
	public static void start(Context ctx, String task_id) {
		Intent intent = new Intent(ctx, svc_host.class);
		intent.putExtra("task_id", task_id);
		if (ctx.startService(intent) == null) {
			util.perr("svc_host_start_fail",
				"failed starting svc");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private static int zerr_s(int lvl, String s) {
		return util._zerr("lumsdk/svc_host:s", lvl, s);
	}
}
