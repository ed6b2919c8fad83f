package com.braleno.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.braleno.sdk.banner.ActivityBannerAdapter;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.DisplayUtils;
import com.braleno.sdk.views.CustomWebView;

/**
 * Shows a full-screen API ad: the HTML the server sent, with a close button. Started by
 * ActivityBannerAdapter.launch.
 */
public class AMActivity extends Activity {
    private ActivityBannerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = ActivityBannerAdapter.getInstance(getIntent().getIntExtra(ActivityBannerAdapter.INSTANCE_KEY, -1));
        if (adapter == null) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        CustomWebView webView = new CustomWebView(this);
        webView.setListener(new CustomWebView.WebViewListener() {
            @Override
            public String onUrlClicked(String url) {
                AMBrowser.openExternalUrl(AMActivity.this, url);
                adapter.onActivityClicked();
                return null;
            }

            @Override
            public void onError(String url) {
            }
        });
        webView.loadContent(null, adapter.getNetwork().content.data);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageButton close = new ImageButton(this);
        close.setImageResource(R.drawable.ic_close);
        close.setContentDescription("Close");
        int side = (int) DisplayUtils.dpToPx(40, this);
        root.addView(close, new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        adapter.attachActivity(this);
    }

    @Override
    public void finish() {
        if (adapter != null) {
            // A rewarded ad closed by the user counts as watched.
            if (adapter.getNetwork().adType == AdType.REWARDED_VIDEO) {
                adapter.notifyRewarded();
            }
            adapter.onActivityClosed();
            adapter = null;
        }
        super.finish();
    }
}
