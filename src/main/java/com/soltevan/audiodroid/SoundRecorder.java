package com.soltevan.audiodroid;

import android.app.Activity;

/**
 * The recorder screen (started with requests 1 and 3).
 */
public class SoundRecorder extends Activity {

    static SoundRecorder current;
    /** 0: the Java recorder through MeterSource; otherwise the engine's */
    int writer = 0;
    static int recordingState;
}
