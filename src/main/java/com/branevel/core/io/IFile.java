package com.branevel.core.io;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IFile {

    String filePath();

    String read();

    byte[] readBytes() throws FileNotFoundException;

    void save(String content) throws IOException;

    void save(byte[] data, int offset, int length) throws IOException;

    void deleteFile() throws IOException;

    boolean exists();

    long lastModified();
}
