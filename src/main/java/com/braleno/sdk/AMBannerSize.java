package com.braleno.sdk;

/**
 * Banner sizes: STANDARD 320x50 dp, LARGE 728x90 dp, FULL_WIDTH the screen width at the standard
 * height (large on tablets).
 */
public enum AMBannerSize {
    STANDARD, LARGE, FULL_WIDTH
}
