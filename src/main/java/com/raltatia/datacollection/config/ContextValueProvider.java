package com.raltatia.datacollection.config;

import android.content.Context;

/**
 * Supplies two string values derived from an Android Context.
 */
public interface ContextValueProvider
{
    String getPrimaryValue(Context context);
    
    String getSecondaryValue(Context context);
}
