package com.branevel;

import com.branevel.core.storage.ISharedPreferences;

/**
 * Gives a job its SDK preferences.
 */
interface AppContext {
    ISharedPreferences getPreferences();
}
