// Stand-in for IronSource's placement (shrunk name kept).
package com.ironsource.mediationsdk.e;

public class k {
}
