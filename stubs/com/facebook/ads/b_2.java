// Stand-in for Audience Network's AdError (shrunk name kept): b() is the message.
package com.facebook.ads;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
