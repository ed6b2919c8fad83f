// Stand-in for Audience Network's InterstitialAd (shrunk name kept): never loads.
package com.facebook.ads;

import android.content.Context;

public class i {
    public i(Context context, String placementId) {
    }

    public void a(l listener) {
    }

    public void a() {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }

    public boolean d() {
        return false;
    }

    public boolean e() {
        return false;
    }
}
