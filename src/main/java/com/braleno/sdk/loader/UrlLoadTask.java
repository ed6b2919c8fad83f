/*
 * Fetches a URL as text, turns it into an instance of the result type and lets subclasses
 * post-process it on the worker. loadResponse drives the request with one retry on connection
 * failures. parseResponse builds the value by reflection, and processResult is the hook whose
 * exceptions become the result's error. Cancellation at any checkpoint returns null.
 */
package com.braleno.sdk.loader;

import com.braleno.sdk.util.Reflection;
import com.braleno.sdk.util.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UrlLoadTask<T> extends LoadTask<T> {

    /**
     * Given to the constructor and returned by getUrl, which fetch passes to HttpHelper along with
     * the URL being called.
     */
    private final String url;

    public UrlLoadTask(Class<T> resultType) {
        this(resultType, null, null);
    }

    public UrlLoadTask(Class<T> resultType, LoadCallback<T> c) {
        this(resultType, null, c);
    }

    public UrlLoadTask(Class<T> resultType, String requestUrl, LoadCallback<T> c) {
        super(resultType, c);
        this.url = requestUrl;
    }

    @Override
    protected LoadResult<T> doInBackground(String... urls) {
        return loadResponse(urls);
    }

    protected LoadResult<T> loadResponse(String... source) {

        if (isCancelled()) return null;

        LoadResult<T> result = null;

        // With no source URL, result stays null and processResult still runs with null.
        if (source != null && source.length > 0) {
            String urlToCall = source[0];
            int attempt = 0;

            // Example: a first SocketTimeoutException sets attempt to 1 and leaves result null, so
            // the loop waits 300 ms and tries once more; a second one sets attempt to 2 and stores
            // the error. Any other throwable stops the loop at once.
            while (attempt < 2 && result == null) {
                if (attempt > 0) {
                    Logger.log(tag, "Attempting new retry to get response from server");
                    sleepUninterrupted(300);
                }
                try {
                    Logger.debug(tag, "Making request to " + urlToCall);
                    URL url = new URL(urlToCall);
                    String responseStr = fetch(url);
                    result = parseResponse(responseStr);
                    Logger.debug(tag, "Response received.");
                } catch (ConnectException | SocketTimeoutException e) {
                    Logger.log(tag, "Error connecting with server: " + Logger.stackTrace(e));
                    attempt++;
                    // Keep the error only when no retry is left
                    if (attempt >= 2) {
                        result = new LoadResult<>(e);
                    }
                } catch (Throwable e) {
                    // Failed to parse or fetch data
                    result = new LoadResult<>(e);
                }
            }
        }

        if (isCancelled()) return null;

        try {
            processResult(result);
        } catch (Throwable e) {
            //Filter errors that may have already been processed
            if (result != null && result.error == null) {
                result.error = e;
            }
        }
        if (isCancelled()) return null;
        return result;
    }

    protected String fetch(URL url) throws IOException {
        return HttpHelper.request(url, getUrl());
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    protected void processResult(LoadResult<T> result) throws Throwable {
        //Subclasses define their own processing routine
    }

    private LoadResult<T> parseResponse(String responseStr) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        // A Void task needs no body parsing and succeeds with a null value.
        if (resultType.equals(Void.class)) {
            return new LoadResult<>((T) null);
        }
        // Constructs the result type from the response text through Reflection, by class name.
        Object res = Reflection.newInstance(resultType.getName(), responseStr);
        @SuppressWarnings("unchecked")
        T castedRes = (T) res;
        return new LoadResult<>(castedRes);
    }

    private void sleepUninterrupted(long millis) {
        for (; ; ) {
            long started = System.currentTimeMillis();
            try {
                Thread.sleep(millis);
                break;
            } catch (InterruptedException e) {
                // On interrupt the sleep resumes for the remaining time. Example: 300 ms
                // interrupted after 100 ms sleeps about 200 ms more.
                long rest = started + millis;
                if (rest > System.currentTimeMillis()) {
                    millis = rest - System.currentTimeMillis();
                } else {
                    break;
                }
            }
        }
    }

    protected String getUrl() {
        return url;
    }

}
