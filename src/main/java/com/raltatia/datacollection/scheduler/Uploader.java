package com.raltatia.datacollection.scheduler;

import android.database.Cursor;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.SingleMeasurement;
import com.raltatia.datacollection.util.RequestSigner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the stored rows of a measurement type.
 */
public class Uploader {

    public enum UploadType {
        STANDARD,
        DAILY
    }

    /**
     * Posts the rows of the type's table as a JSON array, with the daily upload's headers and
     * signature, deletes them once the server accepts them, and records the attempt. The
     * measurement and its result are not read: the rows are.
     */
    static void saveMeasurement(MeasurementType type, SingleMeasurement measurement, ContentValuesWriter prototype, UploadType uploadType) {
        if (type.table == null) {
            return;
        }
        ScanStore.ensureOpen();
        JSONArray rows = new JSONArray();
        long lastId = -1L;
        Cursor cursor = ScanStore.database.query(type.table, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), value(cursor, i));
                }
                lastId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                rows.put(row);
            }
        } catch (JSONException e) {
            return;
        } finally {
            cursor.close();
        }
        if (rows.length() == 0) {
            return;
        }
        byte[] bytes = rows.toString().getBytes(StandardCharsets.UTF_8);
        Request.Builder builder = new Request.Builder().url(UploadTimer.getUploadUrl(type))
                .addHeader("Accept", "*/*").addHeader("X-CLIENT-ID", AppConfig.getInstance().getClientId())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes));
        RequestSigner.sign(bytes, builder, AppConfig.getInstance().getSigningKey());
        UploadHistory.UploadRecord record = new UploadHistory.UploadRecord();
        record.uploadType = uploadType;
        record.payloadSize = bytes.length;
        record.count = rows.length();
        long start = System.currentTimeMillis();
        try (Response response = AppContext.getHttpClient().newCall(builder.build()).execute()) {
            record.setResponseCode(response.code());
            if (response.isSuccessful()) {
                ScanStore.database.delete(type.table, "_id <= ?", new String[] {String.valueOf(lastId)});
            }
        } catch (IOException e) {
            record.setFailed();
        }
        record.duration = System.currentTimeMillis() - start;
        record.timestamp = System.currentTimeMillis();
        record.save();
    }

    private static Object value(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_NULL:
                return JSONObject.NULL;
            default:
                return cursor.getString(i);
        }
    }
}
