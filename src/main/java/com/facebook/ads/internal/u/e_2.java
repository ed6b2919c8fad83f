/*
 * Abstract RelativeLayout subclass whose constructor only passes the Context to its superclass.
 */
package com.facebook.ads.internal.u;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class e_2 extends RelativeLayout {
    public e_2(Context context) {
        super(context);
    }
}
