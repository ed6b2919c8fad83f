package com.branevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aThrowingJobCountsAsFailedAndFinished() {
        AbstractJob job = new AbstractJob() {
            @Override
            protected int initialize() {
                throw new IllegalStateException("broken");
            }
        };
        assertEquals(AbstractJob.Result.FAILURE, job.run(app, AlarmScheduler.sessionJobTag));
        assertTrue(job.isFinished());
    }

    @Test
    public void aFailedInitializeSkipsRunJob() {
        final boolean[] ran = {false};
        AbstractJob job = new AbstractJob() {
            @Override
            protected int initialize() {
                return Result.FAILURE;
            }

            @Override
            protected int runJob() {
                ran[0] = true;
                return Result.SUCCESS;
            }
        };
        assertEquals(AbstractJob.Result.FAILURE, job.run(app, AlarmScheduler.syncJobTag));
        assertFalse(ran[0]);
    }
}
