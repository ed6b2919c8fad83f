package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.tables.SignalTable.SignalColumn;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.RecordWriter;

/**
 * The latest signal sample of one SIM, in the columns of SignalTable.
 */
public final class SignalReading implements ContentValuesWriter {

    final long time;
    final int networkType;
    final Integer state;
    final Integer roaming;
    final long samples;

    SignalReading(long time, int networkType, Integer state, Integer roaming, long samples) {
        this.time = time;
        this.networkType = networkType;
        this.state = state;
        this.roaming = roaming;
        this.samples = samples;
    }

    @Override
    public final ContentValues populate(ContentValues cv) {
        RecordWriter.put(cv, SignalColumn.TIME.getName(), time);
        RecordWriter.put(cv, SignalColumn.NETWORK_TYPE.getName(), networkTypeName(networkType));
        RecordWriter.put(cv, SignalColumn.NETWORK_TYPE_INT.getName(), String.valueOf(networkType));
        RecordWriter.put(cv, SignalColumn.SS_STATE.getName(), state);
        RecordWriter.put(cv, SignalColumn.SS_ROAMING.getName(), roaming);
        RecordWriter.put(cv, SignalColumn.SAMPLES.getName(), samples);
        return cv;
    }

    @Override
    public final ConnectionState getSchedule() {
        return ConnectionState.EMPTY;
    }

    private static String networkTypeName(int type) {
        switch (type) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            default:
                return "UNKNOWN";
        }
    }
}
