package com.raltatia.datacollection.jobs;

import android.content.SharedPreferences;

import com.raltatia.datacollection.utils.PreferenceStore;

/**
 * Job ids for the routine jobs, counted in the preferences within the SDK's own range.
 */
final class JobIdProvider {

    private static final int FIRST_ID = 0x52A70000;
    private static final int RANGE = 10000;

    private JobIdProvider() {
    }

    static synchronized int nextId() {
        SharedPreferences prefs = PreferenceStore.getPreferences();
        int next = (prefs.getInt("job_id_counter", -1) + 1) % RANGE;
        prefs.edit().putInt("job_id_counter", next).apply();
        return FIRST_ID + next;
    }
}
