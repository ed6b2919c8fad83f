package com.branevel.core.io;

import java.io.IOException;

public interface IAppendableFile extends IFile {

    void append(String data) throws IOException;

    void append(byte[] data, byte eol) throws IOException;

    void append(byte data) throws IOException;

    long getFileSize();
}
