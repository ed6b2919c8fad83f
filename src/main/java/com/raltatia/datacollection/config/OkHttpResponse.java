package com.raltatia.datacollection.config;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpResponse implements HttpResult
{
    private final Response response;
    
    OkHttpResponse(final Response response) {
        this.response = response;
    }
    
    @Override
    public final boolean isSuccessful() {
        return this.response.isSuccessful();
    }
    
    @Override
    public final String getBody() {
        // The body is closed in finally, so it can be read only once per response.
        final ResponseBody body = this.response.body();
        try {
            return new String(body.bytes());
        }
        catch (IOException ex) {
            final StringBuilder sb = new StringBuilder("Cannot read response body for request: ");
            sb.append(this.response.request().url());
        }
        finally {
            body.close();
        }
        // A read failure gives an empty string, never null.
        return new String(new byte[0]);
    }
}
