package com.branevel.core.util;

public interface ISerialize<T> {

    byte[] toBytes(T object) throws NullPointerException, SerializeException;

    T fromBytes(byte[] bytes) throws NullPointerException, SerializeException;
}
