/*
 * Builds a JSON array with one object per sensor that SensorManager lists, holding name, vendor,
 * range, power, resolution and version. Fields that need a newer API level are added only when
 * available: minimum delay, a type name, and the wake-up flag, maximum delay and reporting mode.
 * Type and reporting mode become lowercase names, and values with no known name become "id=" plus
 * the raw number.
 */
package app.deviceinfo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SensorInfo {

    public static JSONArray getSensors(Context context) throws JSONException {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL returns sensors of every type, and an empty list yields an empty array.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        JSONArray ret = new JSONArray();
        for (Sensor sensor : sensors) {
            JSONObject sensorJson = new JSONObject();
            sensorJson.put("name", sensor.getName());
            sensorJson.put("vendor", sensor.getVendor());
            sensorJson.put("maxRange", sensor.getMaximumRange());
            // getPower gives the sensor's current draw in milliamperes, hence the key powerMa.
            sensorJson.put("powerMa", sensor.getPower());
            sensorJson.put("resolution", sensor.getResolution());
            sensorJson.put("version", sensor.getVersion());
            // getMinDelay was added in Gingerbread. It gives the shortest interval between events
            // in microseconds, or zero for sensors that report only when their value changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sensorJson.put("minDelayUs", sensor.getMinDelay());
            }
            // type is assigned on every path, by the string branch or by a switch whose default
            // covers every other value, so it is definitely assigned before the put below.
            String type;
            // From KitKat Watch on, each sensor has a string type such as
            // "android.sensor.accelerometer". Cutting the prefix gives "accelerometer", the same
            // name the switch produces on older releases. Strings without that prefix are kept
            // whole.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                type = sensor.getStringType();
                if (type.startsWith("android.sensor."))
                    type = type.substring("android.sensor.".length());
            } else {
                // Older releases expose only the integer type, so known constants are mapped by
                // hand to the same lowercase names.
                switch(sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER: {
                        type = "accelerometer";
                        break;
                    }
                    case Sensor.TYPE_AMBIENT_TEMPERATURE: {
                        type = "ambient_temperature";
                        break;
                    }
                    case Sensor.TYPE_GAME_ROTATION_VECTOR: {
                        type = "game_rotation_vector";
                        break;
                    }
                    case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR: {
                        type = "geomagnetic_rotation_vector";
                        break;
                    }
                    case Sensor.TYPE_GRAVITY: {
                        type = "gravity";
                        break;
                    }
                    case Sensor.TYPE_GYROSCOPE: {
                        type = "gyroscope";
                        break;
                    }
                    case Sensor.TYPE_GYROSCOPE_UNCALIBRATED: {
                        type = "gyroscope_uncalibrated";
                        break;
                    }
                    case Sensor.TYPE_HEART_RATE: {
                        type = "heart_rate";
                        break;
                    }
                    case Sensor.TYPE_LIGHT: {
                        type = "light";
                        break;
                    }
                    case Sensor.TYPE_LINEAR_ACCELERATION: {
                        type = "linear_acceleration";
                        break;
                    }
                    case Sensor.TYPE_MAGNETIC_FIELD: {
                        type = "magnetic_field";
                        break;
                    }
                    case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED: {
                        type = "magnetic_field_uncalibrated";
                        break;
                    }
                    case Sensor.TYPE_ORIENTATION: {
                        type = "orientation";
                        break;
                    }
                    case Sensor.TYPE_PRESSURE: {
                        type = "pressure";
                        break;
                    }
                    case Sensor.TYPE_PROXIMITY: {
                        type = "proximity";
                        break;
                    }
                    case Sensor.TYPE_RELATIVE_HUMIDITY: {
                        type = "relative_humidity";
                        break;
                    }
                    case Sensor.TYPE_ROTATION_VECTOR: {
                        type = "rotation_vector";
                        break;
                    }
                    case Sensor.TYPE_SIGNIFICANT_MOTION: {
                        type = "significant_motion";
                        break;
                    }
                    case Sensor.TYPE_STEP_COUNTER: {
                        type = "step_counter";
                        break;
                    }
                    case Sensor.TYPE_STEP_DETECTOR: {
                        type = "step_detector";
                        break;
                    }
                    case Sensor.TYPE_TEMPERATURE: {
                        type = "temperature";
                        break;
                    }

                    case Sensor.TYPE_POSE_6DOF: {
                        type = "pose_6dof";
                        break;
                    }
                    case Sensor.TYPE_STATIONARY_DETECT: {
                        type = "stationary_detect";
                        break;
                    }
                    case Sensor.TYPE_MOTION_DETECT: {
                        type = "motion_detect";
                        break;
                    }
                    case Sensor.TYPE_HEART_BEAT: {
                        type = "heart_beat";
                        break;
                    }

                    // Any type not listed, for example 100, becomes "id=100".
                    default: {
                        type = "id="+sensor.getType();
                    }
                }
            }
            sensorJson.put("type", type);
            // The wake-up flag, maximum delay and reporting mode were added in Lollipop. On older
            // releases these keys are left out rather than given defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sensorJson.put("isWakeUpSensor", sensor.isWakeUpSensor());
                sensorJson.put("maxDelayUs", sensor.getMaxDelay());
                final String reportingMode;
                // Each known reporting mode maps to a lowercase name, and an unknown mode value
                // such as 7 becomes "id=7".
                switch (sensor.getReportingMode()) {
                    case Sensor.REPORTING_MODE_CONTINUOUS: {
                        reportingMode = "continuous";
                        break;
                    }
                    case Sensor.REPORTING_MODE_ONE_SHOT: {
                        reportingMode = "one_shot";
                        break;
                    }
                    case Sensor.REPORTING_MODE_ON_CHANGE: {
                        reportingMode = "on_change";
                        break;
                    }
                    case Sensor.REPORTING_MODE_SPECIAL_TRIGGER: {
                        reportingMode = "special_trigger";
                        break;
                    }
                    default: {
                        reportingMode = "id="+sensor.getReportingMode();
                    }
                }
                sensorJson.put("reportingMode", reportingMode);
            }
            // Sensor objects are appended in the order getSensorList returns them.
            ret.put(sensorJson);
        }
        return ret;
    }

}
