package com.soltevan.audiodroid;

/**
 * One track of a saved project (Gson); the one-letter names are the file's field names.
 */
public class ProjectTrack {
    /** the track's WAV file */
    String a;
    /** offset in ms */
    int b;
    /** volume times 50 */
    int c;
    /** selection start and end in pixels */
    int d, e;
    /** the twenty effect values times 100 */
    int[] f = new int[20];
}
