/*
 * Runs a native service executable on its own worker thread and reports each lifecycle change to
 * registered Messenger listeners. A start call creates a worker thread. The worker posts starting,
 * started and stopping messages to a monitor Handler on a separate HandlerThread. The monitor
 * applies each one through set_state, which wakes wait_until callers and broadcasts MSG_STATE.
 * Because the worker blocks in util.sys_exec while the process runs, stopping is done from another
 * thread by signalling the executable until it exits. Methods synchronized on this instance, plus
 * the monitor's hand-over block, keep start, restart and stop from overlapping while one worker is
 * swapped for the next.
 */
package io.pelbenor.vpn_api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

final class be
{
    public static final int
        MSG_STATE = 1;
    public static final int
        STATE_STARTING = 1,
        STATE_STARTED = 2,
        STATE_STOPPING = 3,
        STATE_STOPPED = 4,
        STATE_UNKNOWN = 0;
    /**
     * Static, so the previous run's start time survives across be instances; execute logs it next
     * to the new start time and then overwrites it.
     */
    public static long m_last_sys_exec_time;

    private final String m_confdir, m_libdir, m_dldir;
    private final String m_apkid, m_partnerid;
    private final conf m_conf;
    /**
     * Guarded by its own lock. A Messenger registered twice receives every message twice, and each
     * unregister removes only one occurrence.
     */
    private final List<Messenger> m_listeners = new ArrayList<Messenger>();
    private final monitor m_mon;
    private final HandlerThread m_mon_thread;
    /**
     * m_worker is null when idle. m_pending_worker waits until the monitor has finished handling
     * the current worker's stop.
     */
    private worker m_worker, m_pending_worker;
    private final Context m_app_context;

    public be(Context context)
    {
        m_app_context = context.getApplicationContext();
        m_conf = new conf(m_app_context);
        m_confdir = util.get_confdir(m_app_context);
        m_libdir = util.get_libdir(m_app_context);
        m_dldir = util.get_dldir(m_app_context);
        m_apkid = m_app_context.getPackageName();
        m_partnerid = m_conf.get_str(conf.PARTNERID);
        // create worker-mon
        m_mon_thread = new HandlerThread("be_mon", Process.THREAD_PRIORITY_FOREGROUND);
        m_mon_thread.start();
        // getLooper only returns a looper for a started thread, so the start call above must come
        // first.
        m_mon = new monitor(m_mon_thread.getLooper());
    }

    public final void quit()
    {
        stop();
        // Drops queued monitor messages and ends its looper; messages the worker posts after this
        // are not handled.
        m_mon.removeCallbacksAndMessages(null);
        m_mon_thread.quit();
    }

    public final void register_listener(Messenger svc_messenger)
    {
        synchronized (m_listeners)
            { m_listeners.add(svc_messenger); }
    }

    public final void unregister_listener(Messenger svc_messenger)
    {
        synchronized (m_listeners)
            { m_listeners.remove(svc_messenger); }
    }

    private void send_to_all(Message message)
    {
        synchronized (m_listeners)
        {
            for (Messenger messenger : m_listeners)
            {
                // Each listener gets its own copy because a Message can be sent only once. A
                // RemoteException is ignored, and the listener stays in the list.
                try { messenger.send(Message.obtain(message)); }
                catch (RemoteException e) { }
            }
        }
    }

    private int zerr(int zl, String msg)
        { return util._zerr("be", zl, msg); }

    /**
     * Reads m_worker once, because the monitor may set it to null while this method waits. A
     * state that was reached and already left before the wait begins is not detected.
     */
    public final void wait_until(int state)
    {
        worker worker = m_worker;
        if (worker == null)
            return;
        // Starts as a value different from any positive state, so the current state is always
        // checked at least once.
        int worker_state = -state;
        // waits for the next state change before each check
        do
        {
            synchronized (worker.m_state_sync)
            {
                // There is no timeout, so this relies on set_state's notifyAll. For example,
                // wait_until(STATE_STARTED) while the state is 1 waits, is woken by set_state(2),
                // reads 2 and leaves the loop. An interrupt only repeats the check.
                if (worker.m_state != state)
                {
                    try { worker.m_state_sync.wait(); }
                    catch (InterruptedException e) { continue; }
                }
                worker_state = worker.m_state;
            }
        } while (worker_state != state);
    }

