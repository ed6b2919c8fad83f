/*
 * Holds one video test's results and writes them as named columns. Package-private fields start at
 * sentinel defaults and are overwritten by VideoMeasurement.updateFrom and setResource.
 * VideoResultField lists the exported columns, each with a type and a version number.
 * getFieldValue maps each constant to its field. populate and populateWithPrefix walk the
 * constants in declaration order and hand each name and value to RecordWriter.put. Adding a column
 * needs both a new constant and a new case in getFieldValue, or the default branch writes null.
 */
package com.raltatia.datacollection.measurements.video;

import android.content.ContentValues;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;
import com.raltatia.datacollection.measurements.MeasurementTypes;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public final class VideoResult implements com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter, com.raltatia.datacollection.measurements.interfaces.ContentSource {

    /**
     * Each constant's name is its column key. getVersion returns the first constructor argument,
     * and the constants share three such values.
     */
    public enum VideoResultField implements FieldDescriptor {
        VT_INITIALISATION_TIME(3025000, Integer.class),
        VT_TIME_TO_FIRST_FRAME(3025000, Integer.class),
        VT_BUFFERING_TIME(3025000, Integer.class),
        VT_BUFFERING_COUNTER(3025000, Integer.class),
        VT_SEEKING_TIME(3025000, Integer.class),
        VT_SEEKING_COUNTER(3025000, Integer.class),
        VT_EVENTS(3025000, String.class),
        VT_TRAFFIC(3025000, String.class),
        VT_PLATFORM_TESTED(3025000, String.class),
        VT_INTERFACE_USED(3025000, String.class),
        VT_RESOURCE_USED(3025000, String.class),
        VT_RESOURCE_DURATION(3025000, Integer.class),
        VT_NETWORK_CHANGED(3025000, Boolean.class),
        VT_REQUESTED_QUALITY(3025000, String.class),
        VT_QUALITY_CHANGED(3025000, Boolean.class),
        VT_HOST(3025000, String.class),
        VT_IP(3025000, String.class),
        VT_TEST_DURATION(3025000, Integer.class),

        VT_BITRATE(3026000, Integer.class),
        VT_MIME(3026000, String.class),
        VT_VIDEO_HEIGHT(3026000, Integer.class),
        VT_VIDEO_WIDTH(3026000, Integer.class),
        VT_CODEC(3026000, String.class),

        VT_PROFILE(3027000, Integer.class),
        VT_LEVEL(3027000, Integer.class),
        VT_INITIAL_BUFFER_TIME(3027000, Double.class),
        VT_STALLING_RATIO(3027000, Double.class),
        VT_VIDEO_PLAY_DURATION(3027000, Double.class),
        VT_VIDEO_RESOLUTION(3027000, Integer.class),
        VT_VIDEO_CODE(3027000, Integer.class),
        VT_VIDEO_CODE_PROFILE(3027000, Integer.class),
        VT_BUFFERING_UPDATES(3027000, String.class),
        VT_TIMEOUT_REASON(3027000, Integer.class),
        VT_REQUESTED_VIDEO_LENGTH(3027000, Integer.class);

        private int fieldId;
        private Class valueType;

        @Override
        public final String getName() {
            return this.name();
        }

        @Override
        public final Class getValueType() {
            return this.valueType;
        }

        @Override
        public final int getVersion() {
            return this.fieldId;
        }

        private VideoResultField(int id, Class valueType) {
            this.valueType = valueType;
            this.fieldId = id;
        }
    }

    /**
     * -1 stays in place unless updateFrom overwrites it.
     */
    long initialisationTime = -1;
    long timeToFirstFrame = -1;
    long bufferingTime = -1;
    long bufferingCounter = -1;
    long seekingTime = -1;
    long seekingCounter = -1;
    String events = "";
    String trafficEvents = "";
    String bufferingUpdates = "";
    String platform = "UNKNOWN";
    /**
     * Defaults to null, as requestedQuality does, so these columns are written as null until set.
     */
    String interfaceUsed;
    String resource = "";
    long duration = -1;
    boolean networkChanged = false;
    String ip = "";
    String host = "";
    /**
     * Starts at 0, unlike the -1 used by most numeric fields.
     */
    long testDuration = 0;
    long bitrate = -1;
    String mime = "";
    int videoHeight = -1;
    int videoWidth = -1;
    String codec = "";
    int profile = -1;
    int level = -1;
    double initialBufferTime = -1;
    double stallingRatio = -1;
    double videoPlayDuration = -1;
    int videoResolution = -1;
    int videoCode = -1;
    int videoCodeProfile = -1;
    /**
     * Starts at 0 rather than -1.
     */
    int timeoutReason = 0;
    int requestedVideoLength = -1;
    boolean qualityChanged = false;
    String requestedQuality;

    VideoResult() {
    }

    private Object getFieldValue(FieldDescriptor field) {
        // A descriptor that is not a VideoResultField throws ClassCastException. Within this
        // class, only the enum's own constants are passed in.
        switch ((VideoResultField) field) {
            case VT_INITIALISATION_TIME:
                return this.initialisationTime;
            case VT_TIME_TO_FIRST_FRAME:
                return this.timeToFirstFrame;
            case VT_BUFFERING_TIME:
                return this.bufferingTime;
            case VT_BUFFERING_COUNTER:
                return this.bufferingCounter;
            case VT_SEEKING_TIME:
                return this.seekingTime;
            case VT_SEEKING_COUNTER:
                return this.seekingCounter;
            case VT_EVENTS:
                return this.events;
            case VT_TRAFFIC:
                return this.trafficEvents;
            case VT_BUFFERING_UPDATES:
                return this.bufferingUpdates;
            case VT_PLATFORM_TESTED:
                return this.platform;
            case VT_INTERFACE_USED:
                return interfaceUsed;
            case VT_RESOURCE_USED:
                return this.resource;
            case VT_RESOURCE_DURATION:
                return this.duration;
            case VT_NETWORK_CHANGED:
                return this.networkChanged;
            case VT_REQUESTED_QUALITY:
                return requestedQuality;
            case VT_QUALITY_CHANGED:
                return this.qualityChanged;
            case VT_IP:
                return this.ip;
            case VT_HOST:
                return this.host;
            case VT_TEST_DURATION:
                return this.testDuration;
            case VT_BITRATE:
                return this.bitrate;
            case VT_MIME:
                return this.mime;
            case VT_VIDEO_HEIGHT:
                return this.videoHeight;
            case VT_VIDEO_WIDTH:
                return this.videoWidth;
            case VT_CODEC:
                return this.codec;
            case VT_PROFILE:
                return this.profile;
            case VT_LEVEL:
                return this.level;
            case VT_INITIAL_BUFFER_TIME:
                // Scaled by 1000 on output. For example, 1.5 becomes 1500.0, and the default -1
                // becomes -1000.0.
                return this.initialBufferTime * 1000.0D;
            case VT_STALLING_RATIO:
                return this.stallingRatio;
            case VT_VIDEO_PLAY_DURATION:
                // Scaled by 1000 in the same way as initialBufferTime, so the default -1 is
                // written as -1000.0.
                return this.videoPlayDuration * 1000.0D;
            case VT_VIDEO_RESOLUTION:
                return this.videoResolution;
            case VT_VIDEO_CODE:
                return this.videoCode;
            case VT_VIDEO_CODE_PROFILE:
                return this.videoCodeProfile;
            case VT_TIMEOUT_REASON:
                return this.timeoutReason;
            case VT_REQUESTED_VIDEO_LENGTH:
                return this.requestedVideoLength;
            // Returns null for any constant that has no case above.
            default:
                return null;
        }
    }

    @Override
    public final ContentValues populate(ContentValues contentValues) {
        // values() returns the constants in declaration order, which fixes the order of the
        // writes.
        VideoResultField[] fields = VideoResultField.values();
        for (VideoResultField field : fields) {
            RecordWriter.put(contentValues, field.getName(), this.getFieldValue(field));
        }
        return contentValues;
    }

    @Override
    public final ConnectionState getSchedule() {
        // Always returns the same EMPTY state, whatever was measured.
        return ConnectionState.EMPTY;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues contentValues, MeasurementTypes.MeasurementContext mc) {
        VideoResultField[] fields = VideoResultField.values();
        int length = fields.length;

        for (int i = 0; i < length; ++i) {
            VideoResultField field = fields[i];
            // Same as populate, but each key gets mc.suffix appended. For example, VT_IP
            // with suffix "_x" becomes "VT_IP_x".
            RecordWriter.put(contentValues, field.getName() + mc.suffix, this.getFieldValue(field));
        }

        return contentValues;
    }

    @Override
    public final String toString() {
        // Only trafficEvents is truncated, to its first 100 characters; every other field is
        // printed in full.
        return "\nVideoMeasurementResult{\n  mInitialisationTime = " + this.initialisationTime + "\n  mTimeToFirstFrame = " + this.timeToFirstFrame + "\n  mBufferingTime = " + this.bufferingTime + "\n  mBufferingCounter = " + this.bufferingCounter + "\n  mSeekingTime = " + this.seekingTime + "\n  mSeekingCounter = " + this.seekingCounter + "\n  mEvents = \'" + this.events + '\'' + "\n  mTrafficEvents = \'" + (this.trafficEvents.length() > 100 ? this.trafficEvents.substring(0, 100) : this.trafficEvents) + '\'' + "\n  mBufferingUpdatesEvents = \'" + this.bufferingUpdates + '\'' + "\n  mPlatform = \'" + this.platform + '\'' + "\n  mInterface = \'" + this.interfaceUsed + '\'' + "\n  mResource = \'" + this.resource + '\'' + "\n  mDuration = " + this.duration + "\n  mIsNetworkChanged = " + this.networkChanged + "\n  mIp = \'" + this.ip + '\'' + "\n  mHost = \'" + this.host + '\'' + "\n  mTestDuration = \'" + this.testDuration + '\'' + "\n  mBitrate = \'" + this.bitrate + '\'' + "\n  mMime = \'" + this.mime + '\'' + "\n  mVideoHeight = \'" + this.videoHeight + '\'' + "\n  mVideoWidth = \'" + this.videoWidth + '\'' + "\n  mCodec = \'" + this.codec + '\'' + "\n  mProfile = \'" + this.profile + '\'' + "\n  mLevel = \'" + this.level + '\'' + "\n  mInitialBufferTime = \'" + this.initialBufferTime + '\'' + "\n  mStallingRatio = \'" + this.stallingRatio + '\'' + "\n  mVideoPlayDuration = \'" + this.videoPlayDuration + '\'' + "\n  mVideoResolution = \'" + this.videoResolution + '\'' + "\n  mVideoCode = \'" + this.videoCode + '\'' + "\n  mVideoCodeProfile = \'" + this.videoCodeProfile + '\'' + "\n  mTimeoutReason = \'" + this.timeoutReason + '\'' + "\n  mRequestedVideoLengthMillis = \'" + this.requestedVideoLength + '\'' + "\n  mIsQualityChanged = \'" + this.qualityChanged + '\'' + "\n  mRequestedQuality = \'" + this.requestedQuality + '\'' + '}';

    }
}
