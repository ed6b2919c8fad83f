/*
 * Acts as the measurement front for a video player and as the sink for that player's events.
 * configure must run first: it points the player back at this object, copies the test
 * configuration, passes a null surface and installs four thresholds. The player then reports
 * events through the VideoEventListener callbacks. updateFrom copies a finished VideoMetrics
 * snapshot into the owned VideoResult and notifies every registered listener. getResult exposes
 * that same VideoResult for writing to storage.
 */
package com.raltatia.datacollection.measurements.video;

import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.ConfiguredMeasurement;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementListener;
import com.raltatia.datacollection.measurements.MeasurementTypes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VideoMeasurement implements com.raltatia.datacollection.measurements.base.Measurement, VideoEventListener {
    private final PlayerBase videoPlayer;
    private final VideoSettings config;
    private final VideoResult result;
    /**
     * A copy-on-write list means the loop in updateFrom iterates a snapshot, so listeners added or
     * removed during onResultReady do not disturb it.
     */
    public final List<MeasurementListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Integer event codes 1 to 15, and ALL_CODES lists all of them in ascending order.
     */
    public static final class EventCode {
        public static final int EVENT_INIT = 1;
        public static final int EVENT_PLAY = 2;
        public static final int EVENT_PREPARE = 3;
        public static final int EVENT_START = 4;
        public static final int EVENT_SEEK = 5;
        private static int EVENT_PAUSE = 6;
        private static int EVENT_RESUME = 7;
        public static final int EVENT_BUFFER_START = 8;
        public static final int EVENT_BUFFER_END = 9;
        private static int EVENT_SIZE_CHANGE = 10;
        public static final int EVENT_SEEK_END = 11;
        public static final int EVENT_FINISH = 12;
        public static final int EVENT_ERROR = 13;
        private static int EVENT_INFO = 14;
        public static final int EVENT_STOP = 15;

        private static final int[] ALL_CODES;

        static {
            ALL_CODES = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        }

        protected EventCode() {
        }
    }

    /**
     * A single-constant enum carrying a mutable value that starts at -1. Because enum constants
     * are singletons, the value is shared by every VideoMeasurement instance.
     */
    public enum TimeMarker {
        CURRENT_TIME;

        private Integer value = -1;

        private TimeMarker() {
        }
    }

    /**
     * The result object is created here and is the one instance that updateFrom fills and
     * getResult returns.
     */
    public VideoMeasurement(PlayerBase videoPlayer, VideoSettings config) {
        this.videoPlayer = videoPlayer;
        this.config = config;
        this.result = new VideoResult();
    }

    @Override
    public final com.raltatia.datacollection.measurements.base.ContentValuesWriter getResult() {
        return this.result;
    }

    @Override
    public final void configure(Measurement measurement) {
        this.videoPlayer.measurement = this;
        // The measurement must be a ConfiguredMeasurement, or this cast throws ClassCastException.
        this.videoPlayer.testConfig = ((ConfiguredMeasurement) measurement).testConfig;
        // For a VideoPlayer, a null surface is ignored, so any holder set earlier stays in place.
        this.videoPlayer.setSurface(null);
        // The thresholds are read from the AppConfig singleton's videoSettings, not from the
        // config passed to the constructor.
        VideoSettings settings = AppConfig.getInstance().videoSettings;
        // The array holds exactly four entries, ordered first to fourth threshold.
        this.videoPlayer.thresholds = new int[]{settings.getFirstThreshold(),
                settings.getSecondThreshold(), settings.getThirdThreshold(), settings.getFourthThreshold()};
    }

    @Override
    public final void setResource(String resource) {
        // The stored resource is exported as the VT_RESOURCE_USED column.
        this.result.resource = resource;
        int code = EventCode.EVENT_PLAY;
    }

    @Override
    public final void onPrepareStart() {
        int code = EventCode.EVENT_PREPARE;
    }

    @Override
    public final void updateFrom(VideoMetrics videoMetrics) {
        this.result.duration = videoMetrics.duration;
        this.result.initialisationTime = videoMetrics.initialisationTime;
        this.result.timeToFirstFrame = videoMetrics.timeToFirstFrame;
        this.result.events = videoMetrics.events;
        this.result.trafficEvents = videoMetrics.trafficEvents;
        this.result.bufferingUpdates = videoMetrics.bufferingUpdates;
        this.result.networkChanged = videoMetrics.networkChanged;
        this.result.bufferingCounter = videoMetrics.bufferingCounter;
        this.result.bufferingTime = videoMetrics.bufferingTime;
        this.result.seekingCounter = videoMetrics.seekingCounter;
        this.result.seekingTime = videoMetrics.seekingTime;
        this.result.platform = videoMetrics.platform;
        this.result.interfaceUsed = videoMetrics.interfaceUsed;
        this.result.ip = videoMetrics.ip;
        this.result.host = videoMetrics.host;
        this.result.testDuration = videoMetrics.testDuration;
        this.result.bitrate = videoMetrics.bitrate;
        this.result.mime = videoMetrics.mime;
        this.result.videoHeight = videoMetrics.videoHeight;
        this.result.videoWidth = videoMetrics.videoWidth;
        this.result.codec = videoMetrics.codec;
        this.result.profile = videoMetrics.profile;
        this.result.level = videoMetrics.level;
        // When networkInfo is null, the six fields below keep their previous values, which are -1
        // on a fresh result.
        NetworkInfo2 networkInfo = videoMetrics.networkInfo;
        if (networkInfo != null) {
            this.result.initialBufferTime = networkInfo.initialBufferTime;
            this.result.stallingRatio = networkInfo.stallingRatio;
            this.result.videoPlayDuration = networkInfo.videoPlayDuration;
            this.result.videoResolution = networkInfo.videoResolution;
            this.result.videoCode = networkInfo.videoCode;
            this.result.videoCodeProfile = networkInfo.videoCodeProfile;
        }
        this.result.timeoutReason = videoMetrics.timeoutReason;
        this.result.requestedVideoLength = videoMetrics.requestedVideoLength;
        this.result.qualityChanged = videoMetrics.qualityChanged;
        this.result.requestedQuality = videoMetrics.requestedQuality;
        int code = EventCode.EVENT_START;
        // Listeners are notified only after every field has been copied, so onResultReady observes
        // a complete result.
        for (MeasurementListener listener : this.listeners) {
            listener.onResultReady();
        }
    }

    @Override
    public final void onSeekStart() {
        int code = EventCode.EVENT_SEEK;
    }

    @Override
    public final void onBufferStart() {
        int code = EventCode.EVENT_BUFFER_START;
    }

    @Override
    public final void onBufferEnd() {
        int code = EventCode.EVENT_BUFFER_END;
    }

    @Override
    public final void onSeekEnd() {
        int code = EventCode.EVENT_SEEK_END;
    }

    @Override
    public final void onPlaybackEnd() {
        int code = EventCode.EVENT_FINISH;
    }

    @Override
    public final void onPlaybackError() {
        int code = EventCode.EVENT_ERROR;
    }

    @Override
    public final void setTimeMarker(int time) {
        // Writes to the shared enum constant, so the latest call from any instance wins.
        TimeMarker.CURRENT_TIME.value = time;
        TimeMarker marker = TimeMarker.CURRENT_TIME;
    }

    @Override
    public final void onVideoStopped() {
        int code = EventCode.EVENT_INIT;
    }

    @Override
    public final MeasurementTypes.MeasurementType getRuleSet() {
        // Always returns null, so callers must handle a missing rule set.
        return null;
    }

    @Override
    public final int getIntervalMillis() {
        // A fixed interval of 2500 milliseconds.
        return 2500;
    }
}
