package com.branevel.core.io;

import com.branevel.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Queued JSON request that stays valid until its expiry time passes or its retry limit is reached.
 */
public class JsonRequestItem implements IRestrictedFolderItem {
    private String url;
    private String jsonData;
    private long expiryTime;
    private int maxRetries;
    private int numberOfRetries;
    private long timestamp;

    static {
        new Logger();
    }

    public JsonRequestItem(String url, String jsonData, long expiryTime) {
        this(url, jsonData, System.currentTimeMillis(), expiryTime);
    }

    public JsonRequestItem(String url, String jsonData, long timestamp, long expiryTime) {
        // Defaults the retry limit to 5.
        this(url, jsonData, timestamp, expiryTime, 5);
    }

    /**
     * A maxRetries of zero or less turns off the retry limit, so only expiry can then invalidate
     * the item.
     */
    public JsonRequestItem(String url, String jsonData, long timestamp, long expiryTime, int maxRetries) {
        this.url = url;
        this.jsonData = jsonData;
        this.numberOfRetries = 0;
        this.timestamp = timestamp;
        this.expiryTime = expiryTime;
        this.maxRetries = maxRetries;
    }

    public String getUrl() {
        return url;
    }

    public String getJsonData() {
        return jsonData;
    }

    public int getNumberOfRetries() {
        return numberOfRetries;
    }

    /**
     * Returns the count after incrementing, so the first call returns 1.
     */
    public int increaseNumberOfRetries() {
        return ++numberOfRetries;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            out.defaultWriteObject();
        } catch (IOException ioException) {
            throw ioException;
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            in.defaultReadObject();
        } catch (IOException ioException) {
            throw ioException;
        } catch (ClassNotFoundException e) {
            throw e;
        }
    }

    @Override
    public long getItemTimestamp() {
        return timestamp;
    }

    /**
     * Expiry is inclusive: an expiryTime equal to now is already expired. With maxRetries 5, the
     * item is invalid after the fifth increaseNumberOfRetries call.
     */
    @Override
    public boolean isValid() {
        // check expiry time
        boolean expired = expiryTime <= System.currentTimeMillis();
        // check number of tries
        boolean tooManyTries = maxRetries > 0 && maxRetries <= numberOfRetries;

        // not valid if expired or too many tries to send
        return !(expired || tooManyTries);
    }
}
