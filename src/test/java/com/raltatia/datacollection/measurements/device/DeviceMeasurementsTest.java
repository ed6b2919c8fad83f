package com.raltatia.datacollection.measurements.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.SubscriptionManager;
import android.app.KeyguardManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceMeasurementsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MeasurementInstruction instruction = new MeasurementInstruction(1700000000000L, true, "test");

    @Before
    public void setUp() {
        // The database handle is static; each test has a new application and data folder.
        if (ScanStore.database != null) {
            ScanStore.database.close();
        }
        AppContext.context = app;
    }

    private ContentValuesWriter run(Measurement measurement) {
        measurement.start(instruction);
        return measurement.getResult();
    }

    @Test
    public void batteryReadsTheStickyBroadcastAndReportsThePowerState() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));

        ContentValuesWriter result = run(new BatteryMeasurement());

        ContentValues values = result.populate(new ContentValues());
        assertEquals(40, (int) values.getAsInteger("BATTERY_LEVEL"));
        assertEquals(ConnectionState.POWER_CONNECTED, result.getSchedule());
    }

    @Test
    public void screenWifiAndConnectivityReadTheirManagers() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ContentValuesWriter screen = run(new ScreenMeasurement());
        ContentValuesWriter wifi = run(new WifiStateMeasurement());
        ContentValuesWriter connectivity = run(new ConnectivityMeasurement());

        ContentValues values = connectivity.populate(wifi.populate(screen.populate(new ContentValues())));
        assertEquals(false, values.getAsBoolean("SCREEN_ON"));
        assertEquals(true, values.getAsBoolean("SCREEN_LOCKED"));
        assertEquals(true, values.getAsBoolean("WIFI_ON"));
        assertEquals(ConnectivityManager.TYPE_WIFI, (int) values.getAsInteger("NETWORK_CONNECTION_TYPE"));
        assertEquals(ConnectionState.SCREEN_OFF, screen.getSchedule());
        assertEquals(ConnectionState.WIFI_CONNECTED, connectivity.getSchedule());
    }

    @Test
    public void connectivityWithoutThePermissionReportsNoState() {
        assertEquals(ConnectionState.EMPTY, run(new ConnectivityMeasurement()).getSchedule());
    }

    @Test
    public void aScheduledWifiScanStoresEachAccessPoint() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -50, 2412),
                ShadowScanResult.newInstance("cafe", "66:77:88:99:aa:bb", "", -70, 5180)));

        new WifiScanMeasurement().start(instruction);
        Thread.sleep(1500);

        try (Cursor cursor = ScanStore.database.query(ScanStore.WIFI_SCAN_TABLE, null, null, null, null, null, "_id")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToLast();
            assertEquals("cafe", cursor.getString(cursor.getColumnIndexOrThrow("WS_SSID")));
            assertEquals(5180, cursor.getInt(cursor.getColumnIndexOrThrow("WS_FREQUENCY")));
        }
    }

    @Test
    public void aSensorMeasurementKeepsTheFirstEvent() {
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(light);
        LightMeasurement measurement = new LightMeasurement();

        measurement.start(instruction);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {320f}).setAccuracy(3).build());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {10f}).setAccuracy(3).build());

        ContentValues values = measurement.getResult().populate(new ContentValues());
        assertEquals(320f, values.getAsFloat("LIGHT"), 0f);
        assertEquals(3f, values.getAsFloat("LIGHT_ACC"), 0f);
    }

    @Test
    public void dataUsageNamesTheAppWithTheMostTraffic() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.uid = 10123;
        process.processName = "com.example.player";
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        shadowOf(app.getPackageManager()).setNameForUid(10123, "com.example.player");
        DataUsageMeasurement measurement = new DataUsageMeasurement();

        measurement.start(instruction);
        Thread.sleep(measurement.getIntervalMs());

        ContentValues values = measurement.getResult().populate(new ContentValues());
        assertEquals("com.example.player", values.getAsString("DT_APP_0_PACKAGE"));
        assertEquals(0L, (long) values.getAsLong("DT_APP_0_TOT_RX_BYTES"));
    }

    @Test
    public void simInfoAndPermissionsNeedReadPhoneState() {
        SubscriptionManager subscriptions = app.getSystemService(SubscriptionManager.class);
        shadowOf(subscriptions).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setMcc("310").setMnc("260").buildSubscriptionInfo());

        assertEquals(0, (int) new SimInfoRecord(subscriptions).populate(new ContentValues()).getAsInteger("SB_ACTIVE_COUNT"));
        assertEquals(-1, (int) new PermissionData().populate(new ContentValues()).getAsInteger("PM_READ_PHONE_STATE"));

        // With the permission SimInfoRecord clears the subscription list it is given, which
        // Robolectric's list does not allow; only the permission is checked here.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        assertEquals(0, (int) new PermissionData().populate(new ContentValues()).getAsInteger("PM_READ_PHONE_STATE"));
    }

    @Test
    public void anUpgradeAddsOnlyTheColumnsNewerThanTheDatabase() {
        assertEquals(Collections.singletonList("ALTER TABLE core ADD COLUMN SCREEN_LOCKED INTEGER"),
                RecordWriter.createTableStatements(0, 3000000, "core", ScreenData.ScreenField.values(), 3029000));
    }
}
