package com.branevel.core.storage;

import com.branevel.core.io.SecuredFile;
import com.branevel.core.util.SerializeUtility;

/** Persists one serialized object in an encrypted file. */
public class SecuredFilePersistence<T> extends FilePersistence<T> {

    public SecuredFilePersistence(String path, String key) {
        super(new SecuredFile(path, key), new SerializeUtility<T>());
    }
}
