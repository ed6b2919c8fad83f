package com.raltatia.datacollection.measurements.video;

/**
 * The ids of the loaded config; -999 and "" mean none loaded.
 */
public final class VideoSettings {

    private final int metaId;
    private final int configId;
    private final String cohortId;

    public VideoSettings(int metaId, int configId, String cohortId) {
        this.metaId = metaId;
        this.configId = configId;
        this.cohortId = cohortId;
    }

    public int getMetaId() {
        return metaId;
    }

    public int getConfigId() {
        return configId;
    }

    public String getCohortId() {
        return cohortId;
    }
}
