package com.braleno.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe map that lets an activity find the adapter that started it.
 */
public class Registry<K, V> {
    private final Map<K, V> map = new HashMap<>();

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized int size() {
        return map.size();
    }
}
