package com.raltatia.datacollection.permissions;

import com.raltatia.datacollection.AppContext;

final class SdkVersionHolder
{
    /**
     * -1 means unknown, because no context existed when a holder was built. Each construction
     * refreshes the value.
     */
    static int targetSdk;
    
    static {
        SdkVersionHolder.targetSdk = -1;
    }
    
    public SdkVersionHolder() {
        if (AppContext.context != null) {
            SdkVersionHolder.targetSdk = AppContext.context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        }
    }
}