    /**
     * Does nothing while any worker is set, including one that has exited but that the monitor has
     * not yet cleared.
     */
    public final synchronized void async_start(boolean do_install)
    {
        zerr(5, "start requested");
        if (m_worker != null)
        {
            zerr(5, "worker already running");
            return;
        }
        m_worker = new worker(do_install);
        m_worker.start();
    }

    public final void start(boolean do_install)
    {
        async_start(do_install);
        // STATE_STARTED is set from a message the worker posts before execute runs, so returning
        // here does not mean the executable is already up.
        wait_until(STATE_STARTED);
    }

    /**
     * Reuses the current worker's install flag, so m_worker must be non-null here.
     */
    public final synchronized void async_restart()
        { async_restart(m_worker.m_do_install); }

    public final synchronized void async_restart(boolean do_install)
    {
        zerr(5, "restart requested");
        // A second restart before the stop completes replaces the earlier pending worker. The
        // monitor starts the pending worker only while handling a stopping message.
        m_pending_worker = new worker(do_install);
        async_stop();
    }

    public final synchronized void async_stop()
    {
        zerr(5, "stop requested");
        if (m_worker == null)
            return;
        final worker svc_worker = m_worker;
        // exit runs on a separate thread because it can block for up to 36 seconds: 3000 ms after
        // signal 15, 30000 ms after signal 12 and 3000 ms after signal 9.
        util.thread_run(new Runnable() {
            @Override
            public void run() { svc_worker.exit(false); }
        }, "async_stop");
    }

    public final synchronized void async_stop_with_dump()
    {
        zerr(5, "stop requested with a memory dump");
        if (m_worker == null)
            return;
        final worker svc_worker = m_worker;
        util.thread_run(new Runnable() {
            @Override
            public void run() { svc_worker.exit(true); }
        }, "async_stop_with_dump");
    }

    public final void stop()
    {
        if (m_worker == null)
            return;
        // Unlike stop_with_dump, this returns without waiting for STATE_STOPPED.
        async_stop();
    }

    public final void stop_with_dump()
    {
        if (m_worker == null)
            return;
        async_stop_with_dump();
        wait_until(STATE_STOPPED);
    }

    /**
     * Every state change is applied on this one looper thread, so set_state calls for a worker run
     * in the order the worker posted them.
     */
    private class monitor extends Handler
    {
        public static final int
            /* sent by worker to service's monitor */
            MSG_WORKER_STARTING = 1,
            MSG_WORKER_STARTED = 2,
            MSG_WORKER_STOPPING = 3;

        public monitor(Looper looper) { super(looper); }

        @Override
        public void handleMessage(Message msg)
        {
            // Reads the current worker at delivery time, so messages that arrive after m_worker
            // has been cleared are dropped.
            worker worker = m_worker;
            if (worker == null)
                return;
            switch (msg.what)
            {
                case MSG_WORKER_STARTING:
                    zerr(5, "worker-mon received 'starting'");
                    worker.set_state(STATE_STARTING);
                    break;
                case MSG_WORKER_STARTED:
                    zerr(5, "worker-mon received 'started'");
                    worker.set_state(STATE_STARTED);
                    break;
                case MSG_WORKER_STOPPING:
                    zerr(5, "worker-mon received 'stopping'");
                    worker.set_state(STATE_STOPPING);
                    /* wait in background until worker exits */
                    synchronized (be.this)
                    {
                        try { worker.join(); }
                        catch (InterruptedException e) { }
                        // Reading m_res after join sees the value the worker thread wrote, because
                        // join orders the two threads.
                        int worker_exit_res = m_worker.m_res;
                        /* at this point the worker is finished, so it should be dereferenced
                           to avoid calls like wait_until to step up */
                        m_worker = null;
                        zerr(5, "worker-mon waited until worker stopped "
                            + worker_exit_res);
                        // Listeners receive the executable's exit code as arg2 of the
                        // STATE_STOPPED message.
                        worker.set_state(STATE_STOPPED, worker_exit_res);
                        /* plug new worker */
                        if (m_pending_worker != null)
                        {
                            zerr(5, "restarting");
                            m_worker = m_pending_worker;
                            m_pending_worker = null;
                            if (m_worker != null)
                                m_worker.start();
                        }
                    }
                    break;
                default:
                    zerr(3, "mon invalid msg " + msg.what);
                    break;
            }
        }
    }

