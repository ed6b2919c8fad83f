/*
 * Persists a list of objects in an appendable file, writing each one as a serialized record
 * followed by a delimiter byte. read loads the whole file and splits it back into records at each
 * occurrence of that byte. Writes go through append(T), which serializes the item and passes the
 * bytes and the delimiter to the file. The list overload calls it once per item, in order. read
 * throws when the file is absent and returns null when the file yields no bytes. delete,
 * lastSavedTimestamp and getFileSize delegate to the file.
 */
package com.branevel.core.storage;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.io.IAppendableFile;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.util.ISerialize;
import com.branevel.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppendableFilePersistence<T> implements IAppendablePersistence<T> {
    protected static final ILogger logger = new Logger();
    protected IAppendableFile file;
    protected ISerialize<T> serializer;

    /**
     * read splits at every occurrence of this value, so serialized bytes must not contain it, or a
     * record gets cut in two.
     */
    protected final char delimeter;

    public AppendableFilePersistence(IAppendableFile file, ISerialize<T> serializer, char delimeter) {
        if (file == null || serializer == null) {
            throw new NullPointerException(decodeText(21, (byte)12, "").intern());
        }
        this.file = file;
        this.serializer = serializer;
        this.delimeter = delimeter;
    }

    @Override
    public void append(List<T> items) throws SerializeException, IOException {
        if (items == null) {
            throw new NullPointerException(decodeText(24, (byte)83, "").intern());
        }

        // Items are written one at a time, so an exception partway through leaves the earlier
        // items already in the file.
        for (int i = 0; i < items.size(); i++) {
            append(items.get(i));
        }
    }

    @Override
    public void append(T item) throws SerializeException, IOException {
        if (item == null) {
            throw new NullPointerException(decodeText(24, (byte)83, "").intern());
        }

        byte[] bytes = serializer.toBytes(item);

        // When the serializer returns null, nothing is written, not even the delimiter, so read
        // never sees that item.
        if (bytes != null) {
            file.append(bytes, (byte) delimeter);
        }
    }

    @Override
    public List<T> read() throws FileNotFoundException, SerializeException {
        List<T> items = new ArrayList<T>();

        if (!file.exists()) {
            throw new FileNotFoundException(decodeText(30, (byte)4, "").intern() + file.filePath());
        }

        byte[] bytes = file.readBytes();

        if (bytes != null) {
            int start = 0;

            // For the bytes "ab,c,x" with delimiter ',', this yields the records "ab" and "c". The
            // trailing "x" has no delimiter after it and is dropped.
            for (int i = 0; i < bytes.length; i++) {
                 if (bytes[i] == delimeter) {

                    byte[] newBytes = Arrays.copyOfRange(bytes, start, i);
                    items.add(serializer.fromBytes(newBytes));
                    start = i + 1;
                }
            }
        }
        else {
           // A null result is kept distinct from an empty list, which means the file had bytes but
           // no complete record.
           return null;
        }

        return items;
    }

    @Override
    public void delete() {
        if (file.exists()) {
            try {
                file.deleteFile();
            } catch (IOException e) {
                // A failed delete is passed to CaughtExceptionManager and is not rethrown to the
                // caller.
                CaughtExceptionManager.handleException(e);
            }
        }
    }

    @Override
    public long lastSavedTimestamp() {
        return file.lastModified();
    }

    @Override
    public long getFileSize() {
        // A missing file reports a size of 0 rather than throwing.
        if (file != null && file.exists()) {
            return file.getFileSize();
        }

        return 0;
    }
    private static char[] alphabet = {  };

private static char radix = 0x6;

    // Decodes an obfuscated string constant of the given length
    private static String decodeText(int len, byte key, String text)
    {
        char[] x = (char[])( text).toCharArray(); char[] abc = alphabet;char radix = AppendableFilePersistence.radix;char[] out = new char[len];
boolean isEvenLen = (len % 2 == 0);

    // For an odd length, the last character is decoded alone by subtracting key, and len shrinks
    // so that the loop only sees pairs.
    if(!isEvenLen) {
        out[--len] = (char)(x[len] - key);
    }

    if(len > 1) {

    for(int i=0; i<len; i+=2) {
        char c1 = x[i];
        char c2 = x[i+1];
        // Equal pairs are decoded by subtracting key. Other pairs are looked up in the alphabet,
        // laid out as a grid with radix columns, where a character code c sits at row c / radix
        // and column c % radix.
        if(true == (c1 == c2))  {
            out[i] = (char)(c1 - key);
            out[i+1] = (char)(c2 - key);
            
        }
        else {
                int c1x = c1 / radix;int c2x = c2 / radix;
            int c1y = c1 % radix;int c2y = c2 % radix;
            if(c1y == c2y) {
                // Same column: both rows move up by one, wrapping around. With radix 6, codes 7
                // and 13 (column 1, rows 1 and 2) map to indices 1 and 7.
                c1x = ((c1x + radix - 1) % radix);
                c2x = ((c2x + radix - 1) % radix);
                out[i] = abc[c1x * radix + c1y];
                out[i+1] = abc[c2x * radix + c2y];
            }
            else if(c1x == c2x) {
                     c1y = ((c1y + radix - 1) % radix);
                    c2y = ((c2y + radix - 1) % radix);

                out[i] = abc[c1x * radix + c1y];
                out[i+1] = abc[c2x * radix + c2y];
            }
           
            else {
                // Different row and column: the two characters swap columns and keep their own
                // rows.
                out[i] = abc[c1x * radix + c2y];
                out[i+1] = abc[c2x * radix + c1y];
            }

        }
    }
    }

    return new String(out);
}
}
