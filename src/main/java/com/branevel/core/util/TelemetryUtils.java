/*
 * Builds storage paths for telemetry records under the app's internal files directory and wraps
 * them in appendable persistences, one file for job-run records and one for exception records.
 * setInternalStoragePath must run first because it sets storageRoot and fileStem. Until then both
 * file getters return null, the persistence factories pass that null through, and the read and
 * save methods skip their work. Reads and saves are synchronized on the class, so a read followed
 * by a delete cannot interleave with an append from another thread.
 */
package com.branevel.core.util;

import android.content.Context;

import com.branevel.core.Exceptions.TelemetryExceptionInfo;
import com.branevel.core.io.AppendableFile;
import com.branevel.core.log.Logger;
import com.branevel.core.storage.AppendableFilePersistence;
import com.branevel.core.storage.IAppendablePersistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class TelemetryUtils {
    /**
     * Directory path set by setInternalStoragePath; while it is null, both file getters return
     * null.
     */
    private static String storageRoot = null;
    /**
     * Name segment used twice, once as the last directory of storageRoot and again as the
     * file-name prefix.
     */
    private static String fileStem = null;
    // counters stepped by most methods; their parity selects between branches
    private static int scratchIndex = 1;
    /**
     * Subtracted from every char in decodeText after that call's own offset has been added.
     */
    private static int charOffset = 38;
    private static int scratchState = 0;
    static {
        new Logger();
        int n = scratchIndex + 93;
        scratchState = n % 128;
    }

    /**
     * Splits the dotted name on '.', and a one-part result keeps the default stem from decodeText.
     * With two or more parts, the counter parity picks the first or second part, so "a.b" yields
     * "a" or "b".
     */
    public static void setInternalStoragePath(Context context, String name) {
        int n = scratchIndex + 3;
        scratchState = n % 128;
        String[] parts = Utility.fastSplit(name, '.');
        String stem = TelemetryUtils.decodeText(false, 6, 7, "", 143).intern();
        if (parts.length > 1) {
            n = scratchState + 29;
            scratchIndex = n % 128;
            stem = n % 2 == 0 ? parts[0] : parts[1];
        }
        TelemetryUtils.fileStem = stem;
        // The file getters append this same separator fragment and the stem again, so each event
        // file sits inside the stem directory with the stem as its name prefix.
        TelemetryUtils.storageRoot = context.getFilesDir().getAbsolutePath()
                + TelemetryUtils.decodeText(false, 1, 1, "", 85).intern() + stem;
    }

    public static File getJobInfoEventFile() {
        int n = scratchState + 97;
        scratchIndex = n % 128;
        if (n % 2 == 0) {
            ((TelemetryUtils) null).baseHashCode();
        }
        // Both getters build the same root and stem and differ only in the decodeText suffix
        // (rotation 1 here, 5 for exceptions), which keeps the two record kinds in separate files.
        if (storageRoot != null) {
            return new File(storageRoot + TelemetryUtils.decodeText(false, 1, 1, "", 85).intern() + TelemetryUtils.fileStem
                    + TelemetryUtils.decodeText(true, 1, 9, "", 124).intern());
        }
        n = scratchState + 81;
        scratchIndex = n % 128;
        if (n % 2 == 0) {
            ((TelemetryUtils) null).baseHashCode();
        }
        return null;
    }

    public static File getExceptionsInfoEventFile() {
        int n = scratchState + 21;
        scratchIndex = n % 128;
        if (storageRoot != null) {
            File file = new File(storageRoot + TelemetryUtils.decodeText(false, 1, 1, "", 85).intern() + TelemetryUtils.fileStem
                    + TelemetryUtils.decodeText(true, 5, 9, "", 124).intern());
            n = scratchIndex + 81;
            scratchState = n % 128;
            return file;
        }
        return null;
    }

    /**
     * A null file gives a null persistence, which the read and save methods treat as "do nothing".
     */
    public static AppendableFilePersistence<TelemetryJobInfo> getTelemetryJobInfoPersistence(File file) {
        int n = scratchIndex + 43;
        scratchState = n % 128;
        if (file != null) {
            AppendableFile appendableFile = new AppendableFile(file);
            ISerialize serializer = new ISerialize() {

                @Override
                public final byte[] toBytes(Object object) throws NullPointerException, SerializeException {
                    // Writes the bytes of the record's formatted data string. fromBytes rebuilds
                    // it through the String constructor, so the field order in the format pattern
                    // and in the parser must stay matched.
                    TelemetryJobInfo telemetryJobInfo = (TelemetryJobInfo) object;
                    return telemetryJobInfo.toBytes(telemetryJobInfo);
                }

                @Override
                public final Object fromBytes(byte[] bytes) throws NullPointerException, SerializeException {
                    return new TelemetryJobInfo(bytes);
                }
            };
            // Records are handed to the persistence with '\n' as its separator char.
            AppendableFilePersistence<TelemetryJobInfo> persistence = new AppendableFilePersistence<TelemetryJobInfo>(appendableFile, serializer, '\n');
            n = scratchIndex + 5;
            scratchState = n % 128;
            return persistence;
        }
        return null;
    }

    public static AppendableFilePersistence<TelemetryExceptionInfo> getTelemetryExceptionInfoPersistence(File file) {
        int n = scratchIndex + 1;
        scratchState = n % 128;
        if (n % 2 != 0) {
            ((TelemetryUtils) null).baseHashCode();
        }
        if (file == null) {
            return null;
        }
        AppendableFile appendableFile = new AppendableFile(file);
        // Same wiring as the job persistence, but the record type does its own text conversion
        // through toBytes and its byte-array constructor.
        ISerialize serializer = new ISerialize() {

            @Override
            public final byte[] toBytes(Object object) throws NullPointerException, SerializeException {
                TelemetryExceptionInfo telemetryExceptionInfo = (TelemetryExceptionInfo) object;
                return telemetryExceptionInfo.toBytes(telemetryExceptionInfo);
            }

            @Override
            public final Object fromBytes(byte[] bytes) throws NullPointerException, SerializeException {
                return new TelemetryExceptionInfo(bytes);
            }
        };
        AppendableFilePersistence<TelemetryExceptionInfo> persistence = new AppendableFilePersistence<TelemetryExceptionInfo>(appendableFile, serializer, '\n');
        n = scratchIndex + 57;
        scratchState = n % 128;
        return persistence;
    }

    /**
     * Returns null when persistence is null. With deleteAfterRead the file is deleted only after
     * read returns, so a read that throws leaves the file in place.
     */
    public static synchronized List<TelemetryJobInfo> readCollectedJobs(IAppendablePersistence<TelemetryJobInfo> persistence, boolean deleteAfterRead) throws SerializeException, FileNotFoundException {
        int n = scratchState + 53;
        scratchIndex = n % 128;
        List<TelemetryJobInfo> list = null;
        if (persistence != null) {
            list = persistence.read();
            if (deleteAfterRead) {
                n = scratchState + 57;
                scratchIndex = n % 128;
                persistence.delete();
            }
        }
        n = scratchState + 29;
        scratchIndex = n % 128;
        return list;
    }

    /**
     * Same contract as readCollectedJobs, but for exception records.
     */
    public static synchronized List<TelemetryExceptionInfo> readCollectedExceptions(IAppendablePersistence<TelemetryExceptionInfo> persistence, boolean deleteAfterRead) throws SerializeException, FileNotFoundException {
        List<TelemetryExceptionInfo> list;
        if (persistence != null) {
            list = persistence.read();
            if (deleteAfterRead) {
                int n = scratchState + 57;
                scratchIndex = n % 128;
                persistence.delete();
            }
        } else {
            list = null;
        }
        int n = scratchIndex + 11;
        scratchState = n % 128;
        if (n % 2 != 0) {
            ((TelemetryUtils) null).baseHashCode();
        }
        return list;
    }

    public static synchronized void saveJobInfoEvent(IAppendablePersistence<TelemetryJobInfo> persistence, TelemetryJobInfo telemetryJobInfo) throws SerializeException, IOException {
        int n = scratchState + 121;
        scratchIndex = n % 128;
        if (persistence == null) return;
        if (telemetryJobInfo == null) return;
        // The size check runs before the append. A file of 1,048,576 bytes or more is deleted
        // first, so a 1,048,600-byte file is dropped and restarts with this one record. Older
        // records are discarded, not rotated.
        if (persistence.getFileSize() >= 0x100000L) {
            n = scratchIndex + 107;
            scratchState = n % 128;
            persistence.delete();
        }
        persistence.append(telemetryJobInfo);
        // message and arguments are evaluated but not used
        TelemetryUtils.decodeText(true, 3, 32, "", 119).intern();
        (new Object[1])[0] = telemetryJobInfo.formatDataString();
    }

    public static synchronized void saveExceptionInfoEvent(IAppendablePersistence<TelemetryExceptionInfo> persistence, TelemetryExceptionInfo telemetryExceptionInfo) throws SerializeException, IOException {
        int n = scratchState + 99;
        scratchIndex = n % 128;
        if (persistence == null) return;
        if (telemetryExceptionInfo == null) return;
        // Same 1 MiB cap as job records, applied to the exceptions file.
        if (persistence.getFileSize() >= 0x100000L) {
            persistence.delete();
            n = scratchState + 45;
            scratchIndex = n % 128;
        }
        persistence.append(telemetryExceptionInfo);
        // message and arguments are evaluated but not used
        TelemetryUtils.decodeText(true, 3, 32, "", 119).intern();
        (new Object[1])[0] = telemetryExceptionInfo.getDataObject();
    }

    /**
     * Resolves the exceptions file from the stored path. If setInternalStoragePath has not run,
     * the persistence is null and the inner save returns without writing, though the record and
     * its stack lookup are still built first.
     */
    public static synchronized void saveExceptionInfoEvent(int code, String className, String details) throws SerializeException, IOException {
        AppendableFilePersistence<TelemetryExceptionInfo> appendableFilePersistence = TelemetryUtils.getTelemetryExceptionInfoPersistence(TelemetryUtils.getExceptionsInfoEventFile());
        TelemetryExceptionInfo telemetryExceptionInfo = new TelemetryExceptionInfo(code, className, TelemetryUtils.getMethodAndLineFromStacktrace(className), details);
        TelemetryUtils.saveExceptionInfoEvent(appendableFilePersistence, telemetryExceptionInfo);
        int n = scratchIndex + 57;
        scratchState = n % 128;
    }

    /**
     * Returns null when className is null or no frame matches.
     */
    public static synchronized String getMethodAndLineFromStacktrace(String className) {
        int n = scratchState + 19;
        scratchIndex = n % 128;
        String result = null;
        if (n % 2 == 0) {
            ((TelemetryUtils) null).baseHashCode();
        }
        if (className != null) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int length = stackTrace.length;
            n = scratchIndex + 29;
            scratchState = n % 128;
            // Walks the current thread's frames from the top and stops at the first frame whose
            // class name contains className. Because this is a substring match, "Foo" also matches
            // "FooBar".
            for (int i = 0; i < length; ++i) {
                StackTraceElement element = stackTrace[i];
                if (element.getClassName().contains(className)) {
                    String pattern = TelemetryUtils.decodeText(true, 2, 5, "", 107).intern();
                    Object[] objectArray = new Object[2];
                    objectArray[0] = element.getMethodName();
                    objectArray[1] = Integer.valueOf(element.getLineNumber());
                    // Formats the matching frame's method name and line number with the decoded
                    // pattern.
                    result = String.format(pattern, objectArray);
                    break;
                }
            }
        }
        n = scratchIndex + 119;
        scratchState = n % 128;
        return result;
    }

    /**
     * Needs encoded.length >= length and 0 <= rotation <= length, or the array reads or copies
     * throw.
     */
    private static String decodeText(boolean reverse, int rotation, int length, String encoded, int offset) {
        char[] source = encoded.toCharArray();
        char[] decoded = new char[length];
        for (int i = 0; i < length; ++i) {
            // Each output char is source + offset - charOffset, computed in char arithmetic, so
            // values wrap modulo 65536.
            decoded[i] = (char)(source[i] + offset);
            decoded[i] -= charOffset;
            int n = scratchState + 87;
            scratchIndex = n % 128;
        }
        // Rotates left by rotation. For length 5 and rotation 2, "abcde" becomes "cdeab": the
        // first two chars move to the tail and the rest shift to the front.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            int tail = length - rotation;
            System.arraycopy(copy, 0, decoded, tail, rotation);
            System.arraycopy(copy, rotation, decoded, 0, tail);
        }
        char[] output;
        // When reverse is set, the rotated chars are read back to front into a fresh array.
        if (reverse) {
            output = new char[length];
            for (int i = 0; i < length; ++i) {
                output[i] = decoded[length - i - 1];
                int n = scratchState + 45;
                scratchIndex = n % 128;
            }
        } else {
            output = decoded;
        }
        return new String(output);
    }

    // invoked on a null reference, which raises a NullPointerException
    private int baseHashCode() {
        return super.hashCode();
    }
}
