package com.branevel;

/**
 * Receives the URI of a {@link Reportable}.
 */
interface Transform {
    void resolveUri(String uri);
}
