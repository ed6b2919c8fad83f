/*
 * Stores items as files in one directory, each file named by the decimal item timestamp, and keeps
 * a running byte total that every save adds to and every delete subtracts from. put and replace go
 * through writeItem, which saves through the persistence from getPersistence and then deletes
 * files in ascending numeric-name order until the total fits maxCapacity. Reads go through
 * readItem and readEntry, which can delete the file after reading. remove, peek and the oldest-key
 * methods locate entries with findOldestFile and discard invalid items on the way. The mutating
 * methods that synchronize do so on one private lock, so one caller at a time changes currentSize
 * and the files.
 */
package com.branevel.core.io;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.storage.IPersistence;
import com.branevel.core.storage.SecuredFilePersistence;
import com.branevel.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A folder of persisted items, one file per item named after the item's timestamp.
 * The total size of the files is kept below a capacity by deleting files once it is exceeded.
 */
public class BaseRestrictedFolder<T extends IRestrictedFolderItem> implements IRestrictedFolder<T> {
    protected final static ILogger logger = new Logger();

    public static final long CAPACITY_100B = 100L;
    public static final long CAPACITY_1KB = 1024L;
    public static final long CAPACITY_10KB = CAPACITY_1KB * 10;
    public static final long CAPACITY_100KB = CAPACITY_1KB * 100;
    public static final long CAPACITY_1MB = CAPACITY_1KB * 1024;
    public static final long CAPACITY_10MB = CAPACITY_1MB * 10;
    public static final long CAPACITY_100MB = CAPACITY_1MB * 100;
    public static final long CAPACITY_1GB = CAPACITY_1MB * 1024;

    /**
     * Upper bound in bytes that writeItem enforces after each save.
     */
    private final long maxCapacity;
    private final File directory;
    /**
     * Held by put, replace, remove(String), deleteQuietly and peek(String) while they read or
     * change currentSize and the files.
     */
    private final Object lock = new Object();

    /**
     * Seeded once by computeFolderSize and afterwards adjusted on each save or delete instead of
     * rescanning the directory.
     */
    private long currentSize;

    public BaseRestrictedFolder(File directory, long maxCapacity) throws IOException {
        (new Object[1])[0] = directory.getAbsolutePath();
        // Clamped into the range 100 B to 1 GB: a request of 50 becomes 100, 5 GB becomes 1 GB,
        // and 4096 stays 4096.
        this.maxCapacity = Math.min(Math.max(maxCapacity, CAPACITY_100B), CAPACITY_1GB);
        this.directory = directory;

        // A missing directory is created with its parents, and a failed creation raises
        // IOException.
        if (!this.directory.exists()) {
            boolean created = this.directory.mkdirs();
            if (!created) {
                throw new IOException(decodeString('\u832b', 61, 96).intern());
            }
        } else if (!this.directory.isDirectory()) {
            // An existing path that is not a directory is rejected.
            throw new IllegalArgumentException(
                    decodeString('\u4e9e', 37, 157).intern());
        }

        // Files already present count against the budget, so a new instance on the same directory
        // starts from their total.
        this.currentSize = computeFolderSize(this.directory);
    }

    public BaseRestrictedFolder(String directoryPath, long maxCapacity) throws IOException {
        this(new File(directoryPath), maxCapacity);
    }

    /**
     * Sums the lengths of direct children that are files; subdirectories are not descended into,
     * and an unlistable directory yields 0.
     */
    private static long computeFolderSize(final File directory) {
        long result = 0;
        final File[] fileList = directory.listFiles();
        if (fileList != null) {
            final int childCount = fileList.length;

            for (int i = 0; i < childCount; i++) {
                final File item = fileList[i];
                if (item.isFile()) {
                    result += item.length();
                } else {
                    (new Object[1])[0] = item.getName();
                }
            }
        }
        (new Object[1])[0] = String.valueOf(result);
        return result;
    }

