package io.pelbenor.vpn_api;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Logging, paths, version compare and process control shared by the SDK's classes. Error reports
 * (perr) go to the log.
 */
class util
{
    public enum killall_t { KILLED, FAILED, NOT_FOUND, UID_MISMATCH }

    private static util s_util;
    private String m_apkid = "";

    public static synchronized void util_init(Context ctx)
    {
        if (s_util == null)
            s_util = new util();
        s_util.m_apkid = ctx.getPackageName();
    }

    public static synchronized util util_get()
    {
        if (s_util == null)
            s_util = new util();
        return s_util;
    }

    public void set_apkid(String apkid)
        { m_apkid = apkid; }

    //region log
    /** Levels: 3 error, 4 warning, 5 and 6 info, 7 and above debug. */
    public static int _zerr(String tag, int level, String msg)
    {
        int prio = level <= 3 ? Log.ERROR : level == 4 ? Log.WARN
            : level <= 6 ? Log.INFO : Log.DEBUG;
        return Log.println(prio, tag, msg);
    }

    public static void perr(String id)
        { perr(id, ""); }

    public static void perr(String id, String info)
        { _zerr("lumsdk/perr", 3, util_get().m_apkid + " " + id + ": " + info); }

    public static void perr(String id, Throwable e)
        { perr(id, Log.getStackTraceString(e)); }

    /** Reports are logged at once, so none are left to send. */
    public static void perr_p_try() {}
    //endregion

