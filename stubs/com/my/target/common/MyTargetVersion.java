// Stand-in for myTarget's version constant.
package com.my.target.common;

public final class MyTargetVersion {
    public static final String VERSION = "5.3.9";
}
