/*
 * Sends broadcast intents to a service host in the same package and matches its replies to
 * callbacks by task id. The constructor registers a receiver under a random receiver id and stores
 * a callback under that same id; the callback marks the host active and flushes held intents. It
 * then asks the host for its state directly and, after a delay, starts the host unless a reply has
 * already marked it active. Non-direct intents sent before that point wait in a list. The receiver
 * drops any message whose package, receiver id or service id does not match.
 */
package io.pelbenor.vpn_api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class api_bcast {
    private String m_apk_id;
    private String m_receiver_id;
    private String m_service_id;
    private bcast_recv m_receiver;
    private Activity m_ctx;
    /**
     * Set to true only by the receiver-id callback, and decides whether send_intent broadcasts now
     * or holds the intent.
     */
    private Boolean m_svc_host_active = false;
    private ArrayList<Intent> m_task_queue = new ArrayList<>();
    /**
     * Callbacks keyed by task id, each removed after it runs without throwing.
     */
    private HashMap<String, Runnable> m_queue = new HashMap<>();

    public api_bcast(Activity ctx) {
        m_ctx = ctx;
        m_apk_id = m_ctx.getPackageName();

        create_receiver();

        // This callback fires because get_svc_state uses the receiver id as its task id, so a
        // reply carrying that task id marks the host active.
        m_queue.put(m_receiver_id, new Runnable() {
            @Override
            public void run() {
                m_svc_host_active = true;
                send_scheduled();
            }
        });

        // The state request goes out before the start timer, so a host that is already running can
        // answer within the 2000 ms and avoid a second start.
        get_svc_state();
        start_svc(2000);
    }

    private void create_receiver() {
        m_receiver_id = UUID.randomUUID().toString();
        m_receiver = new bcast_recv();
        IntentFilter filters = new IntentFilter();
        filters.addAction("io.pelbenor.vpn_api.svc_host.start");
        filters.addAction("io.pelbenor.vpn_api.svc_host.conf_set_reply");
        filters.addAction("io.pelbenor.vpn_api.svc_host.get_state_reply");
        // API 33 and later need an explicit not-exported flag, while older versions guard the
        // receiver with a package-scoped permission string.
        if (Build.VERSION.SDK_INT >= 33) {
            m_ctx.registerReceiver(m_receiver, filters, Context.RECEIVER_NOT_EXPORTED);
        } else {
            m_ctx.registerReceiver(m_receiver, filters, m_apk_id + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void get_svc_state() {
        // Sent as direct because the host is not yet known to be active, so it would otherwise
        // wait in the task queue.
        send_intent("io.pelbenor.vpn_api.svc_host.get_state", null, null, true, m_receiver_id);
    }

    private void start_svc(int delay_millis) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (m_svc_host_active) {
                    util.perr("host_svc_attach");
                } else {
                    util.perr("host_svc_start");
                    svc_host.start(m_ctx, m_receiver_id);
                }
            }
        }, delay_millis);
    }

    public void conf_send(conf.key key, String value, String data_type) {
        Bundle data = new Bundle();
        data.putString("key", key.toString());
        data.putString("value", value);
        data.putString("type", data_type);
        // Sent as non-direct, so a value set before the host answers is held and sent later by
        // send_scheduled.
        send_intent("io.pelbenor.vpn_api.svc_host.conf_set", data, null, false);
    }

    public void send_intent(String action, Bundle data, Runnable callback, Boolean is_direct) {
        // A fresh random task id per call keeps separate callbacks from overwriting each other in
        // m_queue.
        send_intent(action, data, callback, is_direct, UUID.randomUUID().toString());
    }

    public void send_intent(String action, Bundle data, Runnable callback, Boolean is_direct, String task_id) {
        if (callback != null) {
            m_queue.put(task_id, callback);
        }

        Intent send_intent = new Intent(action);
        send_intent.setPackage(m_apk_id);
        send_intent.putExtra("task_id", task_id);
        send_intent.putExtra("apk_id", m_apk_id);
        send_intent.putExtra("receiver_id", m_receiver_id);
        // The service id stays null until a start or get_state_reply message arrives.
        if (m_service_id != null) {
            send_intent.putExtra("service_id", m_service_id);
        }
        if (data != null) {
            send_intent.putExtra("data", data);
        }

        // Hold non-direct intents until the service host is known to be active
        if (is_direct || m_svc_host_active) {
            m_ctx.sendBroadcast(send_intent);
        } else {
            m_task_queue.add(send_intent);
        }
    }

    public void send_scheduled() {
        for (Intent send_intent : m_task_queue) {
            // Intents queued earlier were built while the service id was still null, so the id
            // learned since then is stamped on each one before sending.
            send_intent.putExtra("service_id", m_service_id);
            m_ctx.sendBroadcast(send_intent);
        }
    }

    private static int zerr_s(int zlevel, String message){
        return util._zerr( "lumsdk/api_bcast", zlevel, message);
    }

    class bcast_recv extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String apk_id = intent.getStringExtra("apk_id");
            // Drops broadcasts meant for another package before any ids are checked.
            if (!m_apk_id.equals(apk_id)) {
                return;
            }

            String action = intent.getAction();
            String service_id = intent.getStringExtra("service_id");
            String receiver_id = intent.getStringExtra("receiver_id");
            if (!m_receiver_id.equals(receiver_id)) {
                util.perr("svc_host_receiver_id_mismatch");
                return;
            }
            if ("io.pelbenor.vpn_api.svc_host.start".equals(action)
                    || "io.pelbenor.vpn_api.svc_host.get_state_reply".equals(action)) {
                // The service id is taken from start or get_state_reply after the receiver id check,
                // so every later message must carry the same id.
                m_service_id = service_id;
            }
            // The null check rejects every message that arrives before a start or get_state_reply
            // has supplied a service id.
            if (m_service_id == null || !m_service_id.equals(service_id)) {
                util.perr("svc_host_id_mismatch");
                return;
            }

            String task_id = intent.getStringExtra("task_id");
            zerr_s(7,"new message [" + task_id + "]: " + action);
            if (m_queue.containsKey(task_id)) {
                try {
                    m_queue.get(task_id).run();
                    // Removal follows run, so a callback that throws stays in the map under its
                    // task id.
                    m_queue.remove(task_id);
                } catch (Exception e) {
                    util.perr("task_execution_failed", e);
                }
            }
        }
    }
}
