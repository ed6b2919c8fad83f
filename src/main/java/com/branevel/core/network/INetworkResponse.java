package com.branevel.core.network;

import java.util.Map;

public interface INetworkResponse {

    int getStatusCode();

    byte[] getData();

    Map<String, String> getHeaders();

    boolean isNotModified();

    long getNetworkResponseTimeMs();
}
