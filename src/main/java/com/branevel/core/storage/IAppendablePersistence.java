package com.branevel.core.storage;

import com.branevel.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public interface IAppendablePersistence<T> {

    void append(List<T> items) throws SerializeException, IOException;

    void append(T item) throws SerializeException, IOException;

    List<T> read() throws FileNotFoundException, SerializeException;

    void delete();

    long lastSavedTimestamp();

    long getFileSize();
}
