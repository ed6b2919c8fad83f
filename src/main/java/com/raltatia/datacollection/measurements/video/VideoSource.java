/*
 * Wraps a video URL that can be replaced after construction. A source counts as valid only when
 * that URL is non-null and non-empty.
 */
package com.raltatia.datacollection.measurements.video;

import android.text.TextUtils;

public class VideoSource {
    private String url;

    public VideoSource(String id) {
        this.url = id;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(this.url);
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Always false here; the class and this method are not final, so subclasses can override it.
     */
    public boolean isFinished() {
        return false;
    }
}
