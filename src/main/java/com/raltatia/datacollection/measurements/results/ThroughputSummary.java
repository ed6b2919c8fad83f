/*
 * Collects the readings of a throughput test and turns them into a flat set of named values. The
 * readings are cumulative download and upload byte counts with elapsed times, buffer-side upload
 * counts, and per-target latency samples. Each setter keeps the latest reading and appends it to a
 * list, so the i-th size pairs with the i-th time. getValue resolves each SummaryKey either to a
 * stored field or to a statistic computed on demand, such as overall speed, trimmed-mean speed, or
 * latency mean, median, extremes and success ratio. populate and populateWithPrefix walk every
 * SummaryKey in declaration order and write each result through RecordWriter. monitorType decides
 * whether upload figures come from the OS-traffic lists or the buffer lists.
 */
package com.raltatia.datacollection.measurements.results;

import android.content.ContentValues;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;
import com.raltatia.datacollection.measurements.MeasurementTypes;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public final class ThroughputSummary
        implements ContentValuesWriter, ContentSource {
    /**
     * Latest cumulative sizes; the overall speed keys divide these by the matching latest time.
     */
    private long uploadSize;
    private long downloadSize;
    int networkConnection;
    int networkType;
    /**
     * Largest peak seen per phase, kept by recordPeak and reported under the *_UNRELIABLE keys.
     */
    private int latencyUnreliable;
    private int downloadUnreliable;
    private int uploadUnreliable;
    /**
     * Indexed by the single digit in latency key names, so keys 0 to 4 read entries 0 to 4; a
     * shorter list makes those keys resolve to null.
     */
    public List<LatencyTarget> targets;
    /**
     * Read by every latency key containing _C_ instead of an entry of targets.
     */
    LatencyTarget cdnTarget;
    private long uploadBuffSize;
    public long uploadTime;
    public long uploadBuffTime;
    private final ArrayList<Float> floatSamples = new ArrayList<>();
    long downloadTime;

    /**
     * Parallel lists: entry i of a sizes list is paired with entry i of the matching times list in
     * computeSpeeds.
     */
    private final List<Long> downloadSizes = new ArrayList<>();
    private final List<Long> downloadTimes = new ArrayList<>();
    private final List<Long> uploadSizes = new ArrayList<>();
    private final List<Long> uploadTimes = new ArrayList<>();
    private final List<Long> uploadBuffSizes = new ArrayList<>();
    private final List<Long> uploadBuffTimes = new ArrayList<>();

    public String downloadIp = "";
    public String uploadIp = "";

    public String downloadHost = "";
    public String uploadHost = "";

    /**
     * OS_TRAFFIC selects uploadSizes/uploadTimes for upload figures; the other type selects the
     * buffer lists.
     */
    public MonitorType monitorType = MonitorType.OS_TRAFFIC;
    public long downloadTts = -1;
    public long uploadTts = -1;

    public String uploadCdn = "unknown";
    public String downloadCdn = "unknown";

    int downloadThreads;
    int uploadThreads;

    private boolean frozen = false;
    private boolean uploadStale = false;
    private boolean downloadStale = false;

    /**
     * Upload speed for the active monitor type; -1 when the latest time is 50 or less or there are
     * 3 or fewer samples. With 10 or more samples it uses the trimmed mean of per-step speeds.
     * With 4 to 9 samples it uses the overall ratio, e.g. 5 samples, 1,000,000 bytes over 2000
     * gives 8 * 1,000,000 / 2000 = 4000.
     */
    public final long computeSpeed() {
        // measurement times of 50 or less give no result
        if (monitorType == MonitorType.OS_TRAFFIC) {
            if (uploadTime > 50) {
                if (uploadSizes.size() >= 10) {
                    return trimmedUploadSpeed();
                } else if (uploadSizes.size() > 3) {
                    // Long arithmetic: 8 * size is formed first, then the quotient is truncated
                    // toward zero.
                    return 8 * uploadSize / uploadTime;
                }
            }
        } else {
            if (uploadBuffTime > 50) {
                if (uploadBuffSizes.size() >= 10) {
                    return trimmedBuffUploadSpeed();
                } else if (uploadBuffSizes.size() > 3) {
                    return 8 * uploadBuffSize / uploadBuffTime;
                }
            }
        }

        return -1;
    }

    private long trimmedUploadSpeed() {
        // Trims 10% from each end of the per-step speeds and converts bytes to bits by multiplying
        // by 8.
        return Math.round(8 * trimmedMean(
                computeSpeeds(uploadSizes, uploadTimes),
                10));
    }

    /**
     * trimPercent 50 yields the median; any other value drops floor(n * trimPercent / 100) samples
     * from each end of the sorted data and averages the rest. For 10 samples at 10%, one is
     * dropped from each end and the middle 8 are averaged; for 9 samples floor(0.9) is 0, so none
     * are dropped. An empty list gives 0. Being static synchronized, calls from all instances are
     * serialized on the class.
     */
    private synchronized static float trimmedMean(final List<Float> samples,
            int trimPercent) {
        if (samples.isEmpty()) return 0;
        // Sorting a copied array leaves the caller's sample order untouched.
        Object[] data = samples.toArray();
        int size = data.length;
        Arrays.sort(data);
        int toRemove;
        if (trimPercent == 50) {
            toRemove = (int) Math.floor(size / 2f);
            if (size % 2 == 0) {
                // Even count: average of the two middle values, e.g. sorted [1,2,3,4] gives
                // (2+3)/2 = 2.5.
                return ((Float) data[toRemove-1] + (Float) data[toRemove]) / 2f;
            } else {
                return (Float) data[toRemove];
            }
        } else {
            int tail = (int) Math.floor(data.length * trimPercent / 100f);
            size = 0;
            float sum = 0;
            for (int i = tail; i < data.length - tail; i++) {
                sum += (Float) data[i];
                size++;
            }
            // Guards the division when trimming removes every sample.
            if (size == 0) return 0;
            return sum / size;
        }
    }

    private long trimmedBuffUploadSpeed() {
        return Math.round(8 * trimmedMean(
                computeSpeeds(uploadBuffSizes, uploadBuffTimes),
                10
        ));
    }

    /**
     * Turns cumulative sizes and times into per-step speeds in size units per time unit. For sizes
     * [100,300,300,700] and times [10,20,20,40] it gives 10, then (300-100)/(20-10) = 20. It gives
     * 20 again because the repeated time keeps the old baseline, then (700-300)/(40-20) = 20.
     */
    private static List<Float> computeSpeeds(final List<Long> sizes,
            final List<Long> times) {
        final List<Float> speeds = new ArrayList<>();
        int size = sizes.size();

        // A null entry would throw when unboxed, so such lists yield no speeds.
        if (sizes.contains(null) || times.contains(null)) return speeds;
        if (size == 0) return speeds;

        int timesSize = times.size();
        if (size != timesSize) {
            // Unequal lengths are cut to the shorter list, dropping any unpaired trailing
            // readings.
            size = Math.min(size, timesSize);
        }
        if (size == 0) return speeds;

        long lastSize, lastT;
        // the first sample is measured from zero
        if (times.get(0) > 0) {
            // The first reading has no predecessor, so its speed is its cumulative ratio; a zero
            // first time adds no speed.
            speeds.add(((float) sizes.get(0)) / times.get(0));
        }

        if (size == 1) {
            return speeds;
        }

        // each speed is taken relative to the last sample that advanced the time
        lastT = lastSize = 0;

        for (int i = 1; i < size; i++) {
            // only move the baseline when the time has advanced
            if (times.get(i) - times.get(i-1) > 0) {
                lastT = times.get(i-1);
                lastSize = sizes.get(i-1);
            }
            // With a zero time step the baseline stays on the last sample before the time
            // advanced, so the difference is taken over a nonzero interval.
            speeds.add(((float) (sizes.get(i) - lastSize)) / (times.get(i) - lastT));
        }

        return speeds;
    }

    /**
     * Each size setter should be matched by the matching time setter so the parallel lists stay
     * aligned.
     */
    public final synchronized void setDownloadSize(long size) {
        downloadSize = size;
        downloadSizes.add(size);
    }

    public final synchronized void setDownloadTime(long totalTime) {
        frozen = false;
        downloadTime = totalTime;
        downloadTimes.add(totalTime);
    }

    public final synchronized void setUploadTime(long totalTime) {
        uploadTime = totalTime;
        uploadTimes.add(totalTime);
        uploadStale = false;
    }

    public final synchronized void setUploadSize(long size) {
        uploadSize = size;
        uploadSizes.add(size);
    }

    public final synchronized void setUploadBuffTime(long totalTime) {
        uploadBuffTime = totalTime;
        uploadBuffTimes.add(totalTime);
        uploadStale = false;
    }

    public final synchronized void setUploadBuffSize(long size) {
        uploadBuffSize = size;
        uploadBuffSizes.add(size);
    }

    private static String toJsonString(final List list) {
        try {
            // A list still being appended to by another thread can throw while JSONArray copies
            // it; an empty string is returned then.
            return (new JSONArray(list)).toString();
        } catch (ConcurrentModificationException e) {
            return "";
        }
    }

    /*
     * Resolves the value stored under a summary key.
     */
    private Object getValue(FieldDescriptor key) {
        // retrieve latency target values
        String keyS = key.toString();
        // Latency keys pick a target from their name, then a statistic from the name's suffix;
        // they never reach the switch below unless no suffix matches.
        if (keyS.startsWith("SP_HTTP_LAT_")) {
            LatencyTarget t = null;
            // look for CDN keys
            if (keyS.contains("_C_")) {
                t = cdnTarget;
            } else {
                // grab the specific target number
                Matcher mTarget = Pattern.compile("_[0-9]_").matcher(keyS);
                Integer number = null;
                if (mTarget.find()) {
                    number = Integer.parseInt(mTarget.group(0)
                            .replace("_", ""));
                }
                if (number != null && targets.size() > number) {
                    t = targets.get(number);
                }
            }
            // check parsing succeeded
            if (t == null)
                return null;
            if (keyS.endsWith("NAME")) {
                return t.name;
            } else if (keyS.endsWith("URL")) {
                return t.url;
            } else if (keyS.endsWith("MEAN")) {
                long sum = 0;
                long count = 0;
                // Only positive pings count; the compound assignment truncates to long at each
                // step, so 10.6 and 20.7 sum to 30 and the mean is 15.0. With no positive ping the
                // result is -1.
                for (float ping : t.samples) {
                    if (ping > 0) {
                        sum += ping;
                        count++;
                    }
                }
                return count == 0 ? -1F : (float) sum / count;
            } else if (keyS.endsWith("MEDIAN")) {
                // Rounded median of all samples, non-positive ones included.
                return t.samples.size() == 0 ? -1F
                        : (float) Math.round(trimmedMean(t.samples, 50));
            } else if (keyS.endsWith("SUCC")) {
                if (t.samples == null || t.samples.isEmpty()) return -1F;
                float c = 0f;
                for (float ping : t.samples) {
                    if (ping > 0) {
                        c++;
                    }
                }
                // Share of positive pings among all samples, e.g. 3 of 4 gives 0.75.
                return c / t.samples.size();
            } else if (keyS.endsWith("MAX")) {
                float m = t.samples == null || t.samples.size() == 0 ? -1
                        : Collections.max(t.samples);
                // Math.round of a float yields an Integer value.
                return Math.round(m);
            } else if (keyS.endsWith("MIN")) {
                float m = -1;
                if (t.samples != null && t.samples.size() != 0) {
                    m = Float.MAX_VALUE;
                    for (float s : t.samples) {
                        // Negative samples are skipped; if every sample is negative, m stays
                        // Float.MAX_VALUE and rounds to Integer.MAX_VALUE.
                        if (s < m && s >= 0) {
                            m = s;
                        }
                    }
                }
                return Math.round(m);
            } else if (keyS.endsWith("FULL")) {
                return toJsonString(t.samples);
            } else if (keyS.endsWith("NR")) {
                // Counts all samples, failed ones included.
                return t.samples.size();
            } else if (keyS.endsWith("IP")) {
                return t.ip;
            } else if (keyS.endsWith("HOST")) {
                return t.host;
            }
        }
        // Throws ClassCastException if key is not a SummaryKey; populate only passes SummaryKey
        // values.
        switch ((SummaryKey )key) {
            case SP_LAT_UNRELIABLE:
                return latencyUnreliable;
            case SP_DL_TTS:
                return downloadTts;
            case SP_DL_SPEED:
                // Shifting left by 3 multiplies by 8 (bytes to bits), e.g. 1,250,000 bytes over
                // 1000 gives 10000; a zero time gives -1.
                return downloadTime != 0 ?
                        (long) Math.round(
                                (float) (downloadSize << 3) / downloadTime) : -1L;
            case SP_DL_SPEED_TRIMMED:
                // Unlike computeSpeed there is no sample-count or 50 threshold here; empty lists
                // give 0.
                final List<Float> speeds = computeSpeeds(downloadSizes,
                        downloadTimes);
                return (long) Math.round(8 * trimmedMean(speeds, 10));
            case SP_DL_SIZE:
                return downloadSize;
            case SP_DL_TIME:
                // Latest recorded time, or null before any setDownloadTime call.
                return downloadTimes.size() == 0 ? null : downloadTimes
                         .get(downloadTimes.size() - 1);
            case SP_DL_FILESIZES:
                return toJsonString(downloadSizes);
            case SP_DL_TIMES:
                return toJsonString(downloadTimes);
            case SP_CDN:
                return downloadCdn;
            case SP_DL_IP:
                return downloadIp;
            case SP_DL_HOST:
                return downloadHost;
            case SP_DL_THREADS:
                return downloadThreads;
            case SP_DL_UNRELIABLE:
                return downloadUnreliable;
            case SP_UL_TTS:
                return uploadTts;
            case SP_UL_SPEED:
                // Only OS_TRAFFIC reports here; buffer-mode uploads are reported under
                // SP_UL_SPEED_BUFF.
                return monitorType == MonitorType.OS_TRAFFIC ?
                        uploadTime != 0 ?
                                (long) Math.round(
                                (float) (uploadSize << 3) / uploadTime) : -1L
                        : -1L;
            case SP_UL_SPEED_TRIMMED:
                return monitorType == MonitorType.OS_TRAFFIC ?
                        trimmedUploadSpeed() : -1L;
            case SP_UL_SPEED_BUFF:
                return uploadBuffTime != 0 ?
                        (long) Math.round(
                                (float) (uploadBuffSize << 3) / uploadBuffTime)
                        : -1L;
            case SP_UL_SPEED_TRIMMED_BUFF:
                return trimmedBuffUploadSpeed();
            case SP_UL_SIZE:
                return uploadSize;
            case SP_UL_TIME:
                return uploadTimes.size() == 0 ? null : uploadTimes
                        .get(uploadTimes.size() - 1);
            case SP_UL_FILESIZES:
                // Reports the list the monitor type selects, matching the upload speed keys.
                return toJsonString(monitorType == MonitorType.OS_TRAFFIC ?
                        uploadSizes : uploadBuffSizes);
            case SP_UL_TIMES:
                return toJsonString(monitorType == MonitorType.OS_TRAFFIC ?
                        uploadTimes : uploadBuffTimes);
            case SP_UL_IP:
                return uploadIp;
            case SP_UL_HOST:
                return uploadHost;
            case SP_UL_THREADS:
                return uploadThreads;
            case SP_UL_CDN:
                return uploadCdn;
            case SP_UL_UNRELIABLE:
                return uploadUnreliable;
            case SP_UL_MONITOR_TYPE:
                // Writes the numeric code, 0 or 1, not the constant name.
                return monitorType.code;
        }
        return null;
    }

    @Override
    public final ConnectionState getSchedule() {
        return ConnectionState.EMPTY;
    }

    @Override
    public final ContentValues populate(ContentValues accumulator) {
        for (SummaryKey k : SummaryKey.values())
            RecordWriter.put(accumulator, k.getName(),
                    getValue(k));
        return accumulator;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues accumulator,
            MeasurementTypes.MeasurementContext ctx) {
        for (SummaryKey k : SummaryKey.values()) {
            // Each column name is the key name followed by ctx.suffix, e.g. SP_DL_SPEED plus the
            // suffix.
            RecordWriter.put(accumulator, k.getName() + ctx.suffix,
                    getValue(k));
        }
        return accumulator;
    }

    /**
     * Leaves networkConnection and networkType at 0.
     */
    public ThroughputSummary() {}
    public ThroughputSummary(int networkConnection, int networkType) {
        this.networkConnection = networkConnection;
        this.networkType = networkType;
    }

    /**
     * One latency endpoint; a sample of zero or less counts as a failed ping in SUCC and MEAN.
     */
    public static final class LatencyTarget {
        String url;
        String name;

        String ip;
        String host;

        /**
         * A copy-on-write list lets the statistics iterate a snapshot while another thread appends
         * samples.
         */
        final List<Float> samples = new CopyOnWriteArrayList<>();
    }

    /**
     * Each key's column name is its constant name through getName, so renaming a constant renames
     * the written column; code is exposed as the version.
     */
    public enum SummaryKey implements FieldDescriptor {
        // latency
        SP_HTTP_LAT_0_NAME(3001000, String.class),
        SP_HTTP_LAT_0_URL(3001000, String.class),
        SP_HTTP_LAT_0_MEAN(3001000, Float.class),
        SP_HTTP_LAT_0_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_0_SUCC(3001000, Float.class),
        SP_HTTP_LAT_0_MAX(3001000, Integer.class),
        SP_HTTP_LAT_0_MIN(3001000, Integer.class),
        SP_HTTP_LAT_0_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_0_NR(3001000, Integer.class),
        SP_HTTP_LAT_0_IP(3001000, String.class),
        SP_HTTP_LAT_0_HOST(3001000, String.class),

        SP_HTTP_LAT_1_NAME(3001000, String.class),
        SP_HTTP_LAT_1_URL(3001000, String.class),
        SP_HTTP_LAT_1_MEAN(3001000, Float.class),
        SP_HTTP_LAT_1_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_1_SUCC(3001000, Float.class),
        SP_HTTP_LAT_1_MAX(3001000, Integer.class),
        SP_HTTP_LAT_1_MIN(3001000, Integer.class),
        SP_HTTP_LAT_1_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_1_NR(3001000, Integer.class),
        SP_HTTP_LAT_1_IP(3001000, String.class),
        SP_HTTP_LAT_1_HOST(3001000, String.class),

        SP_HTTP_LAT_2_NAME(3001000, String.class),
        SP_HTTP_LAT_2_URL(3001000, String.class),
        SP_HTTP_LAT_2_MEAN(3001000, Float.class),
        SP_HTTP_LAT_2_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_2_SUCC(3001000, Float.class),
        SP_HTTP_LAT_2_MAX(3001000, Integer.class),
        SP_HTTP_LAT_2_MIN(3001000, Integer.class),
        SP_HTTP_LAT_2_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_2_NR(3001000, Integer.class),
        SP_HTTP_LAT_2_IP(3001000, String.class),
        SP_HTTP_LAT_2_HOST(3001000, String.class),

        SP_HTTP_LAT_3_NAME(3001000, String.class),
        SP_HTTP_LAT_3_URL(3001000, String.class),
        SP_HTTP_LAT_3_MEAN(3001000, Float.class),
        SP_HTTP_LAT_3_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_3_SUCC(3001000, Float.class),
        SP_HTTP_LAT_3_MAX(3001000, Integer.class),
        SP_HTTP_LAT_3_MIN(3001000, Integer.class),
        SP_HTTP_LAT_3_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_3_NR(3001000, Integer.class),
        SP_HTTP_LAT_3_IP(3001000, String.class),
        SP_HTTP_LAT_3_HOST(3001000, String.class),

        SP_HTTP_LAT_4_NAME(3001000, String.class),
        SP_HTTP_LAT_4_URL(3001000, String.class),
        SP_HTTP_LAT_4_MEAN(3001000, Float.class),
        SP_HTTP_LAT_4_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_4_SUCC(3001000, Float.class),
        SP_HTTP_LAT_4_MAX(3001000, Integer.class),
        SP_HTTP_LAT_4_MIN(3001000, Integer.class),
        SP_HTTP_LAT_4_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_4_NR(3001000, Integer.class),
        SP_HTTP_LAT_4_IP(3001000, String.class),
        SP_HTTP_LAT_4_HOST(3001000, String.class),

        SP_HTTP_LAT_C_NAME(3001000, String.class),
        SP_HTTP_LAT_C_URL(3001000, String.class),
        SP_HTTP_LAT_C_MEAN(3001000, Float.class),
        SP_HTTP_LAT_C_MEDIAN(3006000, Float.class),
        SP_HTTP_LAT_C_SUCC(3001000, Float.class),
        SP_HTTP_LAT_C_MAX(3001000, Integer.class),
        SP_HTTP_LAT_C_MIN(3001000, Integer.class),
        SP_HTTP_LAT_C_FULL(3001000, JSONArray.class),
        SP_HTTP_LAT_C_NR(3001000, Integer.class),
        SP_HTTP_LAT_C_IP(3001000, String.class),
        SP_HTTP_LAT_C_HOST(3001000, String.class),

        SP_LAT_UNRELIABLE(3002000, Integer.class),

        SP_DL_TTS(3002000, Integer.class),
        SP_DL_SPEED(3000000, Double.class),
        SP_DL_SPEED_TRIMMED(3000000, Double.class),
        SP_DL_SIZE(3000000, Integer.class),
        SP_DL_TIME(3000000, Integer.class),
        SP_DL_FILESIZES(3001000, JSONArray.class),
        SP_DL_TIMES(3001000, JSONArray.class),
        SP_DL_THREADS(3000000, String.class),
        SP_DL_IP(3000000, String.class),
        SP_DL_HOST(3000000, String.class),
        SP_CDN(3000000, String.class),
        SP_DL_UNRELIABLE(3002000, Integer.class),

        SP_UL_TTS(3002000, Integer.class),
        SP_UL_SPEED(3000000, Double.class),
        SP_UL_SPEED_TRIMMED(3000000, Double.class),
        SP_UL_SPEED_BUFF(3018000, Double.class),
        SP_UL_SPEED_TRIMMED_BUFF(3018000, Double.class),
        SP_UL_SIZE(3000000, Integer.class),
        SP_UL_TIME(3000000, Integer.class),
        SP_UL_FILESIZES(3001000, JSONArray.class),
        SP_UL_TIMES(3001000, JSONArray.class),
        SP_UL_THREADS(3000000, String.class),
        SP_UL_IP(3000000, String.class),
        SP_UL_HOST(3000000, String.class),
        SP_UL_CDN(3010000, String.class),
        SP_UL_UNRELIABLE(3002000, Integer.class),
        SP_UL_MONITOR_TYPE(3017000, Integer.class);

        private int code;
        private Class valueClass;

        SummaryKey(final int code, final Class valueClass) {
            this.valueClass = valueClass;
            this.code = code;
        }

        @Override
        public final Class getValueType() {
            return valueClass;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final int getVersion() {
            return this.code;
        }
    }

    /**
     * code is the value reported under SP_UL_MONITOR_TYPE.
     */
    public enum MonitorType {
        SENT_TO_BUFFER_OR_REC_FROM_BUFFER(0),
        OS_TRAFFIC(1);

        final int code;

        MonitorType(int code) {
            this.code = code;
        }
    }

    enum TestPhase {
        LATENCY,
        DOWNLOAD,
        UPLOAD
    }

    /**
     * Keeps the largest peak per phase, e.g. peaks 2, 5, 3 leave 5; unlike the setters this method
     * is not synchronized.
     */
    final void recordPeak(final int peak, TestPhase phase) {
        switch (phase) {
            case LATENCY:
                latencyUnreliable = Math.max(latencyUnreliable, peak);
                break;
            case DOWNLOAD:
                downloadUnreliable = Math.max(downloadUnreliable, peak);
                break;
            case UPLOAD:
                uploadUnreliable = Math.max(uploadUnreliable, peak);
        }
    }
}
