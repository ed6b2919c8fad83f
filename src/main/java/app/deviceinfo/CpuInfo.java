/*
 * Gathers processor facts into one JSON object: the runtime's processor count, a core count taken
 * from sysfs, the raw /proc/cpuinfo text, cpu0's minimum and maximum frequency lines, and the
 * os.arch property. File reads go through FileUtils, and the core count comes from countCores
 * walking the CPU directory.
 */
package app.deviceinfo;

import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class CpuInfo {
    private static final String TAG = "e.a.a.a.e";

    /**
     * Collects processor information from the runtime and the system files.
     */
    public static JSONObject getCpuInfo() throws JSONException {
        final JSONObject cpuInfo = new JSONObject();
        // This count comes from the VM at call time and can differ from numCores, which is counted
        // from directories on disk.
        cpuInfo.put("availableProcessors", Runtime.getRuntime().availableProcessors());
        cpuInfo.put("numCores", countCores());
        cpuInfo.put("cpuInfo", FileUtils.readAllText("/proc/cpuinfo"));
        cpuInfo.put("cpuMinFreqKhz", FileUtils.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
        cpuInfo.put("cpuMaxFreqKhz", FileUtils.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        cpuInfo.put("arch", HardwareProbe.valueToString((Object) System.getProperty("os.arch")));
        return cpuInfo;
    }

    /**
     * Counts entries under /sys/devices/system/cpu whose whole name is "cpu" plus digits (cpu0 or
     * cpu12, but not cpufreq or cpuidle) and that list at least one child; a plain file gives null
     * from listFiles and an empty directory gives zero entries, so neither is counted. Returns 0
     * when the base directory can't be listed.
     */
    private static int countCores() {
        int cores = 0;
        File cpu = new File("/sys/devices/system/cpu/");
        try {
            File[] devices = cpu.listFiles();

            if (devices != null) {
                for (File path : devices) {
                    if (Pattern.matches("cpu[0-9]+", path.getName())) {
                        File[] contents = path.listFiles();
                        if (contents != null && contents.length > 0) {
                            cores++;
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "Could not access dir " + cpu.toString());
        }
        return cores;
    }
}
