package com.branevel;

/**
 * An event that is reported as a map and hands its URI to a {@link Transform}.
 */
interface Reportable extends MapConvertible<String, Object> {
    void writeTo(Transform transform);
}
