package io.pelbenor.vpn_api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's entry: the peer opt-in choice. The choice goes to svc_host through the Activity's
 * api_bcast and is kept in conf under SELECTION.
 */
public class api {
    private static final Map<Activity, api_bcast> s_bcasts = new WeakHashMap<>();

    private static synchronized api_bcast get_bcast(Activity activity) {
        api_bcast bcast = s_bcasts.get(activity);
        if (bcast == null) {
            bcast = new api_bcast(activity);
            s_bcasts.put(activity, bcast);
        }
        return bcast;
    }

    /**
     * Shows the opt-in dialog, unless a choice is stored and force is false.
     */
    public static void popup(Activity activity, boolean force) {
        if (!force && !new conf(activity).get_str(conf.SELECTION).isEmpty()) {
            return;
        }
        final api_bcast bcast = get_bcast(activity);
        new AlertDialog.Builder(activity)
            .setTitle("Share idle network")
            .setMessage("Allow this app to use a small part of this device's network connection as"
                + " a peer while the device is idle? You can change this in the settings.")
            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bcast.conf_send(conf.SELECTION, "peer", "String");
                }
            })
            .setNegativeButton("Don't allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bcast.conf_send(conf.SELECTION, "not_peer", "String");
                }
            })
            .setCancelable(false)
            .show();
    }

    /**
     * Forgets the stored choice.
     */
    public static void clear_selection(Activity activity) {
        get_bcast(activity).conf_send(conf.SELECTION, "", "String");
    }
}
