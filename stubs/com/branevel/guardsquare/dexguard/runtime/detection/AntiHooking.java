/*
 * Stand-in for DexGuard's root-detection helpers (not in the tree): run a command and read its
 * output, and test whether a file exists. Only the members that RootDetector uses.
 */
package com.branevel.guardsquare.dexguard.runtime.detection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class AntiHooking {

    private AntiHooking() {
    }

    /** The standard output of {@code command} (its error output too when {@code withErrors}). */
    static String a(String command, boolean withErrors, AntiHooking$HookInfo info) throws IOException {
        Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(withErrors).start();
        try (InputStream in = process.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            process.destroy();
        }
    }

    static boolean c(String path, AntiHooking$HookInfo info) {
        return new File(path).exists();
    }
}
