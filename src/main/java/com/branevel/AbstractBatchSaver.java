/*
 * Buffers Reportable items in memory and merges them into a stored list through IPersistence,
 * either when the pending count reaches getBatchSize() or when a 30-second timer fires. The
 * enqueue, flush and scheduleFlush methods synchronize on the instance and share the pending and
 * scheduled lists. The timer task calls flush and then scheduleFlush, so the flush repeats every
 * 30 seconds on the single-thread executor. After each merge the last item stays in pending and
 * joins the next snapshot, where the contains check skips it if it is already stored.
 */
package com.branevel;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.storage.IPersistence;
import com.branevel.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base class for batch saver implementations.
 */
abstract class AbstractBatchSaver<T extends List> {
    private static char[] cipherChars;
    private static long cipherKey;
    private final ILogger logger = new TaggedLogger(getClass().getSimpleName());
    /**
     * One thread, so scheduled flushes run one at a time.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /**
     * Items not yet merged; after each merge it holds only the last merged item.
     */
    private final List<Reportable> pending = new ArrayList<>();
    /**
     * scheduleFlush cancels and clears earlier futures before adding one, so this holds at most
     * one entry.
     */
    private final List<ScheduledFuture> scheduled = new ArrayList<>();
    private IPersistence<T> persistence;

    static {
        try {
            char[] chars = new char[628];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 628);
            cipherChars = chars;
            cipherKey = 5469735409652326848L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null persistence makes every merge a no-op, while pending is still trimmed to its last
     * item.
     */
    AbstractBatchSaver(IPersistence<T> persistence) {
        this.persistence = persistence;
    }

    /**
     * Null input is ignored. The first item starts the timer if none is scheduled. With a batch
     * size of 10, the tenth pending item restarts the timer, merges all ten, and leaves that tenth
     * item in pending.
     */
    final synchronized void enqueue(final Reportable reportable) {
        if (reportable != null) {
            pending.add(reportable);
            if (scheduled.size() == 0) {
                scheduleFlush();
            }

            if (pending.size() >= getBatchSize()) {
                scheduleFlush();
                final List<Reportable> snapshot = new ArrayList<>(pending);
                final Reportable lastItem = (pending.size() > 0) ? pending.get(pending.size() - 1) : null;

                mergeAndSave(snapshot, lastItem);

                if (lastItem != null) {
                    pending.clear();
                    pending.add(lastItem);
                }
            }
        }
    }

    /**
     * Merges whatever is pending, if anything, and keeps the last item for the next round.
     */
    final synchronized void flush() {
        if (pending.size() > 0) {
            final List<Reportable> snapshot = new ArrayList<>(pending);
            final Reportable lastItem = pending.get(pending.size() - 1);

            mergeAndSave(snapshot, lastItem);

            if (lastItem != null) {
                pending.clear();
                pending.add(lastItem);
            }
        }
    }

    /**
     * A missing store counts as empty; any other read error is reported, the store is deleted, and
     * merging starts from a new empty list.
     */
    private void mergeAndSave(final List<Reportable> snapshot, final Reportable currentLastItem) {
        if (persistence == null) {
            return;
        }

        T persisted = null;

        try {
            persisted = persistence.read();
        } catch (FileNotFoundException e) {
        } catch (Throwable e) {
            ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
            try {
                persistence.delete();
            } catch (FileNotFoundException e1) {
                ExceptionManager.handleCaughtException(e1, SDKSection.A.getValue());
            }
        }

        if (persisted == null) {
            persisted = createEmptyList();
        }

        for (final Reportable item : snapshot) {
            if (!persisted.contains(item)) {
                Map<String, Object> data = item.toMap();
                // Decode the lookup key from the encoded character table
                char[] keyChars = new char[2];
                for (int i = 0; i < 2; i++) {
                    keyChars[i] = (char) (int) (cipherChars[i + 381] ^ i * cipherKey ^ 0xc4bbL);
                }
                data.get(new String(keyChars).intern());
                persisted.add(item);
            }
        }

        // Saves if the merged list has two or more items, or exactly one item when no last item
        // was passed; a single stored item with a non-null last item is not written.
        if (persisted.size() > 1 || persisted.size() == 1 && currentLastItem == null) {
            try {
                persistence.save(persisted);
            } catch (SerializeException e) {
                ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
            } catch (IOException e) {
                ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
            }
        }
    }

    /**
     * Restarting instead of adding keeps one pending timer, which rearms itself after each run.
     */
    final synchronized void scheduleFlush() {
        if (scheduled.size() > 0) {
            cancelScheduled();
        }

        final AbstractBatchSaver owner = this;

        scheduled.add(executor.schedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    owner.flush();
                    owner.scheduleFlush();
                } catch (Throwable e) {
                    ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
                }
            }
        }, 30, TimeUnit.SECONDS));
    }

    final void cancelScheduled() {
        for (ScheduledFuture future : scheduled) {
            // Passing false lets a flush that is already running finish.
            future.cancel(false);
        }

        scheduled.clear();
    }

    /**
     * Gives mergeAndSave the list to fill when nothing usable is stored.
     */
    abstract T createEmptyList();

    /**
     * Pending count at which enqueue merges right away instead of waiting for the timer.
     */
    abstract int getBatchSize();

    /**
     * The unchecked cast to E lets a checked throwable leave the static initializer unwrapped; the
     * return type lets callers write throw sneakyThrow(...).
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
