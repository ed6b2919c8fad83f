/*
 * Drives one banner placement from request to screen. loadAd resets the per-load state and starts
 * an AdLoadTask. Its result goes to the BaseAd loading path, and the BannerLoadingHandler callback
 * builds the partner view, sizes its container and attaches it hidden. A newly loaded adapter
 * waits in pendingAd until showAd promotes it to currentAd and makes the container visible. showAd
 * also starts a refresh timer, which re-requests while the banner is visible, and a visibility
 * timer, which reports the first visible tick. The position value is either a negated Gravity mask
 * or a layout id, and the sizing and visibility checks use the pixel sizes of the chosen
 * AMBannerSize.
 */
package com.braleno.sdk.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.braleno.sdk.AMBanner;
import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.AMSDK;
import com.braleno.sdk.R;
import com.braleno.sdk.adloading.AdAdapter;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.adloading.NetworkAdLoader;
import com.braleno.sdk.errors.ActivityDestroyedException;
import com.braleno.sdk.errors.AdException;
import com.braleno.sdk.errors.AdNotReadyException;
import com.braleno.sdk.listeners.SdkAdLoadingInterface;
import com.braleno.sdk.loader.AdLoadTask;
import com.braleno.sdk.loader.AppInfo;
import com.braleno.sdk.loader.LoadTask;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.ActivityUtils;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.PermissionChecker;
import com.braleno.sdk.util.RepeatingTimer;
import com.braleno.sdk.util.ThreadHelper;

import java.lang.ref.WeakReference;

/**
 * Banner-specific controller on top of BaseAd; most public entry points are synchronized on this
 * instance, but the timer listeners touch the same fields from their own callbacks.
 */
public class BannerController extends BaseAd {
    /**
     * Guards dispatchLoaded so one load reports success once; cleared by loadAd and queueShow
     * before each new request.
     */
    private boolean loaded;
    /**
     * Set by a refresh tick so the next notifyThatAdIsLoaded shows the new ad at once; volatile
     * because the refresh callback and the load callback may run on different threads.
     */
    private volatile boolean showPending = false;

    private RepeatingTimer.TimerListener visibilityListener;
    private RepeatingTimer.TimerListener refreshListener;

    private LoadTask.LoadResult<AdResponse> adResponse;
    private AdLoadTask adRequest;

    private RepeatingTimer visibilityTimer;
    private RepeatingTimer refreshTimer;

    /**
     * True after the visibility timer first sees the banner visible; it stops that timer and is
     * reset by each loadAd.
     */
    private boolean visibleOnce;
    /**
     * Three-state: null before the first visible tick, TRUE after it, FALSE from the second tick
     * on.
     */
    private Boolean visibleState;

    /**
     * currentAd is the adapter whose view is on screen; pendingAd is a newly loaded one awaiting
     * promotion in showAd.
     */
    private BannerAd currentAd;
    private BannerAd pendingAd;

    /**
     * Weak so a destroyed activity's view tree can be collected; refreshed by every showAd.
     */
    private WeakReference<ViewGroup> containerRef;

    /**
     * The timer listeners are built here but the timers themselves are created lazily in showAd.
     */
    public BannerController() {
        super(AdType.BANNER, new BannerLoadingHandler());
        // Run on each visibility tick: on a visible banner it posts the visible notification and
        // the visibleState step, then decides whether the timer keeps running.
        visibilityListener = new RepeatingTimer.TimerListener() {
            @Override
            public void onTick() {
                if (isBannerVisible()) {
                    visibleOnce = true;

                    // prepare blink if needed
                    ThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            BannerController.super.notifyThatAdIsNowVisible(getCurrentAd());

                            if (visibleState == null) {
                                visibleState = Boolean.TRUE;
                            } else if (visibleState) {
                                visibleState = Boolean.FALSE;
                            }

                            blinkBanner();
                        }
                    });
                }