    public static String str2query(String k, String v)
    {
        try
            { return URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v == null ? "" : v, "UTF-8"); }
        catch (UnsupportedEncodingException e)
            { throw new IllegalStateException(e); }
    }

    public static String get_os_ver()
        { return Build.VERSION.RELEASE; }

    public static String get_device()
        { return Build.MANUFACTURER + " " + Build.MODEL; }

    public static int sdk_version()
        { return Build.VERSION.SDK_INT; }

    /** The SDK is a release build (RELEASE=y in apk_config's makeflags). */
    public static boolean is_debug_exe()
        { return false; }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is above "1.9". "" is below any
     * version, and a missing part counts as 0.
     */
    public static int version_cmp(String a, String b)
    {
        if (a.isEmpty() || b.isEmpty())
            return a.isEmpty() ? (b.isEmpty() ? 0 : -1) : 1;
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            long va = i < pa.length ? num(pa[i]) : 0, vb = i < pb.length ? num(pb[i]) : 0;
            if (va != vb)
                return va < vb ? -1 : 1;
        }
        return 0;
    }

    private static long num(String s)
    {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end)))
            end++;
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }

    /** The installed service version, from the "version" file in confdir; "" if unknown. */
    public static String get_current_ver(String confdir)
    {
        try (BufferedReader r = new BufferedReader(new FileReader(confdir + "/version")))
        {
            String line = r.readLine();
            return line == null ? "" : line.trim();
        }
        catch (IOException e)
            { return ""; }
    }

    //region dirs
    public static String get_confdir(Context ctx)
        { return ctx.getFilesDir().getPath(); }

    public static String get_libdir(Context ctx)
        { return ctx.getApplicationInfo().nativeLibraryDir; }

    public static String get_dldir(Context ctx)
        { return mkdir(ctx.getFilesDir() + "/dl"); }

    public static String get_workdir(Context ctx)
        { return mkdir(ctx.getFilesDir() + "/work"); }

    private static String mkdir(String path)
    {
        new File(path).mkdirs();
        return path;
    }
    //endregion

    public static boolean file_exists(String path)
        { return new File(path).exists(); }

    public static boolean file_move(String from, String to)
    {
        File src = new File(from), dst = new File(to);
        if (!src.exists())
            return false;
        dst.getParentFile().mkdirs();
        return src.renameTo(dst);
    }

    public static long time_monotonic_ms()
        { return SystemClock.elapsedRealtime(); }

    public static void thread_run(Runnable r, String name)
        { new Thread(r, name).start(); }

    /**
     * Runs prefix + cmdline (split at spaces) with env ("K=V K2=V2") added to the environment.
     * Returns the exit code, 0 at once when not waiting, -1 on timeout (the process is killed),
     * and 127, as a shell does, when the executable can't be started.
     */
    public static int sys_exec(String prefix, String cmdline, boolean wait, StringBuilder out,
        StringBuilder err, String env, int timeout_ms)
    {
        ProcessBuilder pb = new ProcessBuilder((prefix + cmdline).trim().split(" +"));
        for (String kv : env.split(" "))
        {
            int eq = kv.indexOf('=');
            if (eq > 0)
                pb.environment().put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        Process p;
        try
            { p = pb.start(); }
        catch (IOException e)
        {
            if (err != null)
                err.append(e.toString());
            _zerr("lumsdk/util", 3, "exec failed: " + e);
            return 127;
        }
        Thread t_out = drain(p.getInputStream(), out), t_err = drain(p.getErrorStream(), err);
        if (!wait)
            return 0;
        try
        {
            if (timeout_ms < 0)
                p.waitFor();
            else if (!p.waitFor(timeout_ms, TimeUnit.MILLISECONDS))
            {
                p.destroy();
                return -1;
            }
            t_out.join();
            t_err.join();
        }
        catch (InterruptedException e)
        {
            p.destroy();
            return -1;
        }
        return p.exitValue();
    }

    private static Thread drain(final InputStream in, final StringBuilder sb)
    {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(in)))
                {
                    String line;
                    while ((line = r.readLine()) != null)
                    {
                        if (sb != null)
                            synchronized (sb) { sb.append(line).append('\n'); }
                    }
                }
                catch (IOException e) {}
            }
        }, "sys_exec_drain");
        t.start();
        return t;
    }

    /** Ids of the processes whose command line has exe as its program or an argument. */
    private static List<String> find_procs(String exe)
    {
        List<String> pids = new ArrayList<>();
        File[] procs = new File("/proc").listFiles();
        if (procs == null)
            return pids;
        for (File proc : procs)
        {
            if (!proc.getName().matches("[0-9]+"))
                continue;
            try (InputStream in = new java.io.FileInputStream(new File(proc, "cmdline")))
            {
                byte[] buf = new byte[4096];
                int len = in.read(buf);
                if (len <= 0)
                    continue;
                for (String arg : new String(buf, 0, len).split("\0"))
                {
                    if (arg.equals(exe))
                        { pids.add(proc.getName()); break; }
                }
            }
            catch (IOException e) {}
        }
        return pids;
    }

    /** Sends signal sig to every process running exe. */
    public static killall_t killall(String exe, int sig)
    {
        List<String> pids = find_procs(exe);
        if (pids.isEmpty())
            return killall_t.NOT_FOUND;
        killall_t res = killall_t.KILLED;
        for (String pid : pids)
        {
            // the shell's own kill, since a kill program is not on every system
            StringBuilder err = new StringBuilder();
            try
            {
                Process p = new ProcessBuilder("sh", "-c", "kill -" + sig + " " + pid)
                    .redirectErrorStream(true).start();
                Thread t = drain(p.getInputStream(), err);
                int rc = p.waitFor();
                t.join();
                if (rc != 0)
                    res = err.indexOf("not permitted") >= 0 ? killall_t.UID_MISMATCH : killall_t.FAILED;
            }
            catch (IOException | InterruptedException e)
                { res = killall_t.FAILED; }
        }
        return res;
    }

    /** Waits until no process runs exe, at most max_ms; returns the ms waited. */
    public static int proc_waitfor(String exe, int max_ms)
    {
        long start = System.nanoTime();
        int waited = 0;
        while (waited < max_ms && !find_procs(exe).isEmpty())
        {
            try
                { Thread.sleep(20); }
            catch (InterruptedException e)
                { break; }
            waited = (int) TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        }
        return waited;
    }
}
