package com.branevel;

import com.branevel.core.storage.SecuredFilePersistence;

import java.io.File;

/**
 * A report job whose model is built fresh: it persists the model, then queues it as a report.
 */
abstract class TelemetryCacheTask extends ConfigBase<MapConvertible> {

    abstract String getFileName();

    abstract MapConvertible createModel();

    @Override
    protected String getStoragePath() {
        return new File(AlarmScheduler.getSDKFilesDir(getContext()), getFileName()).getPath();
    }

    @Override
    protected int initialize() {
        try {
            if (persistence == null) {
                persistence = new SecuredFilePersistence<>(getStoragePath(), getStorageKey());
            }
            persistence.save(createModel());
        } catch (Exception e) {
            return Result.FAILURE;
        }
        return super.initialize();
    }
}
