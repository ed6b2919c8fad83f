package com.raltatia.datacollection.utils;

/**
 * One column of a record: its name, value type and the first SDK version that has it.
 */
public interface FieldDescriptor {

    String getName();

    Class<?> getValueType();

    int getVersion();
}