    private class worker extends Thread
    {
        /**
         * m_state is read and written only while holding this object. m_res is written by the
         * worker thread and read by the monitor after join.
         */
        private final Object m_state_sync = new Object();
        private final boolean m_do_install;
        private final String m_workdir;
        private int m_state = STATE_UNKNOWN, m_res;
        private static final String
            SVC_EXE_DBG = "libhola_svc.so.dbg";
        /**
         * get_last_step maps the number found in "svc_step(...)" to this table. Index 0 is used
         * when parsing fails.
         */
        String[] steps = {
            "",
            "starting",
            "running",
            "crash_start",
            "crash_end",
            "shutdown",
            "sqlite_checkpoint",
            "down",
            "atexit",
            "reinstall",
        };

        public worker(boolean do_install)
        {
            m_do_install = do_install;
            m_workdir = util.get_workdir(m_app_context);
        }

        public void set_state(int worker_state) { set_state(worker_state, 0); }

        /**
         * Notifies waiters while holding the lock, then broadcasts after releasing it, so
         * wait_until callers are not held up by the IPC sends.
         */
        public void set_state(int worker_state, int worker_res)
        {
            synchronized (m_state_sync)
            {
                m_state = worker_state;
                m_state_sync.notifyAll();
            }
            send_to_all(Message.obtain(null, MSG_STATE, worker_state, worker_res));
        }

        private String get_exe()
        {
            // Chooses the pie build on SDK 16 and above and the nopie build otherwise. The same
            // path is what killall and proc_waitfor look for, so launch and kill always target the
            // same name.
            return m_libdir + "/" + "libhola_svc.so".replace("hola_svc",
                util.sdk_version() > 15 ? "pelbenor_svc_pie" : "pelbenor_svc_nopie");
        }

        @Override
        public void run()
        {
            // Both messages are posted back to back before execute blocks for the whole life of
            // the process. The stopping message follows only after the process exits.
            m_mon.sendMessage(m_mon.obtainMessage(monitor.MSG_WORKER_STARTING));
            m_mon.sendMessage(m_mon.obtainMessage(monitor.MSG_WORKER_STARTED));
            m_res = execute();
            m_mon.sendMessage(m_mon.obtainMessage(monitor.MSG_WORKER_STOPPING));
            // service is now stopped, may use old files
            {
                String core_file = m_confdir + "/" + "core";
                String core_new = m_workdir + "/" + "log/core";
                util.file_move(core_file, core_new);
                // A debug executable that has been run is renamed with a ".ran" suffix.
                if (util.file_exists(m_confdir + "/" + SVC_EXE_DBG))
                {
                    util.file_move(m_confdir + "/" + SVC_EXE_DBG,
                        m_confdir + "/" + SVC_EXE_DBG + ".ran");
                }
            }
        }

