/*
 * Runs a command through Runtime.exec and returns its standard output as a list of lines, or an
 * empty list if the command could not start. Reading stops at end of stream or at an I/O error,
 * the lines read until then are kept, and the process is destroyed afterwards. Standard error is
 * not read.
 */
package app.deviceinfo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class ShellCommand {
    private static final String TAG = "e.a.a.a.d";

    public static List<String> runCommand(final String command) {
        final List<String> result = new ArrayList<>();
        Process p = null;
        try {
            // exec splits the string on whitespace and runs no shell, so pipes, redirects and
            // quoting are not interpreted.
            p = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            Log.d(TAG, "Could not execute command: " + command);
        }
        if (p != null) {
            BufferedReader r = null;
            try {
                r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = r.readLine()) != null) {
                    result.add(line);
                }
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // destroy runs after the output has been drained, and also after a read error.
            p.destroy();
        }
        return result;
    }
}
