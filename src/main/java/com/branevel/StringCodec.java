package com.branevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Named models reported together: each entry is reported as its own map.
 */
final class StringCodec extends HashMap<String, MapConvertible> implements MapConvertible<String, Object> {

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, MapConvertible> entry : entrySet()) {
            map.put(entry.getKey(), entry.getValue().toMap());
        }
        return map;
    }
}
