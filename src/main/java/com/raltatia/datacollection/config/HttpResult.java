package com.raltatia.datacollection.config;

/**
 * Minimal view of an HTTP response: a success flag and the body text.
 */
public interface HttpResult
{
    boolean isSuccessful();
    
    String getBody();
}
