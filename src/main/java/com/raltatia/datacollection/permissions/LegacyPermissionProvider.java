package com.raltatia.datacollection.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.raltatia.datacollection.AppContext;

/**
 * For apps targeting API 22 or lower on API 23 and later: a permission granted at install can be
 * revoked through its app op, so the op is checked as well. -2 means the op is denied.
 */
final class LegacyPermissionProvider implements PermissionProvider {

    @Override
    public int checkPermission(String permission) {
        Context context = AppContext.context;
        int result = context.checkSelfPermission(permission);
        if (result != 0) {
            return result;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return result;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps != null && appOps.noteProxyOpNoThrow(op, context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            return -2;
        }
        return result;
    }
}
