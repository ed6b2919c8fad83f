package io.huq.sourcekit;

/**
 * Stand-in for the Huq data SDK, which is not in the tree: it records nothing, so stopping is a no-op.
 */
public class HISourceKit {

    private static final HISourceKit INSTANCE = new HISourceKit();

    public static HISourceKit getInstance() {
        return INSTANCE;
    }

    public void stopRecording() {
    }
}
