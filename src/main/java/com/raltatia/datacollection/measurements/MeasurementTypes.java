package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.device.BatteryMeasurement;
import com.raltatia.datacollection.measurements.device.ConnectivityMeasurement;
import com.raltatia.datacollection.measurements.device.DataTransferCheck;
import com.raltatia.datacollection.measurements.device.DataUsageMeasurement;
import com.raltatia.datacollection.measurements.device.HumidityMeasurement;
import com.raltatia.datacollection.measurements.device.LightMeasurement;
import com.raltatia.datacollection.measurements.device.PressureMeasurement;
import com.raltatia.datacollection.measurements.device.ProximityMeasurement;
import com.raltatia.datacollection.measurements.device.PublicIpMeasurement;
import com.raltatia.datacollection.measurements.device.ScreenMeasurement;
import com.raltatia.datacollection.measurements.device.TemperatureMeasurement;
import com.raltatia.datacollection.measurements.device.TimeMeasurement;
import com.raltatia.datacollection.measurements.device.WifiScanMeasurement;
import com.raltatia.datacollection.measurements.device.WifiStateMeasurement;
import com.raltatia.datacollection.measurements.interfaces.ScanSource;

/**
 * The measurement types with their classes and tables, and the column-name contexts.
 */
public final class MeasurementTypes {

    private MeasurementTypes() {
    }

    public enum MeasurementType {
        EMPTY(null, null),
        DAILY(null, null),
        /**
         * The routine rows (table core); its class is the Wi-Fi scan, whose rows go with them.
         */
        CORE_X_WIFISCAN(WifiScanMeasurement.class, ScanStore.CORE_TABLE),
        WIFI_SCAN(WifiScanMeasurement.class, ScanStore.WIFI_SCAN_TABLE),
        POWER_ON_OFF(BatteryMeasurement.class, null),
        WIFI_ON_OFF(WifiStateMeasurement.class, null),
        CONNECTIVITY(ConnectivityMeasurement.class, null),
        CHECK_INTENSIVE_DATA_TRANSFER(DataTransferCheck.class, null),
        DATA_USAGE(DataUsageMeasurement.class, null),
        HUMIDITY(HumidityMeasurement.class, null),
        LIGHT(LightMeasurement.class, null),
        PRESSURE(PressureMeasurement.class, null),
        PROXIMITY(ProximityMeasurement.class, null),
        TEMPERATURE(TemperatureMeasurement.class, null),
        PUBLIC_IP(PublicIpMeasurement.class, null),
        SCREEN_ON_OFF(ScreenMeasurement.class, null),
        TIME(TimeMeasurement.class, null);

        public final Class<? extends ScanSource> measurementClass;
        /**
         * The table a type's rows are kept in, for the types uploaded on their own.
         */
        public final String table;

        MeasurementType(Class<? extends ScanSource> measurementClass, String table) {
            this.measurementClass = measurementClass;
            this.table = table;
        }

        public final ScanSource createMeasurement() {
            try {
                return measurementClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public enum MeasurementContext {
        DEFAULT("");

        public final String suffix;

        MeasurementContext(String suffix) {
            this.suffix = suffix;
        }
    }
}
