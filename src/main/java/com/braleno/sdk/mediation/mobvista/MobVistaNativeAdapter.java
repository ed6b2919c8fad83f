/*
 * Loads a Mintegral native ad and draws it as a banner inside the FrameLayout from createView.
 * loadAd builds the native properties and handler once, then requests a load. On success the
 * listener renders the first campaign into the view, registers the view with the handler, preloads
 * with the same properties and reports the ad as loaded. Shown is reported later, when the
 * campaign icon finishes downloading. destroy releases the handler, cancels any icon download and
 * drops the properties, so the next loadAd starts from scratch.
 */
package com.braleno.sdk.mediation.mobvista;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.R;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.AdViewMissingError;
import com.braleno.sdk.loader.DrawableLoadTask;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.ads.BannerController;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Native ad shown as a banner. The first campaign returned is drawn into the FrameLayout from
 * createView, which is why loadView has nothing to do.
 */
public class MobVistaNativeAdapter extends BannerAd {

    /**
     * Holds the current icon download so that a later render or destroy can cancel it.
     */
    private DrawableLoadTask imageLoader;
    /**
     * Request properties for the placement. They are built on the first loadAd and reused for
     * later loads and preloads until destroy clears them.
     */
    private Map<String, Object> nativeProperties;
    /**
     * Null after destroy, which is also how the load callback detects that the adapter has been
     * torn down.
     */
    private MtgNativeHandler nativeHandler;

    public MobVistaNativeAdapter(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    protected View createView(Activity activity) {
        // The plain container created here later receives the inflated banner layout in
        // renderCampaign.
        return new FrameLayout(activity.getBaseContext());
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        //do nothing
    }

    @Override
    protected void loadAd(Activity activity) {

        if (nativeProperties == null) {
            // The placement id is used to fetch the SDK's property map and is also stored again
            // under "unit_id".
            nativeProperties = MtgNativeHandler.getNativeProperties(getNetwork().placementId);
            nativeProperties.put("layout_type", 0);
            nativeProperties.put("unit_id", getNetwork().placementId);

            List<NativeListener.Template> list = new ArrayList<>();
            // The same template is written into the properties as a string here and is added to
            // the handler again when the handler is created.
            list.add(new NativeListener.Template(3, 1));
            nativeProperties.put("native_info", MtgNativeHandler.getTemplateString(list));
        }

        if (nativeHandler == null) {
            nativeHandler = new MtgNativeHandler(nativeProperties, activity);
            nativeHandler.addTemplate(new NativeListener.Template(3, 1));
            // The listener is attached only once; later loads reuse the handler and therefore this
            // listener.
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    if(nativeHandler == null) {
                        return; //ignore callbacks after the ad was destroyed
                    }

                    Campaign campaign = null;
                    // Only the first campaign is used, and a null or empty list is reported as a
                    // failure.
                    if (list != null && list.size() > 0) {
                        campaign = list.get(0);
                    }

                    if (campaign == null) {
                        notifyFailed(new AdError2("onAdLoaded: ad info not found"));
                        return;
                    } else {
                        final View mobvistaAdview = getView();
                        if (mobvistaAdview == null) {
                            // Without the container view nothing can be rendered, so the load
                            // fails with a dedicated error.
                            notifyFailed(new AdViewMissingError());
                            return;
                        }

                        // The view is filled with the campaign's content before registerView ties
                        // it to that campaign, and the preload runs only after both steps.
                        renderCampaign(mobvistaAdview, campaign);

                        nativeHandler.registerView(mobvistaAdview, campaign);

                        // Starts a preload with the same properties once the current ad is in
                        // place.
                        MIntegralSDKFactory.getMIntegralSDK().preload(nativeProperties);

                        notifyLoaded();
                    }
                }

                @Override
                public void onAdLoadError(String msg) {
                    // The SDK message is passed on with a network name prefix.
                    notifyFailed(new AdError2("Mobvista: " + msg));
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    notifyClicked();
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                }

                @Override
                public void onLoggingImpression(int i) {
                }
            });
        }
        nativeHandler.load();
    }

    private void renderCampaign(View root, Campaign ad) {
        // Either argument being null ends rendering quietly, with no notification.
        if (root == null || ad == null) return;

        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // The layout is inflated into the FrameLayout from createView, which the ViewGroup cast
        // depends on. Because a root is given, the inflated views are attached to it.
        inflater.inflate(R.layout.mobvista_native_banner_view, (ViewGroup) root);

        final ImageView icon = root.findViewById(R.id.mobvista_banner_iv_icon);
        TextView title = root.findViewById(R.id.mobvista_banner_tv_title);
        TextView desc = root.findViewById(R.id.mobvista_banner_tv_app_desc);
        TextView cta = root.findViewById(R.id.mobvista_banner_tv_cta);

        // The banner height in pixels for the configured size sets the container height and both
        // sides of the square icon.
        final int size = BannerController.getHeightPixels(root.getContext(), getSize());

        root.getLayoutParams().height = size;

        if (icon != null && !TextUtils.isEmpty(ad.getIconUrl())) {
            icon.getLayoutParams().height = size;
            icon.getLayoutParams().width = size;

            // A download from an earlier render is cancelled before a new one starts.
            if (imageLoader != null) {
                imageLoader.cancel(true);
            }

            imageLoader = new DrawableLoadTask(root.getResources());
            imageLoader.setCallback(new DrawableLoadTask.DrawableCallback() {
                @Override
                public void onSuccess(Drawable d) {
                    // Shown is reported only from here, so a campaign with no icon URL, or whose
                    // icon never loads, never reports shown.
                    if (icon.getContext() == null) {
                        return;
                    }
                    icon.setImageDrawable(d);
                    notifyShown();
                }
            });
            imageLoader.execute(ad.getIconUrl());
        }
        if (title != null) {
            // Concatenating with an empty string turns the value into text, so a null name shows
            // as "null"; the description below is handled the same way.
            title.setText("" + ad.getAppName());
        }
        if (desc != null) {
            desc.setText("" + ad.getAppDesc());
        }
        if (cta != null) {
            cta.setText(ad.getAdCall());
        }
    }

    @Override
    public synchronized void destroy() {
        // Releasing and clearing the handler also makes a late onAdLoaded return early.
        super.destroy();

        if (nativeHandler != null) {
            nativeHandler.release();
            nativeHandler = null;
        }

        if (imageLoader != null) {
            imageLoader.cancel(true);
            imageLoader = null;
        }

        // Dropping the properties makes the next loadAd build them again.
        nativeProperties = null;
    }

    @Override
    public boolean isVideoAd() {
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
