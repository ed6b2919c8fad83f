package com.raltatia.datacollection.permissions;

import com.raltatia.datacollection.AppContext;

/**
 * The runtime permission check.
 */
final class DefaultPermissionProvider implements PermissionProvider {

    @Override
    public int checkPermission(String permission) {
        return AppContext.context.checkSelfPermission(permission);
    }
}
