// Stand-in for the Ogury (Presage) SDK: no ad service here.
package io.presage;

import android.content.Context;

public class Presage {
    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }

    public void start(String apiKey, Context context) {
    }
}
