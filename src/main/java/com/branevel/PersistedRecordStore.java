package com.branevel;

import com.branevel.core.storage.IPersistence;
import com.branevel.core.storage.SecuredFilePersistence;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A job that builds a value, merges it into the one persisted before and persists the result.
 */
abstract class PersistedRecordStore extends AbstractJob {

    abstract Object mergeFlags(Object stored, Object built);

    protected abstract String getStorageDir();

    protected abstract String getFileName();

    abstract Object buildValue();

    @Override
    protected int initialize() {
        Object built = buildValue();
        try {
            new File(getStorageDir()).mkdirs();
            IPersistence<Object> persistence = new SecuredFilePersistence<>(
                    new File(getStorageDir(), getFileName()).getPath(), getFileName());
            Object stored;
            try {
                stored = persistence.read();
            } catch (FileNotFoundException none) {
                stored = null;
            }
            persistence.save(mergeFlags(stored, built));
            return Result.SUCCESS;
        } catch (Exception e) {
            return Result.FAILURE;
        }
    }
}
