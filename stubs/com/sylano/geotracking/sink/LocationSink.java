package com.sylano.geotracking.sink;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location record stream (a Kinesis stream reached through an identity pool),
 * which can't be had here: it keeps the records that TrackingManager sends, per stream name.
 */
public class LocationSink {
    private static final List<String> s_records = new ArrayList<>();

    private final String m_stream;

    public LocationSink(String stream, String pool_id) {
        m_stream = stream;
    }

    public void save(String record) {
        synchronized (s_records) {
            s_records.add(m_stream + " " + record);
        }
    }

    /** The records saved so far, each prefixed with its stream name. */
    public static List<String> records() {
        synchronized (s_records) {
            return new ArrayList<>(s_records);
        }
    }
}
