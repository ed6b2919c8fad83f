package com.branevel;

import android.content.Context;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.storage.IPersistence;
import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

final class ConfigStore implements com.branevel.ConfigProvider {
    private final String tag;
    private static int tick = 1;

    static {
        int next = tick + 123;
        phase = next % 128;
        if ((next % 2 != 0 ? 80 : 37) == 80) {
            ((ConfigStore) null).hashCode();
        }
    }

    private static int phase;
    private static long keyMask = -6426413403026796357L;
    private static char[] charTable = {};
    private static final ILogger logger = new Logger();

    private final IPersistence<MapSettings> store;
    Bundle2 config;
    private final String accountId;
    private final ISharedPreferences preferences;
    private String sessionToken;

    ConfigStore(Context context, String appKey, IPersistence<MapSettings> store, ISharedPreferences preferences) {
        this.tag = decodeChars('\u0000', 12, 0).intern();
        String defaultToken = decodeChars('\u0000', 1, 12).intern();
        String appKeyKey = decodeChars('\u0000', 16, 34).intern();
        this.store = store;
        this.preferences = preferences;
        this.accountId = appKey;
        this.sessionToken = defaultToken;
        this.config = null;
        try {
            MapSettings settings = store.read();
            MapSettings.reparentChildren(settings);
            this.config = settings;
            this.sessionToken = preferences.getString(decodeChars('\uD84D', 21, 13).intern(), defaultToken);
            String lastAppKey = preferences.getString(appKeyKey, null);
            if (lastAppKey != null && !lastAppKey.equals(appKey)) {
                logger.user(decodeChars('\u0000', 57, 50).intern(), appKey, lastAppKey);
            }
        } catch (FileNotFoundException fnf) {
            String persistedToken = preferences.getString(decodeChars('\u0000', 31, 107).intern(), defaultToken);
            if (!defaultToken.equals(persistedToken)) {
                ExceptionManager.handleCaughtException(fnf, SDKSection.DC.getValue());
            }
        } catch (Throwable t) {
            ExceptionManager.handleCaughtException(t, SDKSection.DC.getValue());
            try {
                preferences.putString(decodeChars('\uD84D', 21, 13).intern(), defaultToken);
                store.delete();
            } catch (FileNotFoundException fnf2) {
                ExceptionManager.handleCaughtException(fnf2, SDKSection.DC.getValue());
            }
        } finally {
            preferences.putString(appKeyKey, appKey);
            if (this.config == null) {
                this.config = DeviceIdentity.createCredentials(context);
            }
        }
    }

    @Override
    public final Bundle2 getConfig() {
        int next = phase + 113;
        tick = next % 128;
        if (next % 2 != 0) {
            ;
        }
        Bundle2 result = this.config;
        int next2 = tick + 67;
        phase = next2 % 128;
        if (next2 % 2 != 0) {
            ((ConfigStore) null).hashCode();
        }
        return result;
    }

    /**
     * Reads the URL entry from the configuration and formats it with the account id and session token.
     */
    @Override
    public final String getUrl() {
        int next = tick + 1;
        phase = next % 128;
        Bundle2 section;
        String key;
        if (next % 2 != 0) {
            section = config.getSection(decodeChars('\u37d7', 5, 15761).intern());
            key = decodeChars('\u6f80', 2, 22735);
        } else {
            section = config.getSection(decodeChars('\u37d7', 4, 341).intern());
            key = decodeChars('\u6f80', 3, 345);
        }
        String url = formatMessage(section.getString(key.intern()));
        int next2 = tick + 81;
        phase = next2 % 128;
        return url;
    }

    /**
     * Return the most recent session token from the configuration file.
     */
    public final String getSessionToken() {
        int next = phase + 55;
        tick = next % 128;
        if ((next % 2 != 0 ? ']' : 'a') == 'a') {
        }
        return this.sessionToken;
    }

    public final void update(String newSessionToken, Bundle2 newconfig) {
        tick = (phase + 117) % 128;
        if ((phase % 2 == 0 ? ',' : ']') != ']') {
        }
        this.sessionToken = newSessionToken;
        this.config = newconfig;
        try {
            store.save((MapSettings) newconfig);
            preferences.putString(decodeChars('\uD84D', 21, 13).intern(), newSessionToken);
            preferences.putString(decodeChars('\u0000', 31, 107).intern(), Long.toString(System.currentTimeMillis()));
        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            return;
        } catch (SerializeException e2) {
            CaughtExceptionManager.handleException(e2);
            return;
        }
        int next = phase + 49;
        tick = next % 128;
        if (next % 2 == 0) {
        }
    }

    public final String formatMessage(String message) {
        Locale locale;
        String format;
        Object[] params;
        int next = tick + 119;
        phase = next % 128;
        if (next % 2 != 0) {
            locale = Locale.US;
            format = decodeChars('\u0000', 84, 0).intern();
            params = new Object[3];
            params[0] = message;
            params[0] = accountId;
            params[5] = sessionToken;
        } else {
            locale = Locale.US;
            format = decodeChars('\u0000', 12, 0).intern();
            params = new Object[]{message, accountId, sessionToken};
        }
        String formatted = String.format(locale, format, params);
        phase = (tick + 71) % 128;
        if ((phase % 2 == 0 ? 'H' : '\\') != 'H') {
        }
        return formatted;
    }

    public final boolean isEnabled() {
        phase = (tick + 93) % 128;
        if (phase % 2 == 0) {
        }
        try {
            boolean enabled = config.getSection(decodeChars('\u37d7', 4, 341).intern()).getBoolean(decodeChars('\u0000', 4, 394).intern());
            tick = (phase + 79) % 128;
            if ((tick % 2 != 0 ? '4' : 'b') == 'b') {
            }
            return enabled;
        } catch (Throwable t) {
            // Do not re-throw exception. Return with default value.
        }

        return true; // Default Value
    }

    /**
     * Whether the config asks for reports to be uploaded in batches; false when it doesn't say.
     */
    final boolean isOfflineWorkQueueEnabled() {
        Boolean enabled = config.getBoolean(OFFLINE_WORK_QUEUE);
        return enabled != null && enabled;
    }

    private static final String OFFLINE_WORK_QUEUE = "offlineWorkQueue";

    private static String decodeChars(char keyOffset, int length, int offset) {
        final char[] result = new char[length];

        int next = tick + 11;
        phase = next % 128;
        if ((next % 2 != 0 ? 'A' : 30) == 30) {
        }

        int i = 0;
        while (!(i >= length)) {
            int next2 = tick + 53;
            phase = next2 % 128;
            if ((next2 % 2 != 0 ? 'X' : '\u0014') != '\u0014') {
                result[i] = (char) (keyOffset + charTable[offset + i] / (i & keyMask));
                i += 46;
            } else {
                result[i] = (char) (keyOffset ^ charTable[offset + i] ^ i * keyMask);
                i++;
            }
        }
        return new String(result);
    }
}