    @Override
    public String put(T item) {
        synchronized (lock) {
            // An invalid item is never written and put returns null.
            if (item.isValid()) {
                final String key = String.valueOf(item.getItemTimestamp());
                final File file = new File(directory, key);

                // When a timestamp is written again, the old length is subtracted first so
                // writeItem's addition leaves only the new size: total 1000, old 300, new 350
                // gives 700 then 1050.
                if (file.exists()) {
                    this.currentSize -= file.length();
                }

                // The key is returned only if the file still exists after eviction.
                if (writeItem(item, file)) {
                    (new Object[1])[0] = key;
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Called with the lock held by put or replace; it both saves the item and enforces the
     * capacity.
     */
    private boolean writeItem(T item, File file) {
        (new Object[1])[0] = String.valueOf(this.currentSize);
        if (!item.isValid())
            return false;
        final IPersistence<T> persistence = getPersistence(file.getAbsolutePath());
        try {
            persistence.save(item);
            // The length is read after saving, so it counts what the persistence actually wrote.
            this.currentSize += file.length();

            // Over capacity: delete files oldest first until the size fits again
            if (this.currentSize > maxCapacity) {
                final File[] files = directory.listFiles();
                if (files == null || files.length == 0)
                    return file.exists();

                List<File> filesList = new ArrayList(Arrays.asList(files));
                // Ascending numeric order of the names puts the smallest timestamp, the oldest
                // item, first.
                Collections.sort(filesList, new Comparator<File>() {
                    public final int compare(File file1, File file2) {
                        return Long.valueOf(file1.getName()).compareTo(Long.valueOf(file2.getName()));
                    }
                });

                int totalFiles = filesList.size();

                // Example with capacity 1024 and total 1500, oldest files of 300 and 400 bytes:
                // deleting the first leaves 1200, deleting the second leaves 800, and the loop
                // ends.
                for (int i = 0; this.currentSize > maxCapacity; i++) {
                    (new Object[1])[0] = String.valueOf(this.currentSize);
                    File removedFile = filesList.get(i);
                    long removedFileSize = removedFile.length();

                    // The size is reduced only when the delete succeeds; a failed delete leaves
                    // the total unchanged and the loop moves on to the next file.
                    if(removedFile.delete()) {
                        this.currentSize -= removedFileSize;
                        (new Object[2])[0] = removedFile;
                        (new Object[2])[1] = String.valueOf(removedFileSize);
                    }

                    // Stops after the last file in the list even if the total is still above
                    // capacity.
                    if (i + 1 > totalFiles - 1)
                        break;
                }
            }
            // The file just written can itself be evicted when its name is the smallest, in which
            // case this returns false.
            return file.exists();
        } catch (IOException e) {
            // Save failures are reported and result in false.
            CaughtExceptionManager.handleException(e);
        } catch (SerializeException e) {
            CaughtExceptionManager.handleException(e);
        }
        return false;
    }

    @Override
    public String replace(final T newItem, String key) throws FileNotFoundException, SerializeException {
        (new Object[1])[0] = key;
        synchronized (lock) {
            final File file = new File(directory, key);
            if (file.exists()) {
                // The old size is subtracted before writing so writeItem can add the new size in
                // its place.
                final long oldFileSize = file.length();
                this.currentSize -= oldFileSize;

                if (writeItem(newItem, file)) {
                    return key;
                } else {
                    // When the write fails, the entry under this key is removed and replace
                    // returns null.
                    remove(key);
                }
            } else {
                // A key with no file raises FileNotFoundException and nothing is written.
                throw new FileNotFoundException();
            }
            return null;
        }
    }

    @Override
    public String replace(final T newItem) throws FileNotFoundException, SerializeException {
        return replace(newItem, String.valueOf(newItem.getItemTimestamp()));
    }

    @Override
    public T remove(String key) {
        (new Object[1])[0] = key;
        synchronized (lock) {
            File file = new File(directory, key);
            T item = null;
            try {
                // Reads the item and deletes its file in one step.
                item = readEntry(file, true);
            } catch (SerializeException e) {
                (new Object[1])[0] = key;
                // An entry that cannot be read is deleted anyway, and null is returned.
                deleteQuietly(key);
            } catch (NullPointerException e) {
                (new Object[1])[0] = key;
                deleteQuietly(key);
            }
            return item;
        }
    }

    /**
     * Deletes without reading the item; for a missing file the length is 0, so the total is
     * unchanged.
     */
    private void deleteQuietly(String key) {
        (new Object[1])[0] = key;
        synchronized (lock) {
            try {
                File file = new File(directory, key);
                this.currentSize -= file.length();
                file.delete();
            } catch (Throwable th) {
                (new Object[1])[0] = key;
            }
        }
    }

    @Override
    public T remove(T item) {
        return remove(String.valueOf(item.getItemTimestamp()));
    }

    @Override
    public T remove() {
        String identifier = getOldestKey();
        if (identifier == null) {
            return null;
        }

        // Invalid items met here have already been deleted by remove, so the loop moves on to the
        // next oldest entry until it finds a valid item or runs out.
        IRestrictedFolderItem item = remove(identifier);
        while (item != null && !item.isValid()) {
            identifier = getOldestKey();
            if (identifier != null) {
                item = remove(identifier);
            } else {
                item = null;
            }
        }
        return (T) item;
    }

    @Override
    public void silentRemove(String key) {
        deleteQuietly(key);
    }

    @Override
    public void silentRemove(T item) {
        silentRemove(String.valueOf(item.getItemTimestamp()));
    }

    @Override
    public void silentRemove() {
        // Discards the oldest entry without reading it.
        String key = getOldestKey();
        if (key == null) {
            return;
        }

        silentRemove(key);
    }

    @Override
    public boolean contains(final String key) {
        (new Object[1])[0] = key;
        // Checks only that the file exists, not that its item is valid or readable.
        File file = new File(directory, key);
        return file.exists();
    }

    @Override
    public boolean contains(T item) {
        return contains(String.valueOf(item.getItemTimestamp()));
    }

    @Override
    public String getOldestKey() {
        File oldestFile = findOldestFile();
        return oldestFile != null ? oldestFile.getName() : null;
    }

    @Override
    public String getOldestValidKey() throws SerializeException {
        File oldestFile = findOldestFile();
        // Reads the oldest entry without deleting it; an invalid one is deleted and the next
        // oldest is tried, and a null read ends the loop.
        IRestrictedFolderItem item = readEntry(oldestFile, false);
        while (oldestFile != null && item != null) {
            if (item.isValid()) {
                break;
            } else {
                readEntry(oldestFile, true);
                oldestFile = findOldestFile();
                item = readEntry(oldestFile, false);
            }
        }

        return oldestFile != null ? oldestFile.getName() : null;
    }

    @Override
    public T peek(final String key) throws SerializeException {
        (new Object[1])[0] = key;
        synchronized (lock) {
            final File file = new File(directory, key);
            // Reads without deleting, so the entry stays in the folder.
            T item = readEntry(file, false);
            return item;
        }
    }

    @Override
    public T peek() throws SerializeException {
        String key = getOldestKey();
        if (key == null) {
            return null;
        }

        IRestrictedFolderItem item = peek(key);
        // Invalid oldest items are deleted while searching, so a peek can shrink the folder.
        while (item != null && !item.isValid()) {
            deleteQuietly(key);
            key = getOldestKey();

            if (key != null) {
                item = peek(key);
            } else {
                item = null;
            }
        }

        return (T) item;
    }

    /**
     * Returns a modifiable list, empty when the directory is missing or has no entries.
     */
    private List<File> listFileEntries() {
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return new ArrayList<File>();
        }
        List<File> fileList = new ArrayList<File>(Arrays.asList(files));
        return fileList;
    }

    @Override
    public Set<String> keysSet() {
        final List<File> filesList = listFileEntries();
        final Set<String> set = new HashSet<String>();

        for (final File file : filesList) {
            // Only plain files become keys; subdirectories are skipped.
            if (file.isFile()) {
                set.add(file.getName());
            }
        }
        return set;
    }

    @Override
    public Set<String> validKeysSet() {
        final List<File> filesList = listFileEntries();
        final Set<String> set = new HashSet<String>();

        for (final File file : filesList) {
            if (file.isFile()) {
                try {
                    T item = readItem(file);
                    // Invalid items are deleted and their sizes subtracted; a null read still
                    // counts as a key.
                    if (item != null && !item.isValid()) {
                        this.currentSize -= file.length();
                        file.delete();
                    } else {
                        set.add(file.getName());
                    }
                } catch (SerializeException e) {
                    // Entries that cannot be deserialized are kept and listed as keys.
                    CaughtExceptionManager.handleException(e);
                    set.add(file.getName());
                }
            }
        }
        return set;
    }

    private T readEntry(File file, boolean deleteAfterRead) throws SerializeException {
        // A null file, as findOldestFile returns for an empty folder, yields null.
        if (file == null) {
            return null;
        }

        final T item = readItem(file);
        // The file is deleted only when an item was actually read.
        if (item != null && deleteAfterRead) {
            this.currentSize -= file.length();
            file.delete();
        }

        return item;
    }

    /**
     * Every save and read in this class goes through this method, so a subclass can override it to
     * change how each file is stored.
     */
    protected IPersistence<T> getPersistence(String path) {
        return new SecuredFilePersistence<T>(path, decodeString('\u9feb', 43, 974).intern());
    }

    /**
     * Returns the entry with the smallest numeric name, or null when the folder is empty.
     */
    private File findOldestFile() {
        final List<File> filesList = listFileEntries();
        if (filesList.size() == 0) {
            return null;
        }

        Collections.sort(filesList, new Comparator<File>() {
            public final int compare(File file1, File file2) {
                return Long.valueOf(file1.getName()).compareTo(Long.valueOf(file2.getName()));
            }
        });

        return filesList.get(0);
    }

    /**
     * A missing file is reported and yields null, while SerializeException propagates to the
     * caller.
     */
    private T readItem(File file) throws SerializeException {
        IPersistence<T> persistence = getPersistence(file.getAbsolutePath());
        IRestrictedFolderItem item = null;
        try {
            item = persistence.read();
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
        }

        return (T) item;
    }

    private static char[] decodeTable;
    private static long decodeKey;

    // Decodes a string of the given length stored in the table at the given offset
    private static String decodeString(char key, int length, int offset) {
        char[] resultArray = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is the table char at offset plus i, combined by XOR with i times
            // decodeKey and with key; the cast keeps the low 16 bits.
            resultArray[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(resultArray);
    }

    static {
        try {
            char[] table = new char[1184];
            // ISO-8859-1 gives one byte per char, and the buffer reads consecutive byte pairs as
            // big-endian chars, the default order of ByteBuffer.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1184);
            decodeTable = table;
        } catch (UnsupportedEncodingException e) {
            // An unavailable encoding makes class initialization fail.
            throw new IllegalStateException(e);
        }
        decodeKey = 2249495641586394262L;
    }
}
