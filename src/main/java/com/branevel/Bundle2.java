package com.branevel;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * A node of the config tree: typed values, lists and nested sections by key.
 */
interface Bundle2 {
    String getString(String key) throws NullPointerException;

    Integer getInteger(String key) throws NullPointerException;

    Boolean getBoolean(String key) throws NullPointerException;

    Long getLong(String key) throws NullPointerException;

    Double getDouble(String key) throws NullPointerException;

    List<Bundle2> getSettingsList(String key) throws NullPointerException;

    List<String> getStringList(String key) throws NullPointerException;

    Bundle2 getSection(String key) throws NullPointerException;

    boolean hasValue(String key);

    Set<String> keySet();

    SortedSet<String> sortedKeys();
}
