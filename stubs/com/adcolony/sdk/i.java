// Stand-in for AdColony's AppOptions (shrunk name kept): a(key, value) sets an option.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class i {
    private final Map<String, Boolean> options = new HashMap<>();

    public i a(String key, boolean value) {
        options.put(key, value);
        return this;
    }
}
