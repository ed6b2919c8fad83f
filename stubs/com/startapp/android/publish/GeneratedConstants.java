// Stand-in for the StartApp SDK's version constant.
package com.startapp.android.publish;

public final class GeneratedConstants {
    public static final String INAPP_VERSION = "3.9.1";
}
