package io.pelbenor.vpn_api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The native service runner, with a shell script in place of the service executable that the
 * tree doesn't ship: it marks that it runs, and exits 0 on SIGTERM.
 */
@RunWith(RobolectricTestRunner.class)
public class BeTest {

    @Rule
    public TemporaryFolder libdir = new TemporaryFolder(new File("target"));

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<int[]> states = new LinkedBlockingQueue<>();
    private HandlerThread listenerThread;
    private be runner;

    @Before
    public void setUp() {
        app.getApplicationInfo().nativeLibraryDir = libdir.getRoot().getPath();
        listenerThread = new HandlerThread("listener");
        listenerThread.start();
        runner = new be(app);
        runner.register_listener(new Messenger(new Handler(listenerThread.getLooper(), msg -> {
            states.add(new int[] {msg.what, msg.arg1, msg.arg2});
            return true;
        })));
    }

    @After
    public void tearDown() {
        runner.quit();
        listenerThread.quit();
    }

    private int[] next() throws InterruptedException {
        int[] state = states.poll(10, TimeUnit.SECONDS);
        assertTrue("no state message", state != null);
        return state;
    }

    @Test
    public void startsServiceAndStopsItWithSigterm() throws Exception {
        File running = new File(libdir.getRoot(), "running");
        File exe = new File(libdir.getRoot(), "libpelbenor_svc_pie.so");
        Files.write(exe.toPath(), ("#!/bin/sh\ntrap 'exit 0' TERM\ntouch " + running + "\n"
            + "while true; do sleep 0.05; done\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(exe.setExecutable(true));

        runner.async_start(false);
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STARTING, 0}, next());
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STARTED, 0}, next());
        for (int i = 0; i < 500 && !running.exists(); i++) Thread.sleep(10);
        assertTrue(running.exists());

        runner.async_stop();
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STOPPING, 0}, next());
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STOPPED, 0}, next());
    }

    @Test
    public void missingExecutableEndsStoppedWithErrorCode() throws Exception {
        runner.async_start(true);
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STARTING, 0}, next());
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STARTED, 0}, next());
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STOPPING, 0}, next());
        int[] stopped = next();
        assertArrayEquals(new int[] {be.MSG_STATE, be.STATE_STOPPED}, new int[] {stopped[0], stopped[1]});
        assertNotEquals(0, stopped[2]);
    }
}
