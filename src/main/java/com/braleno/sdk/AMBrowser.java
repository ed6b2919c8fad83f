/*
 * Shows an ad click-through page inside the app. onCreate builds, in code, a WebView above a
 * bottom toolbar holding back, forward, progress, reload and close controls, wires the buttons,
 * and loads the URL from the "extra_url" extra. The WebViewClient keeps ordinary links in the
 * WebView. It sends market, phone, voicemail, SMS, mail, map and store links to an external
 * ACTION_VIEW intent and then closes the screen. The finishing flag set in finish() is shared with
 * that client, and finish() also notifies the banner adapter when the ad type is BANNER. Cookie
 * syncing starts in onCreate and follows onPause and onResume.
 */
package com.braleno.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braleno.sdk.banner.WebViewBannerAdapter;
import com.braleno.sdk.util.DisplayUtils;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.models.AdType;

public class AMBrowser extends AppCompatActivity {

    private static final String TAG = "AMBrowser";

    /**
     * Set in finish() and read by shouldOverrideUrlLoading: once it is true, every URL override
     * returns false, so no further external intent is launched while the activity closes.
     */
    private boolean finishing = false;

    private WebView webView;

    private ProgressBar progressBar;

    private ImageButton backButton, forwardButton, reloadButton, closeButton;

    private RelativeLayout rootLayout;

    /**
     * Read from the intent extra keyed by AdType's simple class name. If that extra is absent it
     * stays null, and notifyBannerClosed then does nothing.
     */
    private AdType adType;

    private boolean autoClose = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set, which is why this comes
        // ahead of setContentView below.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        // initViews must run first: initListeners attaches to the buttons it creates, and
        // configureWebView's callbacks use webView, backButton, forwardButton and progressBar.
        initViews();
        initListeners();
        setContentView(rootLayout);
        Intent intent = getIntent();
        adType = (AdType) intent.getSerializableExtra(AdType.class.getSimpleName());

