package com.raltatia.datacollection.resource;

/**
 * Supplies the three config keys.
 */
public interface KeyProvider {

    String getFirst();

    String getSecond();

    String getThird();
}
