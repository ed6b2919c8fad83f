package com.braleno.sdk.adloading;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.models.AdResponse;

/**
 * Banner ad: its view is created once for the size set before, then handed to loadView.
 */
public abstract class BannerAd extends AdAdapter {
    private View view;
    private AMBannerSize size;

    protected BannerAd(AdResponse.MediationNetwork network) {
        super(network);
    }

    protected abstract View createView(Activity activity);

    /**
     * Partner banners load inside loadView; nothing is left to do here.
     */
    @Override
    protected void loadAd(Activity activity) {
    }

    protected void loadView(Activity activity, View view, AMBannerSize size) {
    }

    public View getView(Activity activity) {
        if (view == null && activity != null) {
            view = createView(activity);
            if (view != null) {
                loadView(activity, view, size);
            }
        }
        return view;
    }

    public View getView() {
        return view;
    }

    public void setSize(AMBannerSize size) {
        this.size = size;
    }

    public AMBannerSize getSize() {
        return size;
    }

    public void show() {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * The in-app browser opened by a click was closed.
     */
    public void onBrowserClosed() {
        notifyClosed();
    }

    @Override
    public boolean isBanner() {
        return true;
    }
}