        // Applies the settings and starts loading the URL; adType is read just before because only
        // finish() needs it.
        configureWebView(intent);
        startCookieSync();
    }

    private void initViews() {

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        // Builds a line that is used only for the debug log. A density outside the four cases
        // below gets no name appended after the parenthesis.
        String size = "screen " + width + "x" + height + ", " + "density=" + density + ", densityDpi=" + densityDpi + " (";
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                size += "DENSITY_LOW)";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                size += "DENSITY_MEDIUM)";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size += "DENSITY_HIGH)";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                size += "DENSITY_XHIGH)";
                break;
        }

        Logger.debug(TAG, size);

        rootLayout = new RelativeLayout(this);
        // The root fills the window; the web view and toolbar are placed inside it by
        // RelativeLayout rules.
        RelativeLayout.LayoutParams rootLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutLp);
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setBackgroundColor(Color.RED);

        final LinearLayout toolbarLayout = new LinearLayout(this);
        // The toolbar is 50dp tall, converted to pixels by DisplayUtils, and pinned to the bottom
        // edge.
        RelativeLayout.LayoutParams toolbarLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DisplayUtils.dpToPx(50, this.getApplicationContext()));
        toolbarLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toolbarLayout.setLayoutParams(toolbarLayoutLp);
        toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolbarLayout.setPadding(0, 0, 0, 0);
        toolbarLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // The web view's ABOVE rule refers to this id to sit on top of the toolbar.
        toolbarLayout.setId(R.id.nav_toolbar);

        progressBar = new ProgressBar(this);

        // createNavButton gives each button width 0 and weight 1, so the four buttons share
        // equally whatever width the progress bar leaves.
        backButton = createNavButton(ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.ic_arrow_back);
        forwardButton = createNavButton(ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.ic_arrow_forward);
        reloadButton = createNavButton(ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.ic_refresh);
        closeButton = createNavButton(ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.ic_close);
        closeButton.setContentDescription("Advertisement close button");

        // A fresh WebView has no history, so both arrows start in the idle tint 0xff999999.
        // onPageFinished switches each one to 0xff444444 when that direction is possible.
        backButton.setColorFilter(0xff999999, PorterDuff.Mode.SRC_IN);
        forwardButton.setColorFilter(0xff999999, PorterDuff.Mode.SRC_IN);

        // The order of addView sets the left-to-right order: back, forward, progress, reload,
        // close.
        toolbarLayout.addView(backButton);
        toolbarLayout.addView(forwardButton);
        toolbarLayout.addView(progressBar);
        toolbarLayout.addView(reloadButton);
        toolbarLayout.addView(closeButton);
        toolbarLayout.requestLayout();

        webView = new WebView(this);
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Without this rule the MATCH_PARENT web view would extend under the toolbar.
        webViewLp.addRule(RelativeLayout.ABOVE, R.id.nav_toolbar);
        webView.setLayoutParams(webViewLp);

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load go to the network instead of serving cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The web view is added first and the toolbar second, so the toolbar draws later.
        rootLayout.addView(webView);
        rootLayout.addView(toolbarLayout);
    }

    /**
     * A zero width with weight 1.0 lets the LinearLayout divide the horizontal space by weight.
     * Background color 0 removes the default button background so only the FIT_CENTER icon shows.
     */
    ImageButton createNavButton(final int height, final int drawable) {
        ImageButton button = new ImageButton(this);

        button.setImageResource(drawable);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1.0f);
        lp.gravity = Gravity.CENTER_VERTICAL;

        button.setLayoutParams(lp);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setBackgroundColor(0);
        return button;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Intent intent) {

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // The URL comes only from the "extra_url" string extra; the clients below are set in the
        // same call.
        webView.loadUrl(intent.getStringExtra("extra_url"));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the URL itself; a null URL is never handed
                // out.
                if (url == null) {
                    return false;
                }

                // Ignore navigation once the activity is finishing
                if (finishing) {
                    return false;
                }

                boolean valid = true;
                // Scheme URLs such as "tel:123" parse with a null host. The host comparisons below
                // call equals on the literal, so a null host simply does not match.
                String host = Uri.parse(url).getHost();

                if (url.startsWith("market:")
                        || url.startsWith("tel:")
                        || url.startsWith("voicemail:")
                        || url.startsWith("sms:")
                        || url.startsWith("mailto:")
                        || url.startsWith("geo:")
                        || url.startsWith("google.streetview:")
                        || "play.google.com".equals(host)
                        || "market.android.com".equals(host)) {
                    valid = false;
                }
                if (valid) {
                    return false;
                }
                // All three branches build the same ACTION_VIEW intent from the URL.
                try {
                    if (url.startsWith("tel:")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (url.startsWith("sms:")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the intent, only a warning is logged; the browser
                    // still finishes below.
                    Logger.warn(TAG, "Unable to start activity for " + url + ". Ensure that your phone can handle this intent.");
                }
                // Closes the browser after handing off, which sets finishing and notifies the
                // banner. Returning true stops the WebView from loading the URL.
                finish();
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // When each page starts, forward goes back to the idle tint; back keeps its tint
                // until the page finishes.
                forwardButton.setColorFilter(0xff999999, PorterDuff.Mode.SRC_IN);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a load, each arrow's tint shows whether the WebView history allows that
                // direction.
                forwardButton.setColorFilter(view.canGoForward() ? 0xff444444 : 0xff999999, PorterDuff.Mode.SRC_IN);
                backButton.setColorFilter(view.canGoBack() ? 0xff444444 : 0xff999999, PorterDuff.Mode.SRC_IN);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The WebView was created with this activity as its context, so the cast holds.
                Activity activity = (Activity) view.getContext();
                activity.setTitle("Loading...");
                // The window progress runs from 0 to 10000, so WebView progress 0-100 is scaled by
                // 100; for example, 45 becomes 4500.
                activity.setProgress(progress * 100);
                progressBar.setProgress(progress * 100);

                // The title reads "Loading..." on every progress step and is replaced by the
                // current URL at 100.
                if (progress == 100) {
                    activity.setTitle(view.getUrl());
                }
            }
        });
    }

    private void initListeners() {
        // Back and forward move only when history allows, so taps at either end of history do
        // nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish(), so a banner gets its close notice.
                finish();
            }
        });
    }

    private void startCookieSync() {
        // createInstance must come before any getInstance call; onPause and onResume use the
        // instance created here.
        CookieSyncManager.createInstance(AMBrowser.this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void finish() {
        // The flag is set before the banner is notified and the activity finishes, so any late URL
        // override no longer launches an intent.
        finishing = true;
        notifyBannerClosed();
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public static void openExternalUrl(final Context context, final String url) {
        // ACTION_VIEW on the parsed URL; startActivity throws ActivityNotFoundException if no app
        // handles it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isHttpUrl(final String url) {
        // A case-sensitive prefix check on the scheme only.
        return url.startsWith("http:") || url.startsWith("https:");
    }

    public static boolean isMarketUrl(final String url) {
        return url.startsWith("market:");
    }

    private void notifyBannerClosed() {
        if (AdType.BANNER == adType) {
            // The adapter instance index travels as an intent extra, with -1 as the default when
            // it is missing.
            int index = getIntent().getIntExtra(WebViewBannerAdapter.INSTANCE_KEY, -1);
            WebViewBannerAdapter.getInstance(index).onBrowserClosed();
        }
    }
}
