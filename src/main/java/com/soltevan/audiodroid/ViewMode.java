/*
 * Two integer mode constants; the class holds no state of its own.
 */
package com.soltevan.audiodroid;

public final class ViewMode {

    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;

    protected ViewMode() {
    }
}
