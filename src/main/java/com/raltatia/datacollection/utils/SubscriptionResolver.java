package com.raltatia.datacollection.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.permissions.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps TelephonyManagers to the active subscriptions; needs READ_PHONE_STATE.
 */
@TargetApi(24)
public final class SubscriptionResolver {

    private final PermissionChecker permissionChecker;
    private final SubscriptionManager subscriptionManager;

    public SubscriptionResolver(PermissionChecker permissionChecker, SubscriptionManager subscriptionManager) {
        this.permissionChecker = permissionChecker;
        this.subscriptionManager = subscriptionManager;
    }

    private List<SubscriptionInfo> activeSubscriptions() {
        List<SubscriptionInfo> list = null;
        if (subscriptionManager != null && permissionChecker.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            list = subscriptionManager.getActiveSubscriptionInfoList();
        }
        return list == null ? new ArrayList<SubscriptionInfo>() : list;
    }

    /**
     * The subscription behind the manager, or null when none is active for it.
     */
    public SubscriptionInfo resolve(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        int id = telephonyManager.getSubscriptionId();
        for (SubscriptionInfo info : activeSubscriptions()) {
            if (info.getSubscriptionId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * One manager per active subscription; the default manager when none is readable.
     */
    public List<TelephonyManager> resolve() {
        TelephonyManager base = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        List<TelephonyManager> managers = new ArrayList<>();
        for (SubscriptionInfo info : activeSubscriptions()) {
            managers.add(base.createForSubscriptionId(info.getSubscriptionId()));
        }
        if (managers.isEmpty() && base != null) {
            managers.add(base);
        }
        return managers;
    }
}
