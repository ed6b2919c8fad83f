package com.branevel.core.storage;

import com.branevel.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IPersistence<T> {

    void save(T t) throws NullPointerException, SerializeException, IOException;

    T read() throws FileNotFoundException, SerializeException;

    void delete() throws FileNotFoundException;

    long lastSavedTimestamp();
}
