package com.raltatia.datacollection.config;

import android.content.Context;

import com.raltatia.datacollection.measurements.video.VideoSettings;
import com.raltatia.datacollection.utils.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the remote config at most once per 24 hours and stores it only when its ids differ from
 * the loaded ones.
 */
public final class ConfigLoader
{
    private final RemoteConfigSource configSource;
    private final Context context;
    
    public ConfigLoader(final Context context, final RemoteConfigSource configSource) {
        this.context = context;
        this.configSource = configSource;
    }
    
    /**
     * Returns 1 when written and reloaded, 2 when unchanged, -1 when the download fails or cannot
     * be parsed, -2 when fetched within 24 hours, -3 with no context, -4 when the write fails.
     */
    public final int loadConfig() {
        if (this.context == null) {
            return -3;
        }
        final File file = new File(this.context.getFilesDir().getAbsolutePath() + "/default_config.json");
        boolean exists = file.exists();
        if (!exists) {
            try {
                // A failed create is ignored and the download below still runs.
                exists = file.createNewFile();
            }
            catch (IOException ex) {}
        }
        final StringBuilder sb = new StringBuilder("createConfigurationFileIfDoesNotExist(): File exist = ");
        sb.append(exists);
        sb.append(" length: ");
        sb.append(file.length());
        final StringBuilder sb2 = new StringBuilder("path: ");
        sb2.append(file.getAbsolutePath());
        final long currentTimeMillis = System.currentTimeMillis();
        // 86400000 ms is 24 h. A missing timestamp reads as 0, so the first call always downloads.
        if (PreferenceStore.getPreferences().getLong("config_download_time", 0L) + 86400000L < currentTimeMillis) {
            try {
                final HttpResult response = this.configSource.download();
                if (response.isSuccessful()) {
                    // Stamped before parsing, so even a malformed body blocks further downloads
                    // for 24 hours.
                    PreferenceStore.setConfigDownloadTime(System.currentTimeMillis());
                    final String body = response.getBody();
                    final JSONObject jsonObject = new JSONObject(body);
                    final AppConfig value = AppConfig.getInstance();
                    final VideoSettings settings = value.videoSettings;
                    final int metaIdCurrent = settings.getMetaId();
                    final int configIdCurrent = settings.getConfigId();
                    final String cohortCurrent = settings.getCohortId();
                    final int metaId = new SafeJson(jsonObject).getInt("metaId", -999);
                    final int configId = new SafeJson(jsonObject).getInt("config_id", -999);
                    final String cohort = new SafeJson(jsonObject).getString("cohort_id", "");
                    final ConfigValues.Builder builder = new ConfigValues.Builder();
                    builder.configIdCurrent = configIdCurrent;
                    builder.configId = configId;
                    builder.cohortCurrent = cohortCurrent;
                    builder.cohort = cohort;
                    builder.metaIdCurrent = metaIdCurrent;
                    builder.metaId = metaId;
                    final ConfigValues values = new ConfigValues(builder, (byte)0);
                    // Only store the downloaded config when it differs from the current one
                    if (!(values.metaIdCurrent != values.metaId || values.configIdCurrent != values.configId || !values.cohortCurrent.equals(values.cohort))) {
                        return 2;
                    }
                    // Mode 0 is private mode, which replaces the existing file contents.
                    if (this.writeFile("default_config.json", body)) {
                        // Reloads only after the write succeeds.
                        value.reload();
                        return 1;
                    }
                    return -4;
                }
            }
            catch (IOException | JSONException | IllegalStateException ex2) {}
            return -1;
        }
        return -2;
    }
    
    private boolean writeFile(final String name, final String s) {
        FileOutputStream outputStream = null;
        try {
            outputStream = this.context.openFileOutput(name, 0);
            outputStream.write(s.getBytes());
        }
        catch (IOException | NullPointerException ex) {
            return false;
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex) {}
            }
        }
        return true;
    }
}
