// Stand-in for Audience Network's AdView (shrunk name kept): an empty view; a() loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class f_2 extends RelativeLayout {
    public f_2(Context context, String placementId, e_2 size) {
        super(context);
    }

    public void a(c_2 listener) {
    }

    public void a() {
    }

    public void b() {
    }
}
