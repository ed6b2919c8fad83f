package com.branevel;

/**
 * The two parts of the URL under which crash reports are queued.
 */
interface ConfigSource {
    String getKeyPrefix();

    String getKeySuffix();
}
