package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.net.wifi.ScanResult;

import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

/**
 * One access point from a Wi-Fi scan, a row of table wifi_scan.
 */
public final class WifiScanRecord implements ContentValuesWriter {

    private final MeasurementInstruction instruction;
    private final ScanResult result;

    WifiScanRecord(MeasurementInstruction instruction, ScanResult result) {
        this.instruction = instruction;
        this.result = result;
    }

    @Override
    public final ContentValues populate(ContentValues cv) {
        RecordWriter.put(cv, WifiScanField.WS_BSSID.name(), result.BSSID);
        RecordWriter.put(cv, WifiScanField.WS_SSID.name(), result.SSID);
        RecordWriter.put(cv, WifiScanField.WS_LEVEL.name(), result.level);
        RecordWriter.put(cv, WifiScanField.WS_FREQUENCY.name(), result.frequency);
        RecordWriter.put(cv, WifiScanField.TIME.name(), instruction != null && instruction.startTime > 0 ? instruction.startTime : System.currentTimeMillis());
        return cv;
    }

    @Override
    public final ConnectionState getSchedule() {
        return ConnectionState.EMPTY;
    }

    public enum WifiScanField implements FieldDescriptor {
        WS_BSSID(String.class),
        WS_SSID(String.class),
        WS_LEVEL(Integer.class),
        WS_FREQUENCY(Integer.class),
        TIME(Long.class);

        private final Class<?> valueType;

        WifiScanField(Class<?> valueType) {
            this.valueType = valueType;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class<?> getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return 3000000;
        }
    }
}
