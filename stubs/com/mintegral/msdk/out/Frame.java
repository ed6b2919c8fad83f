// Stand-in for a Mintegral native frame.
package com.mintegral.msdk.out;

public class Frame {
}
