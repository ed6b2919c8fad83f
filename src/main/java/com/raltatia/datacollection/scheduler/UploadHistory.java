package com.raltatia.datacollection.scheduler;

import android.content.SharedPreferences;

import com.raltatia.datacollection.utils.PreferenceStore;

/**
 * The last attempt and the last successful send of each upload type, kept in the preferences.
 */
public final class UploadHistory {

    private static final UploadHistory instance = new UploadHistory();

    private UploadHistory() {
    }

    public static UploadHistory getInstance() {
        return instance;
    }

    static long getLastAttemptTime(Uploader.UploadType type) {
        return PreferenceStore.getPreferences().getLong("upload_attempt_" + type.name(), 0L);
    }

    static long getLastSendTime(Uploader.UploadType type) {
        return PreferenceStore.getPreferences().getLong("upload_send_" + type.name(), 0L);
    }

    static void reset(Uploader.UploadType type) {
        PreferenceStore.getPreferences().edit().remove("upload_attempt_" + type.name()).remove("upload_send_" + type.name()).apply();
    }

    /**
     * One upload attempt; save() stamps the attempt time and, on a 2xx response, the send time.
     */
    public static final class UploadRecord {

        public Uploader.UploadType uploadType;
        public long payloadSize;
        public long duration;
        public long timestamp;
        public long count;
        public int responseCode = -1;

        public final void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public final void setFailed() {
            this.responseCode = -1;
        }

        public final void save() {
            SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
            editor.putLong("upload_attempt_" + uploadType.name(), timestamp);
            if (responseCode >= 200 && responseCode < 300) {
                editor.putLong("upload_send_" + uploadType.name(), timestamp);
            }
            editor.apply();
            if (uploadType == Uploader.UploadType.STANDARD) {
                UploadTimer.lastAttemptTime = timestamp;
            }
        }
    }
}
