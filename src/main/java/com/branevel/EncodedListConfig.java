package com.branevel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A downloaded list config (decrypted and unzipped JSON) as it is persisted.
 */
final class EncodedListConfig implements Serializable {
    private final MapSettings settings;

    private EncodedListConfig(MapSettings settings) {
        this.settings = settings;
    }

    static EncodedListConfig fromBytes(byte[] data) throws JSONException {
        return new EncodedListConfig(JsonReader.read(new JSONObject(new String(data, Charset.forName("UTF-8")))));
    }
}
