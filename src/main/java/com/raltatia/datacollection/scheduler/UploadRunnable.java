package com.raltatia.datacollection.scheduler;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.util.RequestSigner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends the daily payload once and records the outcome in the given upload record.
 */
final class UploadRunnable implements Runnable
{
    private DailyUploader owner;
    private UploadHistory.UploadRecord request;
    
    UploadRunnable(final DailyUploader owner, final UploadHistory.UploadRecord request) {
        this.owner = owner;
        this.request = request;
    }
    
    @Override
    public final void run() {
        final JSONObject payload = DailyPayload.create();
        byte[] bytes;
        try {
            bytes = payload.toString().getBytes("utf-8");
        }
        catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported on Java, so this branch is not reached in practice.
            bytes = new byte[0];
        }
        final Request.Builder builder = new Request.Builder();
        UploadTimer.getInstance();
        final Request.Builder requestBuilder = builder.url(UploadTimer.getUploadUrl(MeasurementType.DAILY)).addHeader("Accept", "*/*").addHeader("X-CLIENT-ID", AppConfig.getInstance().getClientId()).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes));
        // Gets the same byte array used as the body, so both must come from one payload.
        RequestSigner.sign(bytes, requestBuilder, AppConfig.getInstance().getSigningKey());
        this.request.payloadSize = bytes.length;
        final long currentTimeMillis = System.currentTimeMillis();
        Response response;
        try {
            response = AppContext.getHttpClient().newCall(requestBuilder.build()).execute();
        }
        catch (IOException ex2) {
            // A network failure is recorded as failed instead of being thrown.
            response = null;
        }
        if (response != null) {
            this.request.setResponseCode(response.code());
            // Closed without reading the body, which releases the connection.
            response.close();
        }
        else {
            this.request.setFailed();
        }
        // The duration covers only the request, and the timestamp is the end time. Each attempt
        // counts 1.
        this.request.duration = System.currentTimeMillis() - currentTimeMillis;
        this.request.timestamp = System.currentTimeMillis();
        this.request.count = 1L;
        this.request.save();
    }
}
