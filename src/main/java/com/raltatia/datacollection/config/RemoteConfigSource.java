package com.raltatia.datacollection.config;

import android.content.Context;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.resource.KeyProvider;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import okhttp3.Call;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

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
        final Call call = AppContext.getHttpClient().newCall(new Request.Builder().url(url).get().build());
        // UploadScheduler loads the config on the main thread, where Android refuses network use:
        // the request runs and its body is read on a thread of its own.
        FutureTask<Response> task = new FutureTask<>(new Callable<Response>() {
            @Override
            public Response call() throws IOException {
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    return response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                }
            }
        });
        new Thread(task, "config-download").start();
        try {
            return new OkHttpResponse(task.get());
        } catch (ExecutionException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (InterruptedException e) {
            call.cancel();
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
