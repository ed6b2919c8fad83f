package com.branevel;

/**
 * The current config and the upload URL made from it.
 */
interface ConfigProvider {
    Bundle2 getConfig();

    String getUrl();
}
