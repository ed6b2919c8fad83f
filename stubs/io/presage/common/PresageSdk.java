// Stand-in for Ogury's version holder.
package io.presage.common;

public class PresageSdk {
    public static String getAdsSdkVersion() {
        return "3.3.3";
    }
}
