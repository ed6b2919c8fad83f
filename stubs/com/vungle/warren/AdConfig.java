// Stand-in for Vungle's play settings.
package com.vungle.warren;

public class AdConfig {
}