                // An invalid activity tears the whole controller down; otherwise the timer stops
                // once the banner was seen or there is no ad left to watch.
                if (ActivityUtils.isActivityInvalid(getActivity())) {
                    destroy();
                } else if (visibleOnce || getCurrentAd() == null) {
                    visibilityTimer.stop();
                }
            }
        };

        // Each refresh tick reloads only while the banner passes isBannerVisible, so a hidden or
        // scrolled-away banner keeps its current ad.
        refreshListener = new RepeatingTimer.TimerListener() {
            @Override
            public void onTick() {
                // Auto refresh can be switched off globally between ticks; the timer then cancels
                // itself instead of being checked again.
                if (!AMBanner.isAutoRefreshEnabled()) {
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    return;
                }

                Activity activity = getActivity();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    destroy();
                } else if (isBannerVisible()) {
                    queueShow(activity);
                }
            }
        };
    }

    /**
     * Narrows the loader type by delegating to isInUse, which casts the loader passed to the
     * constructor.
     */
    @Override
    public NetworkAdLoader getAdContainer() {
        return isInUse();
    }

    /**
     * Only acts when visibleState is TRUE, i.e. on the first visible tick, and when the current
     * adapter is a BannerAd with a view.
     */
    private void blinkBanner() {
        if (visibleState != null && visibleState && "sdk".equals("unity")) {
            if (!(getCurrentAd() instanceof BannerAd)) {
                return;
            }

            final View view = ((BannerAd) getCurrentAd()).getView(getActivity());

            if (view == null) {
                return;
            }

            // After the 200 delay the view is set GONE and then, in a second posted run, VISIBLE
            // again.
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);

                    ThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 200L);
        }
    }

    /**
     * Returns the BannerLoadingHandler given to super in the constructor, which holds the
     * requested position and size.
     */
    public BannerLoadingHandler isInUse() {
        return (BannerLoadingHandler) super.getAdContainer();
    }

    // SIZE

    public int getHeightPx(Context context) {
        // Returns 0 when there is no context or loader, so callers such as isBannerVisible get a
        // zero threshold rather than an exception.
        if (context == null || isInUse() == null) {
            return 0;
        }

        return getHeightPixels(context, isInUse().size);
    }

    public int getWidthPx(Context context) {
        if (context == null || isInUse() == null) {
            return 0;
        }

        return getWidthPixels(context, isInUse().size);
    }

    /**
     * Resolves the size to a dimen resource; an unknown or null size gives id 0 and therefore 0
     * pixels.
     */
    public static int getHeightPixels(Context context, AMBannerSize bannerSize) {
        final Resources res = context.getResources();
        int identifier = getHeightResId(res, bannerSize);

        if (identifier <= 0) {
            return 0;
        }
        return res.getDimensionPixelSize(identifier);
    }

    /**
     * FULL_WIDTH has no dimen and uses the marker -1, resolved here to the screen width from
     * PermissionChecker.getScreenSize.
     */
    public static int getWidthPixels(Context context, AMBannerSize bannerSize) {
        final Resources res = context.getResources();
        int identifier = getWidthResId(res, bannerSize);

        if (identifier == -1) {
            return PermissionChecker.getScreenSize(context).x;
        }

        if (identifier <= 0) {
            return 0;
        }

        return res.getDimensionPixelSize(identifier);
    }

    /**
     * Maps a size to its height dimen; enum values not listed keep id 0.
     */
    private static int getHeightResId(Resources res, AMBannerSize bannerSize) {
        if (bannerSize == null) {
            return 0;
        }

        int id = 0;

        switch (bannerSize) {
            case LARGE:
                id = R.dimen.banner_large_height;
                break;
            case STANDARD:
                id = R.dimen.banner_standard_height;
                break;
            case FULL_WIDTH:
                // FULL_WIDTH takes its height from the tablet flag resource: the large height on
                // tablets, the standard height otherwise.
                if (res.getBoolean(R.bool.isTablet)) {
                    id = R.dimen.banner_large_height;
                } else {
                    id = R.dimen.banner_standard_height;
                }
                break;
        }

        return id;
    }

    /**
     * Returns -1 for FULL_WIDTH, 0 for null or unlisted sizes, else the width dimen id;
     * getWidthPixels relies on these two markers.
     */
    private static int getWidthResId(Resources res, AMBannerSize bannerSize) {
        if (bannerSize == null) {
            return 0;
        }

        int id = 0;

        switch (bannerSize) {
            case LARGE:
                id = R.dimen.banner_large_width;
                break;
            case STANDARD:
                id = R.dimen.banner_standard_width;
                break;
            case FULL_WIDTH:
                id = -1;
                break;
        }

        return id;
    }


    // REQUEST

    public synchronized void loadAd(final Activity activity, AMBannerSize size, int position) {
        // Rejected calls only log; no failure callback is sent for an invalid activity or a load
        // already in progress.
        if (ActivityUtils.isActivityInvalid(activity)) {
            Logger.warn("Activity is null or destroyed. Aborting...");
            return;
        }

        if (isLoading()) {
            Logger.warn("Banner ad is already loading");
            return;
        }

        // The previous position is read before it is overwritten so the auto-refresh check below
        // can tell a repeat call from a move.
        Integer lastPosition = isInUse().getPosition();
        // Runs against the container saved by the last showAd, before the new position takes
        // effect.
        removeOldViews(activity);

        isInUse().setPosition(position);
        isInUse().setSize(size);

        // Load state is reset before the auto-refresh early return, so a repeated call for the
        // same position still clears these flags.
        loaded = false;
        visibleOnce = false;
        adResponse = null;

        isInUse().setActivity(activity);

        if (AMBanner.isAutoRefreshEnabled()) {
            // With auto refresh on, a running refresh timer and an unchanged position mean the
            // banner already reloads itself, so no second request is started.
            if (refreshTimer != null && refreshTimer.isRunning() && lastPosition.equals(position)) {
                Logger.warn(tag, "Banner already existing and auto refresh is enabled");
                return;
            }
        }

        // The ad response is stored before handing it to BaseAd.loadWithCallback, because
        // notifyThatAdIsLoaded checks adResponse to treat a null adapter as a success.
        adRequest = new AdLoadTask(isInUse(), new AdLoadTask.AdPrepareListener() {
            @Override
            public void onAdLoaded(NetworkAdLoader ad) {
                adResponse = adRequest.getResult();

                Logger.warn(tag, String.format("Ad (%s/network_list) is loaded", adType));

                // The activity may have been destroyed while the request ran, so it is checked
                // again before loading partner ads into it.
                if (ActivityUtils.isActivityInvalid(activity)) {
                    notifyOfFail(new AdException("Activity is null or destroyed. Aborting..."));
                } else {
                    BannerController.super.loadWithCallback(activity, adResponse);
                }
            }

            @Override
            public void onAdFailed(NetworkAdLoader ad, Throwable error) {
                notifyOfFail(error);
            }
        });

        adRequest.setDiscardResults(true);
        adRequest.execute(AppInfo.getAdUrl());
    }

    /**
     * Clears every child of the last container except the current banner's view, scanning from the
     * end so removals do not shift indexes still to visit.
     */
    private void removeOldViews(Activity activity) {
        ViewGroup container = containerRef == null ? null : containerRef.get();

        if (container == null) {
            return;
        }

        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);

            if (currentAd == null || currentAd.getView(activity) != child) {
                container.removeView(child);
            }
        }
    }

    // SHOW

    private void queueShow(Activity activity) {
        // Clears the loaded guard so the coming load reports again, and flags that the result must
        // be shown as soon as it arrives.
        loaded = false;
        showPending = true;
        load(activity);
    }

    /**
     * Shows banner ad
     */
    public synchronized void show(Activity activity) throws AdException {
        // Failures are reported through notifyOfFail instead of thrown, even though the signature
        // allows AdException.
        if (ActivityUtils.isActivityInvalid(activity)) {
            notifyOfFail(new ActivityDestroyedException());
            return;
        }

        if (getCurrentAd() == null) {
            notifyOfFail(new AdNotReadyException());
            return;
        }

        showAd(activity);
    }

    public synchronized void showAd(Activity activity) throws AdException {
        // A pending ad replaces the current one only when isActive holds; the old adapter is
        // destroyed first so only one banner is live.
        if (pendingAd != null && isActive()) {
            if (currentAd != null) {
                currentAd.destroy();
            }

            currentAd = pendingAd;
            pendingAd = null;
        }

        if (currentAd == null) {
            notifyOfFail(new AdNotReadyException());
            return;
        }

        // The container is found again from the stored position on each show and kept weakly for
        // removeOldViews, isDisplayed and destroy.
        ViewGroup container = getContainer(activity);
        containerRef = new WeakReference<>(container);
        // The loading callback left the container INVISIBLE; it and the banner view are made
        // visible here before currentAd.show.
        container.setVisibility(View.VISIBLE);

        View bannerView = currentAd.getView(activity);

        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }

        currentAd.show();

        // The refresh timer is created once with 20000 and restarted here only when it is not
        // already running.
        if (AMBanner.isAutoRefreshEnabled()) {
            if (refreshTimer == null) {
                refreshTimer = new RepeatingTimer(refreshListener, 20000);
                refreshTimer.setName("REFRESH TIMER");
            }

            if (!refreshTimer.isRunning()) {
                refreshTimer.start();
            }
        }

        // The visibility timer (500) is started on every show that finds it stopped, since it
        // stops itself after the first visible tick.
        if (visibilityTimer == null) {
            visibilityTimer = new RepeatingTimer(visibilityListener, 500);
            visibilityTimer.setName("VISIBILITY TIMER");
        }

        if (!visibilityTimer.isRunning()) {
            visibilityTimer.start();
        }
    }

    /**
     * Moves bannerView into the given container, or into one resolved from pos when container is
     * null. The view is first removed from any other ViewGroup parent, and a parent that is not a
     * ViewGroup aborts with IllegalStateException.
     */
    private static synchronized ViewGroup attachViewToContainer(Activity activity, View bannerView, Integer pos, AMBannerSize size, ViewGroup container) throws Throwable {
        if (pos == null) {
            throw new NullPointerException("Position info is missing");
        }

        if (bannerView == null) {
            throw new NullPointerException("Banner view = null");
        }

        if (bannerView.getParent() != null) {
            Logger.info("attachBannerToScreen", "Banner already has parent, detaching...");

            //Try to detach the view from the old parent
            ViewParent viewParent = bannerView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(bannerView);
            } else {
                throw new IllegalStateException("Error changing banner view parent");
            }
        }

        if (container == null) {
            container = findOrCreateContainer(activity, pos);
        }

        ViewGroup.LayoutParams lp;

        // Inside a FrameLayout the banner is centred; other containers get plain wrap-content
        // width and match-parent height.
        if (container instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        container.addView(bannerView, lp);

        return container;
    }

    /**
     * Returns null when no loader is set; otherwise resolves the container for the stored
     * position, which may throw AdException.
     */
    private ViewGroup getContainer(Activity activity) throws AdException, RuntimeException {
        BannerLoadingHandler pendingRequest = isInUse();

        if (pendingRequest == null) {
            return null;
        }

        return findOrCreateContainer(
                activity,
                Integer.valueOf(pendingRequest.position));
    }

    /**
     * A position of zero or less is a negated Gravity mask for a shared overlay FrameLayout. A
     * positive position is the id of an existing ViewGroup in the activity.
     */
    private static ViewGroup findOrCreateContainer(Activity activity, Integer pos) throws AdException, RuntimeException {
        ViewGroup container;

        // Example: pos = -Gravity.BOTTOM gives -pos = 80, which has neither the LEFT bits (3) nor
        // the RIGHT bits (5), so the gravity becomes 80 | CENTER_HORIZONTAL = 81, bottom-centre.
        if (pos <= 0) {
            //position represents gravity
            FrameLayout.LayoutParams lp = null;

            container = (ViewGroup) activity.findViewById(R.id.am_banner_container);

            // The overlay container is created once per activity and found again later by its
            // fixed id.
            if (container == null) {
                //Missing top-level view
                container = new FrameLayout(activity);
                container.setId(R.id.am_banner_container);

                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                ActivityUtils.addViewToActivity(activity, container, lp);
            }

            // For an existing overlay the gravity is written into its current layout params, which
            // are assumed to be FrameLayout params.
            if (lp == null) {
                lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            }

            if (((-pos) & Gravity.LEFT) == Gravity.LEFT
                    || ((-pos) & Gravity.RIGHT) == Gravity.RIGHT) {

                lp.gravity = -pos;
            } else { // center horizontally when no horizontal gravity is given
                lp.gravity = -pos | Gravity.CENTER_HORIZONTAL;
            }
        } else {
            // A positive position must name a ViewGroup already in the activity's layout;
            // otherwise AdException is thrown.
            View lv = activity.findViewById(pos);
            if (lv == null) {
                Logger.warn("Banner view holder with ID " + pos + " not found");
                throw new AdException("Banner view holder with ID " + pos + " not found");
            }

            if (!(lv instanceof ViewGroup)) {
                Logger.warn("Banner view holder with ID " + pos + " is not of ViewGroup type");
                throw new AdException("Banner view holder with ID " + pos + " is not of ViewGroup type");
            }

            ViewGroup.LayoutParams lp = lv.getLayoutParams();
            if (lp == null) {
                lv.setLayoutParams(lp);
            }

            container = (ViewGroup) lv;
        }

        return container;
    }

    /**
     * Prefers the freshly loaded ad, so visibility notifications and show checks see it before
     * showAd promotes it.
     */
    @Override
    protected AdAdapter getCurrentAd() {
        return pendingAd != null ? pendingAd : currentAd;
    }

    /**
     * Empty on purpose: the visibility timer reports visibility by calling the BaseAd version
     * directly.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void notifyThatAdIsNowVisible(AdAdapter ad) {
        // do nothing
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void notifyThatAdIsClosed(AdAdapter ad) {
        // do nothing
    }

    /**
     * Called when a partner ad finishes loading. The adapter is parked in pendingAd, and a
     * refresh-triggered load is shown right away.
     */
    @Override
    public void notifyThatAdIsLoaded(AdAdapter ad) {
        // A null adapter with a stored response still counts as loaded and is dispatched with no
        // network or partner id.
        if (ad == null && adResponse != null) {
            super.dispatchLoaded(null, null);
            return;
        }

        if (!(ad instanceof BannerAd)) {
            notifyOfFail(new AdException("Wrong ad adapter"));
            return;
        }

        pendingAd = (BannerAd) ad;
        super.notifyThatAdIsLoaded(ad);

        // showPending is cleared before show so a failure inside show does not repeat the attempt;
        // AdException from show is dropped.
        if (showPending && isInUse() != null) {
            showPending = false;

            try {
                show(isInUse().getActivity());
            } catch (AdException ignored) {
            }
        }
    }

    /**
     * Reports success once per load via the loaded flag, then, if banner auto-load is on, posts
     * AMBanner.show for the current activity.
     */
    @Override
    public boolean dispatchLoaded(String network, String partnerId) {
        if (loaded) {
            return true;
        }

        loaded = super.dispatchLoaded(network, partnerId);

        if (AMSDK.isAutoLoadEnabled(AdType.BANNER)) {
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    AMBanner.show(getActivity());
                }
            });
        }

        return loaded;
    }

    // BANNER STATE

    public boolean isBannerVisible() {
        // False when there is no activity, no resolvable container, no child in it, or the
        // container is not shown on screen.
        Activity activity = getActivity();
        ViewGroup bannerContainer;

        if (activity == null) {
            return false;
        }

        try {
            bannerContainer = getContainer(activity);
        } catch (AdException error) {
            Logger.error(tag, "Error checking banner visibility", error);
            return false;
        }

        if (bannerContainer == null || bannerContainer.getChildCount() <= 0) {
            return false;
        }

        if (!bannerContainer.isShown()) {
            return false;
        }

        // The container must be at least half the banner's nominal size: for a 320x50 pixel size
        // it needs at least 160 wide and 25 high.
        Point size = new Point(getWidthPx(activity), getHeightPx(activity));

        if (bannerContainer.getWidth() < size.x / 2) {
            return false;
        }

        if (bannerContainer.getHeight() < size.y / 2) {
            return false;
        }

        // The same half-size area is then required to stay inside every ancestor on screen.
        return isViewVisibleEnough(bannerContainer, (int) (0.5 * size.x), (int) (0.5 * size.y));
    }

    // Walks up the parents and checks that at least width x height of the view stays inside each one
    private boolean isViewVisibleEnough(View v, float width, float height) {
        // The view itself must be large enough and must not be shifted further left or up than the
        // required area.
        if (v.getWidth() < width) {
            return false;
        }

        if (v.getHeight() < height) {
            return false;
        }

        if (v.getX() < -width) {
            return false;
        }

        if (v.getY() < -height) {
            return false;
        }

        // A detached view is not visible; reaching a parent that is not a View, such as the root
        // ViewParent, ends the walk as visible.
        ViewParent parent = v.getParent();
        if (parent == null)
            return false;

        if (!(parent instanceof View)) {
            return true;
        }

        View v_parent = (View) parent;

        // Position is taken relative to the parent's scroll. Example: x = 10, scrollX = 0, parent
        // width 300, width 160 passes because 10 is not above 300 - 160 = 140.
        if (v.getX() - v_parent.getScrollX() > v_parent.getWidth() - width) {
            return false;
        }

        if (v.getY() - v_parent.getScrollY() > v_parent.getHeight() - height) {
            return false;
        }

        if (v.getX() - v_parent.getScrollX() < -width) {
            return false;
        }

        if (v.getY() - v_parent.getScrollY() < -height) {
            return false;
        }

        // Recursion passes the offset-grown area upward; in the example the parent is next checked
        // with width 160 + 10 = 170.
        return isViewVisibleEnough(v_parent,
                width + (v.getX() - v_parent.getScrollX()),
                height + (v.getY() - v_parent.getScrollY()));
    }


    /**
     * BaseAd teardown runs first; then both timers, their listeners, the pending request and both
     * adapters are released, and the last container is emptied.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (visibilityTimer != null) {
            visibilityTimer.cancel();
            visibilityTimer = null;
        }

        visibilityListener = null;

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        refreshListener = null;

        if (adRequest != null) {
            adRequest.cancel(true);
            adRequest = null;
        }

        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }

        if (pendingAd != null) {
            pendingAd.destroy();
            pendingAd = null;
        }

        ViewGroup container = null;

        if (containerRef != null) {
            container = containerRef.get();
        }

        if (container != null) {
            container.removeAllViews();
            containerRef = null;
        }
    }

    /**
     * Active only while a newly loaded ad waits in pendingAd and BaseAd also reports active;
     * showAd uses this to decide on promotion.
     */
    @Override
    public boolean isActive() {
        return pendingAd != null && super.isActive();
    }

    /**
     * Requires the last container to still exist, hold a child and be shown, in addition to the
     * BaseAd state.
     */
    @Override
    public boolean isDisplayed() {
        ViewGroup container = containerRef == null ? null : containerRef.get();

        if (container == null || container.getChildCount() == 0) {
            return false;
        }

        return container.isShown() && super.isDisplayed();
    }

    /**
     * Throws when no ad was ever promoted; hiding also stops auto refresh until the next showAd
     * restarts it.
     */
    public void hide(Activity activity) throws AdException {
        if (currentAd == null) {
            throw new AdException("Banner is not available yet");
        }

        currentAd.hide();

        if (refreshTimer != null) {
            refreshTimer.stop();
        }

        getContainer(activity).setVisibility(View.GONE);
    }

    /**
     * Loader that holds the requested position and size and builds the banner view when a partner
     * adapter is chosen.
     */
    private static class BannerLoadingHandler extends NetworkAdLoader {
        private int position;
        private AMBannerSize size;

        public BannerLoadingHandler() {
            super(AdType.BANNER);
            // The instance field loadingInterface is initialised after super returns but before
            // this line, so a non-null listener is registered.
            setLoadingListener(loadingInterface);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSize(AMBannerSize size) {
            this.size = size;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Validates the adapter, activity and size, then loads the partner banner and places its
         * view in a sized, still hidden container.
         */
        private SdkAdLoadingInterface loadingInterface = new SdkAdLoadingInterface() {
            @Override
            public void loadAdFromPartnerSdk(AdAdapter ad, Activity activity) throws Throwable {
                if (!(ad instanceof BannerAd)) {
                    throw new AdException("Wrong ad adapter");
                }

                if (activity == null) {
                    throw new IllegalStateException("Activity == null");
                }

                if (size == null) {
                    throw new NullPointerException("Size info is missing");
                }

                BannerAd banner = (BannerAd) ad;
                banner.setSize(size);

                View bannerView = banner.getView(activity);
                if (bannerView == null) {
                    throw new NullPointerException("Banner view was not created");
                }

                // The view is obtained before load so a missing view fails early, without starting
                // the partner request.
                ad.load(activity);

                ViewGroup container = null;
                ViewGroup.LayoutParams lp;
                int widthPx = getWidthPixels(activity, size);
                int heightPx = getHeightPixels(activity, size);

                // The container takes the banner's pixel size; it stays INVISIBLE until showAd
                // makes it visible.
                container = findOrCreateContainer(activity, position);
                lp = container.getLayoutParams();

                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(widthPx, heightPx);
                } else {
                    lp.width = widthPx;
                    lp.height = heightPx;
                }

                container.setLayoutParams(lp);
                container.setVisibility(View.INVISIBLE);

                // Attaching is skipped when the view is already in this container, so a reload
                // does not add it twice.
                if (container == null || bannerView.getParent() != container) {
                    attachViewToContainer(activity, bannerView, position, size, container);
                }
            }
        };
    }
}
