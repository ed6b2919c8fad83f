/*
 * Runs a broadcast request and reply channel between a service and other components of the same
 * package. Construction registers a receiver for the conf_set and get_state actions, then
 * broadcasts a start announcement. Every outgoing intent is stamped with the package name and the
 * service id, and is limited to that package. The receiver drops intents with another apk_id,
 * requires a matching service id except for get_state, passes conf_set data to the subclass's
 * on_conf_set, and answers with the matching reply action.
 */
package io.pelbenor.vpn_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * Service broadcasts.
 */
abstract class svc_bcast {

	public static final String ACTION_GET_STATE = "io.pelbenor.vpn_api.svc_host.get_state";
	public static final String ACTION_GET_STATE_REPLY = "io.pelbenor.vpn_api.svc_host.get_state_reply";

	public static final String ACTION_START = "io.pelbenor.vpn_api.svc_host.start";

	public static final String ACTION_CONF_SET = "io.pelbenor.vpn_api.svc_host.conf_set";
	public static final String ACTION_CONF_SET_REPLY = "io.pelbenor.vpn_api.svc_host.conf_set_reply";

	/* private data */
	private String m_apk_id;
	private String m_service_id;
	private Context m_ctx;
	private bcast_recv m_receiver;

	public svc_bcast(Context a_ctx, String service_id) {
		m_ctx = a_ctx;
		m_apk_id = m_ctx.getPackageName();
		m_service_id = service_id;
		// The receiver is registered before the start broadcast goes out, so requests sent in
		// answer to the announcement can already be received.
		create_receiver();
		/* announce start to listeners */
		Intent intent = new Intent(ACTION_START);
		// The announcement uses the service id as both its task_id and its receiver_id.
		intent.putExtra("task_id", m_service_id);
		intent.putExtra("receiver_id", m_service_id);
		send_broadcast(intent);
	}

	private void create_receiver() {
		m_receiver = new bcast_recv();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CONF_SET);
		filter.addAction(ACTION_GET_STATE);
		// On API 33 and above, a dynamic receiver must declare whether it is exported. Older
		// versions instead require senders to hold a permission named after the package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			m_ctx.registerReceiver(m_receiver, filter,
				Context.RECEIVER_NOT_EXPORTED);
		} else {
			m_ctx.registerReceiver(m_receiver, filter,
				m_apk_id + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	private void send_broadcast(Intent intent) {
		/* every broadcast carries our apk_id and service_id */
		intent.putExtra("apk_id", m_apk_id);
		intent.putExtra("service_id", m_service_id);
		/* deliver only to components of our own apk */
		intent.setPackage(m_apk_id);
		m_ctx.sendBroadcast(intent);
	}

	/**
	 * Called with the data bundle of a conf_set request.
	 */
	abstract void on_conf_set(Bundle data);

	private class bcast_recv extends BroadcastReceiver {
		@Override
		public void onReceive(Context a_ctx, Intent intent) {
			String action = intent.getAction();
			String service_id = intent.getStringExtra("service_id");
			String task_id = intent.getStringExtra("task_id");
			String receiver_id = intent.getStringExtra("receiver_id");
			String apk_id = intent.getStringExtra("apk_id");
			/* ignore broadcasts meant for other apps */
			if (!m_apk_id.equals(apk_id)) {
				return;
			}
			/* get_state is accepted for any service id, other actions
			 * only for ours */
			if (!ACTION_GET_STATE.equals(action)) {
				// A missing service_id extra is null, fails this check, and is logged.
				if (!m_service_id.equals(service_id)) {
					util.perr("svc_host_service_id_mismatch");
					return;
				}
			}
			String reply = "";
			switch (action) {
			case ACTION_CONF_SET:
				// The bundle is passed on as is, so it is null when the request has no data extra.
				Bundle pairs = intent.getBundleExtra("data");
				zerr_s(7, "new message [" + task_id
						+ "]: " + action + " (" + pairs + ")");
				on_conf_set(pairs);
				reply = svc_bcast.ACTION_CONF_SET_REPLY;
				break;
			case ACTION_GET_STATE:
				zerr_s(7, "new message [" + task_id
						+ "]: " + action);
				reply = svc_bcast.ACTION_GET_STATE_REPLY;
				break;
			}
			/* reply with the same task_id and receiver_id */
			Intent reply_broadcast = new Intent(reply);
			// Echoing task_id and receiver_id lets the requester match the reply. send_broadcast
			// then adds our own apk_id and service_id.
			reply_broadcast.putExtra("task_id", task_id);
			reply_broadcast.putExtra("receiver_id", receiver_id);
			send_broadcast(reply_broadcast);
		}
	}
	
	/**
	 * Logs under this class's tag at the given level and returns util._zerr's result.
	 */
	private static int zerr_s(int lvl, String s) {
		return util._zerr("lumsdk/svc_bcast", lvl, s);
	}
}
