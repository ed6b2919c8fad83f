// Stand-in for IronSource's ISBannerSize (shrunk name kept); a is BANNER.
package com.ironsource.mediationsdk;

public class h_2 {
    public static final h_2 a = new h_2(320, 50);
    private final int width;
    private final int height;

    public h_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
