package app.deviceinfo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads small system text files, such as those under /proc and /sys.
 */
final class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    /**
     * Returns the whole file with its line breaks, or "" if it can't be read.
     */
    public static String readAllText(final String path) {
        final StringBuilder sb = new StringBuilder();
        for (String line : readLines(path)) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Returns the first line, or null if the file can't be read or is empty.
     */
    public static String readFirstLine(final String path) {
        final List<String> lines = readLines(path);
        return lines.isEmpty() ? null : lines.get(0);
    }

    /**
     * Returns the lines of the file, or an empty list if it can't be read.
     */
    public static List<String> readLines(final String path) {
        final List<String> result = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = r.readLine()) != null) {
                result.add(line);
            }
        } catch (IOException e) {
            Log.d(TAG, "Could not read " + path + ": " + e);
            result.clear();
        }
        return result;
    }
}
