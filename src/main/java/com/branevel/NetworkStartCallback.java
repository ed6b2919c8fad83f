package com.branevel;

import com.branevel.core.network.NetworkManager;

import java.util.concurrent.CountDownLatch;

/**
 * Releases a job that waits for its network manager to start.
 */
final class NetworkStartCallback implements NetworkManager.Callback {
    private final AbstractJob job;
    private final CountDownLatch latch;

    NetworkStartCallback(AbstractJob job, CountDownLatch latch) {
        this.job = job;
        this.latch = latch;
    }

    @Override
    public void onComplete() {
        latch.countDown();
    }
}
