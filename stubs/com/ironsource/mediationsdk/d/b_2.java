// Stand-in for IronSource's error (shrunk name kept): b() is the message.
package com.ironsource.mediationsdk.d;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
