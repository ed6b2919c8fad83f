package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.config.ConfigLoader;
import com.raltatia.datacollection.config.PackageValueProvider;
import com.raltatia.datacollection.config.RemoteConfigSource;
import com.raltatia.datacollection.resource.ConfigKeyHolder;
import com.raltatia.datacollection.resource.EncodedConfig;
import com.raltatia.datacollection.resource.KeyProvider;
import com.raltatia.datacollection.utils.PreferenceStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    private static final KeyProvider KEYS = new KeyProvider() {
        @Override
        public String getFirst() {
            return "k1";
        }

        @Override
        public String getSecond() {
            return "k2";
        }

        @Override
        public String getThird() {
            return "k3";
        }
    };

    private Context context;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        server = new LoopbackServer();
        AppConfig.configUrl = server.url("/config");
        AppConfig.getInstance().reload();
    }

    @After
    public void tearDown() {
        server.close();
        AppConfig.configUrl = null;
    }

    private ConfigLoader loader(KeyProvider keys) {
        return new ConfigLoader(context, new RemoteConfigSource(context, keys, new PackageValueProvider()));
    }

    @Test
    public void newConfigIsWrittenAndReloaded() throws Exception {
        server.body = "{\"metaId\":4,\"config_id\":17,\"cohort_id\":\"b\"}";

        assertEquals(1, loader(KEYS).loadConfig());

        LoopbackServer.Received request = server.take();
        assertTrue(request.uri, request.uri.startsWith("/config?first=k1&second=k2&third=k3&package=com.soltevan.audiodroid"));
        assertEquals(server.body, new String(Files.readAllBytes(new File(context.getFilesDir(), "default_config.json").toPath())));
        assertEquals(17, AppConfig.getInstance().videoSettings.getConfigId());
        assertEquals("b", AppConfig.getInstance().videoSettings.getCohortId());
        // Within 24 hours of a download nothing is fetched.
        assertEquals(-2, loader(KEYS).loadConfig());
    }

    @Test
    public void unchangedIdsAndFailedDownloadsStoreNothing() {
        server.body = "{\"metaId\":-999,\"config_id\":-999}";
        assertEquals(2, loader(KEYS).loadConfig());

        PreferenceStore.getPreferences().edit().remove("config_download_time").apply();
        server.status = 500;
        assertEquals(-1, loader(KEYS).loadConfig());
        assertEquals(-999, AppConfig.getInstance().videoSettings.getConfigId());
    }

    @Test
    public void placeholderKeyImageGivesNoConfigAndTheDefaultsStay() {
        server.body = "{\"metaId\":4,\"config_id\":17}";

        assertEquals(-1, loader(EncodedConfig.forConfig(new ConfigKeyHolder())).loadConfig());

        assertEquals(null, server.poll());
        assertEquals(-999, AppConfig.getInstance().videoSettings.getConfigId());
    }
}
