package com.raltatia.datacollection.util;

import com.raltatia.datacollection.utils.ByteEncoder;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

/**
 * Signs a request body: header X-SIGNATURE is the hex HMAC-SHA256 of the body under the key. A
 * null or empty key signs nothing.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    public static void sign(byte[] body, Request.Builder builder, String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            builder.addHeader("X-SIGNATURE", ByteEncoder.encode(mac.doFinal(body), ""));
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
