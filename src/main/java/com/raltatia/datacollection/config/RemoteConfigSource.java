package com.raltatia.datacollection.config;

import android.content.Context;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.resource.KeyProvider;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Downloads the config from AppConfig.configUrl, with the three keys and the app's two values as
 * query parameters. With no server or no keys the download fails with an IOException.
 */
public final class RemoteConfigSource {

    private final Context context;
    private final KeyProvider keys;
    private final ContextValueProvider values;

    public RemoteConfigSource(Context context, KeyProvider keys, ContextValueProvider values) {
        this.context = context;
        this.keys = keys;
        this.values = values;
    }

    public final HttpResult download() throws IOException {
        HttpUrl base = AppConfig.configUrl == null ? null : HttpUrl.parse(AppConfig.configUrl);
        if (base == null) {
            throw new IOException("no config server");
        }
        String first;
        String second;
        String third;
        try {
            first = keys.getFirst();
            second = keys.getSecond();
            third = keys.getThird();
        } catch (RuntimeException e) {
            throw new IOException("config keys unreadable", e);
        }
        if (first == null || second == null || third == null) {
            throw new IOException("no config keys");
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("first", first)
                .addQueryParameter("second", second)
                .addQueryParameter("third", third)
                .addQueryParameter("package", values.getPrimaryValue(context))
                .addQueryParameter("version", values.getSecondaryValue(context))
                .build();
        Request request = new Request.Builder().url(url).get().build();
        return new OkHttpResponse(AppContext.getHttpClient().newCall(request).execute());
    }
}
