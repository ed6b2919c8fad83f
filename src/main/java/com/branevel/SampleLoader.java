package com.branevel;

import android.content.Context;
import android.os.Build;

import com.branevel.core.log.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Source that reads two intervals from a response and stores an optional
 * group of settings values in the preferences.
 */
final class SampleLoader extends BaseSource {

    static {
        sequenceNext = 1;
        new Logger();
        int i = SampleLoader.sequenceLast + 125;
        sequenceNext = i % 128;
        if (i % 2 == 0) {

        }
    }

    SampleLoader(Context context) {
        super(decodeText('\uf58a',4,0).intern(), context);

    }

    @Override
    public final boolean supportedByOs() {

        int i = sequenceLast + 125;
        sequenceNext = i % 128;
        int i2 = i % 2;
        if ((Build.VERSION.SDK_INT < 23 ? 'S' : '?') == 'S') {
            int x = sequenceLast + 67;
            sequenceNext = x % 128;
            int x2 = x % 2;
            if ((x % 2 == 0 ? 'S' : 'Y') == 'S') {

            }
            return true;
        }

        return false;
    }

    @Override
    final List<TimedValue> buildJobs(Bundle2 responseData) {
        int x = sequenceNext + 61;
        sequenceLast = x % 128;
        int x2 = x % 2;
        long sessionCheckInterval = responseData.getLong(decodeText('\u195a',13,4).intern());
        long sessionUploadInterval = responseData.getLong(decodeText('\ue50a',16,17).intern());


        try {
            if (responseData.hasValue(decodeText('\0',2,33).intern())) {
                Bundle2 settings = responseData.getSection(decodeText('\0',2,33).intern());
                final AppContext pref = new PreferencesProvider(getContext());
                double value = settings.getDouble(decodeText('\u14af',1,35).intern());
                pref.getPreferences().putDouble(decodeText('\u9cc2',11,36).intern(), value);
                double value1 = settings.getDouble(decodeText('\0',1,47).intern());
                pref.getPreferences().putDouble(decodeText('\u310f',11,48).intern(), value1);
                double value2 = settings.getDouble(decodeText('\0',1,59).intern());
                pref.getPreferences().putDouble(decodeText('\0',11,60).intern(), value2);
                double value3 = settings.getDouble(decodeText('\ubb0c',1,71).intern());
                pref.getPreferences().putDouble(decodeText('\u9aad',11,72).intern(), value3);
                int x6 = sequenceNext + 9;
                sequenceLast = x6 % 128;
                int x7 = x6 % 2;
            }
            int x8 = sequenceNext + 107;
            sequenceLast = x8 % 128;
            if ((x8 % 2 != 0 ? '/' : 'Z') == 'Z') {
            }
        } catch (Throwable throwable) {
            // failing to store the settings does not affect the returned intervals
        }
        return Arrays.asList(new TimedValue(sessionUploadInterval, AlarmScheduler.sessionJobTag),
                new TimedValue(sessionCheckInterval, AlarmScheduler.syncJobTag));
    }

    private static String decodeText(char c, int length,int offset) {
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            if (index >= length) {
                return new String(chars);
            }
            int step = sequenceNext + 43;
            sequenceLast = step % 128;
            if (step % 2 == 0) {
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ c);
                index++;
            } else {
                chars[index] = (char) (int) ((encodedChars[offset >>> index] - (index ^ xorKey)) / c);
                index += 65;
            }
            int nextStep = sequenceNext + 89;
            sequenceLast = nextStep % 128;
            int parity = nextStep % 2;
        }
    }

    private static int sequenceLast;
    private static int sequenceNext;

    private static long xorKey = -826464569841705087L ^ 0;
    private static char[] encodedChars = {};
}
