// Stand-in for Audience Network's ad holder (shrunk names kept); a_2 is the Ad type.
package com.facebook.ads.internal.view;

public class d_2 {
    public interface a_2 {
    }
}
