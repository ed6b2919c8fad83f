package com.raltatia.datacollection.config;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.video.VideoSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loaded config (files/default_config.json, written by ConfigLoader) and the SDK's server
 * settings. The SDK's config and upload servers are not in this tree: their URLs and the upload
 * credentials are settings with no default, and without them nothing is downloaded or uploaded.
 */
public final class AppConfig {

    /** Setting: the URL the public IP is read from. */
    public static String publicIpUrl = "https://api.ipify.org?format=txt";
    /** Setting: the config server's URL; null means no config server. */
    public static String configUrl;
    /** Setting: the upload server's base URL; the type's name is appended. */
    public static String uploadUrl;
    /** Setting: the client id sent with uploads. */
    public static String clientId = "";
    /** Setting: the key uploads are signed with; null signs nothing. */
    public static String signingKey;

    public VideoSettings videoSettings = new VideoSettings(-999, -999, "");
    public final ScanConfig scanConfig = new ScanConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reads the stored config; a missing, empty or unreadable file leaves the defaults.
     */
    public final synchronized void reload() {
        File file = new File(AppContext.context.getFilesDir(), "default_config.json");
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            SafeJson json = new SafeJson(new JSONObject(out.toString("UTF-8")));
            videoSettings = new VideoSettings(json.getInt("metaId", -999), json.getInt("config_id", -999), json.getString("cohort_id", ""));
        } catch (IOException | JSONException e) {
            videoSettings = new VideoSettings(-999, -999, "");
        }
    }

    public final String getClientId() {
        return clientId;
    }

    public final String getSigningKey() {
        return signingKey;
    }

    /**
     * Wi-Fi scan results are stored at most once per interval.
     */
    public static final class ScanConfig {

        public boolean isEnabled() {
            return true;
        }

        public long getIntervalMs() {
            return 900000L;
        }
    }

    static final class Holder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
