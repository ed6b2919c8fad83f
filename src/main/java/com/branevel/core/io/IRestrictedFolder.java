package com.branevel.core.io;

import com.branevel.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.util.Set;

public interface IRestrictedFolder<T extends IRestrictedFolderItem> {

    String put(T item);

    String replace(T newItem, String key) throws FileNotFoundException, SerializeException;

    String replace(T newItem) throws FileNotFoundException, SerializeException;

    T remove(String key);

    T remove(T item);

    T remove();

    void silentRemove(String key);

    void silentRemove(T item);

    void silentRemove();

    boolean contains(String key);

    boolean contains(T item);

    String getOldestKey();

    String getOldestValidKey() throws SerializeException;

    T peek(String key) throws SerializeException;

    T peek() throws SerializeException;

    Set<String> keysSet();

    Set<String> validKeysSet();
}
