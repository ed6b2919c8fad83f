// Stand-in for IronSource's banner layout (shrunk name kept): an empty view.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.f.a_2;

public class l extends FrameLayout {
    public l(Activity activity) {
        super(activity);
    }

    /** set banner listener */
    public void a(a_2 listener) {
    }
}
