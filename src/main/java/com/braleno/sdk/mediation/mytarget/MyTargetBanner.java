/*
 * Wraps a myTarget MyTargetView as a banner. createView builds the view and initializes it with
 * the network's placement id and the shared listener. loadView starts the request, and the
 * listener turns SDK callbacks into loaded, shown, failed and clicked notifications. Pause, resume
 * and destroy go to whatever view getView returns, so they do nothing before a view exists.
 */
package com.braleno.sdk.mediation.mytarget;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.errors.NoViewError;
import com.braleno.sdk.models.AdResponse;
import com.my.target.ads.MyTargetView;
import com.my.target.common.CustomParams;

public class MyTargetBanner extends BannerAd {

    /**
     * One listener instance is attached to every view this adapter creates; destroy sets it to
     * null, so a view created after destroy gets a null listener.
     */
    private MyTargetView.MyTargetViewListener listener = new MyTargetView.MyTargetViewListener() {

        @Override
        public void onLoad(MyTargetView myTargetView) {
            // Order: loaded is reported first, then the view is started, then shown is reported
            // straight away without any visibility check.
            notifyLoaded();
            myTargetView.start();
            notifyShown();
        }

        @Override
        public void onNoAd(String s, MyTargetView myTargetView) {
            // The SDK's reason string is dropped, so every no-ad callback becomes a plain
            // AdLoadException.
            notifyFailed(new AdLoadException());
        }

        @Override
        public void onClick(MyTargetView myTargetView) {
            notifyClicked();
        }
    };

    @Override
    protected View createView(Activity activity) {
        return createBannerView(activity);
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        loadBanner(activity, (MyTargetView) view, size);
    }

    public MyTargetBanner(AdResponse.MediationNetwork network) {
        super(network);
    }

    protected MyTargetView createBannerView(Activity activity) {
        MyTargetView myTargetView = new MyTargetView(activity);
        CustomParams customParams = myTargetView.getCustomParams();
        if (customParams != null) {
            // Tags the request with a fixed custom parameter; the tag is skipped when the view has
            // no custom params object.
            customParams.setCustomParam("mediation", "4");
        }
        // Integer.valueOf throws NumberFormatException when placementId is not a decimal integer.
        myTargetView.init(Integer.valueOf(getNetwork().placementId), false);
        myTargetView.setListener(listener);
        return myTargetView;
    }

    protected void loadBanner(Activity activity, MyTargetView myTargetView, final AMBannerSize size) {
        // The view arrives from loadView as a cast of whatever createView produced; a null view is
        // reported as NoViewError instead of causing a NullPointerException.
        if (myTargetView == null) {
            notifyFailed(new NoViewError());
            return;
        }
        myTargetView.load();
    }

    @Override
    public void onPause() {
        MyTargetView myTargetView = (MyTargetView) this.getView();
        if (myTargetView == null) {
            return;
        }
        myTargetView.pause();
    }

    @Override
    public void onResume() {
        MyTargetView myTargetView = (MyTargetView) this.getView();
        if (myTargetView == null) {
            return;
        }
        myTargetView.resume();
    }

    @Override
    public synchronized void destroy() {
        // Base cleanup runs first, then the listener is dropped, then the view is destroyed if
        // getView still returns one.
        super.destroy();
        listener = null;
        MyTargetView myTargetView = (MyTargetView) this.getView();
        if (myTargetView != null) {
            myTargetView.destroy();
        }
    }

    @Override
    public boolean isBannerAd() {
        return true;
    }
}
