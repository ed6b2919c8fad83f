// Stand-in for the DU banner styles.
package com.duapps.ad.banner;

public enum BannerStyle {
    STYLE_GREEN
}
