// Stand-in for Audience Network's RewardedVideoAd (shrunk name kept): never loads.
package com.facebook.ads;

import android.content.Context;

public class u {
    public u(Context context, String placementId) {
    }

    public void a(w listener) {
    }

    public void a() {
    }

    public boolean b() {
        return false;
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }

    public boolean e() {
        return false;
    }
}
