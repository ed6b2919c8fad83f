package com.branevel.core.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMessagesManagerTest {

    @Test
    public void deliversOnlyMatchingIntentsToRegisteredReceivers() {
        final List<String> received = new ArrayList<String>();
        LocalMessagesManager manager = LocalMessagesManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(new LocalMessageReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction() + ":" + intent.getStringExtra("n"));
            }
        }, new IntentFilter("config.updated"));

        manager.sendBroadcast(new Intent("config.updated").putExtra("n", "1"));
        manager.sendBroadcast(new Intent("config.unchanged").putExtra("n", "2"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<String>();
        expected.add("config.updated:1");
        assertEquals(expected, received);
    }
}
