/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.facebook.ads.internal.u;

public interface a_2 {
}
