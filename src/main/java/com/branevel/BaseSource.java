package com.branevel;

import android.content.Context;

import java.util.List;

/**
 * A named source of job intervals read from the config.
 */
abstract class BaseSource {
    private final String name;
    private final Context context;

    BaseSource(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public abstract boolean supportedByOs();

    abstract List<TimedValue> buildJobs(Bundle2 config);

    final Context getContext() {
        return context;
    }
}