        /**
         * Opens a loopback socket whose port is passed as --parent-die-port, with 0 if the socket
         * could not be created. It then builds the command line and runs the executable to
         * completion, returning its exit code.
         */
        private int execute()
        {
            String sock_error = null;
            sock_server sock = null;
            try
            {
                sock = new sock_server();
                sock.start();
            }
            catch (IOException e) { sock_error = e.toString(); }
            if (sock_error != null)
                util.perr("die_port_fail", sock_error + " running vpn");
            // Monotonic time, so the up-time figures below are differences that wall-clock changes
            // cannot distort.
            long cur_sys_exec_time = util.time_monotonic_ms();
            util.perr("svc_start", "current time " + cur_sys_exec_time
                + " last run " + m_last_sys_exec_time);
            m_last_sys_exec_time = cur_sys_exec_time;
            String exe = get_exe(), cur_ver =
                util.get_current_ver(m_confdir);
            zerr(5, "cur_ver " + cur_ver);
            // Each flag enables one command-line option only when version_cmp ranks the installed
            // version at or above the threshold. partnerid also needs a non-empty configured
            // value.
            boolean partnerid_support = 0 <= util.version_cmp(cur_ver,
                /* first ver that supports partnerid */ "1.93.56");
            boolean sdk_version_support = 0 <= util.version_cmp(cur_ver,
                /* ver that supports sdk_version */ "1.116.226");
            boolean apkid_support = 0 <= util.version_cmp(cur_ver,
                /* first ver that supports apkid */ "1.29.537");
            util.util_get().set_apkid(apkid_support ? m_apkid : "");
            String cmdline = exe + " --service --sdk"
                + " --apkid " + m_apkid
                + (apkid_support ? " --apkid-pipe" : "")
                + " --workdir " + m_workdir
                + " --confdir " + m_confdir
                + " --chdir " + m_confdir
                + " --dldir " + m_dldir
                + (m_do_install ? " --install" : "")
                + (partnerid_support && !m_partnerid.isEmpty()
                ? " --partnerid " + m_partnerid : "")
                + (sdk_version_support ? " --sdk-version 1.120.389" : "")
                + " --parent-die-port " + (sock != null ? sock.m_port : 0);
            zerr(5, "svc exec " + cmdline);
            {
                String env = "";
                String zerr_env = "";
                // sys_exec receives the environment as one space-separated string of assignments,
                // with TMP under the app cache directory.
                env += "TMP=" + m_app_context.getCacheDir().toString() + "/tmp";
                if (!zerr_env.isEmpty())
                    env += " ZERR=" + zerr_env;
                env += " FD_SP_BACKTRACE=1";
                // Debug builds prefix the command with gdbserver listening on port 1234.
                String dbg_str = util.is_debug_exe() ?
                    m_libdir + "/libgdbserver.so :1234 " : "";
                int res = util.sys_exec(dbg_str, cmdline, true, null, null, env, -1);
                long end_sys_exec_time = util.time_monotonic_ms();
                long cur_time = System.currentTimeMillis();
                // True when more than 86,400,000 ms have passed since the stored timestamp. Both
                // reports below store the current time, so for example a run ending 90,000,000 ms
                // after the last report is reported, and the next run within a day is not.
                boolean force_perr = cur_time - m_conf.get_long(conf.LAST_SVC_EXIT_ERR)
                    > 24 * 3600 * 1000; // 1 day
                // Exit codes 0 and 102 are never reported as errors. Other codes include the up
                // time and the last step read from reg.conf.
                if (0 != res && 102 != res && force_perr)
                {
                    util.perr("svc_exit_err", "exit code " + res
                        + " up time " + (end_sys_exec_time - cur_sys_exec_time)
                        + " step " + get_last_step());
                    m_conf.set(conf.LAST_SVC_EXIT_ERR, cur_time);
                }
                zerr(5, "execution lasted for "
                    + (end_sys_exec_time - cur_sys_exec_time) + "ms");
                if (force_perr)
                {
                    util.perr("svc_stop", "current time " + end_sys_exec_time
                        + " up time " + (end_sys_exec_time - cur_sys_exec_time)
                        + "ms exit code " + res);
                    m_conf.set(conf.LAST_SVC_EXIT_ERR, cur_time);
                }
                // Closing also unblocks and ends the accept thread if no client ever connected.
                if (sock != null)
                    sock.close();
                util.perr_p_try();
                return res;
            }
        }
        /**
         * Reads the whole reg.conf and takes the text between the first "svc_step(" and the next
         * ")". For example, "svc_step(4)" yields "crash_end". A missing file, a missing marker or
         * a non-number logs the exception and falls back to index 0.
         */
        private String get_last_step()
        {
            int cur_step_index = 0;
            try
            {
                String reg_path = m_app_context.getApplicationInfo().dataDir + "/files/db/" + "reg.conf";
                FileInputStream fin = new FileInputStream(new File(reg_path));
                StringBuffer sb = new StringBuffer("");
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fin.read(buffer)) != -1)
                    sb.append(new String(buffer, 0, len));
                String str = sb.toString();
                cur_step_index = Integer.valueOf(str.split("svc_step\\(")[1].split("\\)")[0]);
            }
            catch (Exception e)
            {
                zerr(5, "" + e);
            }
            return steps[cur_step_index];
        }
        public util.killall_t exit(boolean info_mem_verbose)
        {
            // Starting from KILLED lets the dump path skip straight to signal 12, since that value
            // is not UID_MISMATCH.
            util.killall_t status = util.killall_t.KILLED;
            /* if service dumps memory, don't try to SIGTERM */
            if (!info_mem_verbose)
            {
                status = kill_wait(15, 3000);
                if (status == util.killall_t.KILLED)
                    return status;
            }
            /* we may not have permissions for signaling */
            if (status != util.killall_t.UID_MISMATCH)
            {
                // Any status other than KILLED or UID_MISMATCH from the previous step reaches this
                // point, so a missing process is signalled again rather than treated as done.
                status = kill_wait(12, 30000);
                if (status == util.killall_t.KILLED)
                    return status;
                status = kill_wait(9, 3000);
                if (status == util.killall_t.KILLED)
                    return status;
            }
            // NOT_FOUND means the process was already gone, so only other failures are reported.
            if (status != util.killall_t.NOT_FOUND)
                util.perr("svc_kill_failed", "" + status);
            return status;
        }
        private util.killall_t kill_wait(int sig, int max_time_ms)
        {
            zerr(5, "sending signal " + sig + " to hola_svc");
            String exe = get_exe();
            util.killall_t status = util.killall(exe, sig);
            if (status != util.killall_t.KILLED)
            {
                zerr(5, "killall: " + status);
                return status;
            }
            int killed_time_ms = util.proc_waitfor(exe, max_time_ms);
            if (killed_time_ms < max_time_ms)
                zerr(5, "killed hola_svc with signal " + sig
                    + " (" + killed_time_ms + "ms)");
            else
            {
                zerr(3, "hola_svc survived signal " + sig
                    + " for " + killed_time_ms + "ms");
            }
            return killed_time_ms < max_time_ms ?
                util.killall_t.KILLED : util.killall_t.FAILED;
        }
        /**
         * Listens on an ephemeral loopback port with a backlog of 1, and holds the single accepted
         * connection until close.
         */
        private final class sock_server extends ServerSocket
        {
            private Socket m_sock;
            private HandlerThread m_thread;
            public int m_port;

            public sock_server() throws IOException, UnknownHostException
            {
                // create sock
                super(0, 1, InetAddress.getByName("127.0.0.1"));
                if (isBound())
                {
                    m_port = getLocalPort();
                    zerr(5, "opened port " + m_port + " for self terminate");
                }
                else
                    zerr(3, "failed creating socket not bound");
            }

            // accept connection from client
            public final void start()
            {
                zerr(5, "sock_server start");
                m_thread = new HandlerThread("sock_server_accept");
                m_thread.start();
                // accept blocks on this HandlerThread's looper. When close shuts the server
                // socket, accept throws and the exception is ignored.
                new Handler(m_thread.getLooper()).post(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            m_sock = accept();
                            m_sock.setSoLinger(false, 0);
                            m_sock.setTcpNoDelay(true);
                        }
                        catch (SocketException e) { }
                        catch (IOException e) { }
                    }
                });
            }
            @Override
            public final void close()
            {
                try {
                    if (m_sock != null)
                        m_sock.close();
                    super.close();
                }
                catch (IOException e) { }
                if (!m_thread.quit())
                    zerr(3, "sock_server thread quit failed");
                try {
                    m_thread.join();
                }
                catch (InterruptedException e)
                {
                    zerr(3, "sock_server thread interrupt failed " + e);
                }
            }
        }
    }
}
