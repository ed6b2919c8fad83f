/*
 * Turns an identifier into a VideoSource. fetch formats the template with the identifier,
 * downloads the response with a fixed desktop-browser User-Agent, and passes the body to the
 * subclass's parseResponse. It then tells the listener either that a source is ready or that there
 * is none. The download is skipped when the identifier is empty or the network settings report
 * disabled, and any request failure yields an empty body, so parseResponse must cope with "".
 */
package com.raltatia.datacollection.measurements.video;

import android.text.TextUtils;

import com.raltatia.datacollection.util.NetworkSettings;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ac;
import okhttp3.z;

public abstract class UrlFetcher {

    private NetworkSettings settings;

    UrlFetcher(NetworkSettings settings) {
        this.settings = settings;
    }

    public final void fetch(String abt, String template, SourceListener listener) {
        new StringBuilder("[").append(abt).append("]");
        String responseBody = this.download(abt, template);
        VideoSource source = this.parseResponse(responseBody);
        // parseResponse must return a non-null source, because isValid is called on it directly;
        // validity means a non-empty URL.
        if (source.isValid()) {
            listener.onSourceReady(source);
        } else {
            listener.onNoSource();
        }
    }
    private String download(String abt, String template) {
        String responseBody = "";
        // An empty or null identifier, or disabled settings, skips the request entirely and leaves
        // responseBody as "".
        if (!TextUtils.isEmpty(abt) && settings.isEnabled()) {
            OkHttpClient client = new OkHttpClient();
            // The template is passed to String.format with the identifier as its only argument.
            // For example, a template ending in "/%s" with abt "x" yields a URL ending in "/x".
            z.a_2 requestBuilder = (new z.a_2())
                    .a(String.format(template, abt))
                    .a("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64)" +
                            " AppleWebKit/537.36 (KHTML, like Gecko)" +
                            " Chrome/39.0.2171.71" +
                            " Safari/537.36" +
                            " Edge/12.0");
            z request = requestBuilder.b();
            ac body = null;
            try {
                body = client.a(request).a().g();
                responseBody = body.f();
            } catch (IOException | IllegalStateException e) {
                // a failed request yields an empty body
            } finally {
                // Closing in finally releases the body even when reading it throws. body stays
                // null if the failure happened before a body was obtained.
                if (body != null) {
                    body.close();
                }
            }
        }
        return responseBody;
    }

    /**
     * Receives the downloaded text, which may be empty; the returned source decides between
     * onSourceReady and onNoSource.
     */
    public abstract VideoSource parseResponse(String resp);
}
