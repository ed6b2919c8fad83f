package com.raltatia.datacollection.permissions;

/**
 * Returns 0 when the permission is granted, a negative value otherwise.
 */
interface PermissionProvider {

    int checkPermission(String permission);
}
