package com.braleno.sdk.listeners;

/**
 * Marker for every publisher listener that AMSDK.getListener hands out.
 */
public interface AdListener {
}
