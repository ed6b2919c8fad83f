// Stand-in for the DU banner close-button styles.
package com.duapps.ad.banner;

public enum BannerCloseStyle {
    STYLE_TOP
}
