package com.branevel;

import java.util.Map;

/**
 * A model that reports itself as a map.
 */
interface MapConvertible<K, V> {
    Map<K, V> toMap();
}
