// Stand-in for Audience Network's AdSize (shrunk name kept): b is 320x50, c is 728x90.
package com.facebook.ads;

public class e_2 {
    public static final e_2 b = new e_2();
    public static final e_2 c = new e_2();
}
