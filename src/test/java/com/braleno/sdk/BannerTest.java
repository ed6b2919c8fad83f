package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braleno.sdk.ads.BannerController;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.models.AMError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;

public class BannerTest extends AdSdkTest {

    @Before
    public void loadBanner() {
        initSdk(settings());
        AMBanner.setListener(new AMBannerListener() {
            @Override public void onLoaded() { record("loaded"); }
            @Override public void onFailed(AMError error) { recordFailure(error); }
            @Override public void onShowed() { record("showed"); }
            @Override public void onClicked() { record("clicked"); }
        });
        exchange.answerAd("banner", waterfall(apiAd("BANNER", "<a href='https://shop.example/offer'>buy</a>")));
        AMBanner.load(activity, AMBannerSize.STANDARD, Gravity.BOTTOM);
        await(() -> recorded("loaded"));
        AMBanner.show(activity);
        await(() -> true);
    }

    private WebView bannerView() {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.am_banner_container)).getChildAt(0);
    }

    @Test
    public void bannerIsShownInItsContainerAtTheGravity() {
        ViewGroup container = activity.findViewById(R.id.am_banner_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(shadowOf(bannerView()).getLastLoadDataWithBaseURL().data.contains("shop.example"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(recorded("showed"));
    }

    @Test
    public void clickedBannerLinkOpensTheBrowser() {
        WebView banner = bannerView();
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "https://shop.example/offer");
        await(() -> recorded("clicked"));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMBrowser.class.getName(), intent.getComponent().getClassName());
        AMBrowser browser = Robolectric.buildActivity(AMBrowser.class, intent).setup().get();
        ViewGroup toolbar = browser.findViewById(R.id.nav_toolbar);
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) toolbar.getParent()).getChildAt(0));
        assertEquals("https://shop.example/offer", page.getLastLoadedUrl());

        page.pushEntryToHistory("https://shop.example/offer");
        page.pushEntryToHistory("https://shop.example/cart");
        toolbar.getChildAt(0).performClick();
        toolbar.getChildAt(1).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getGoForwardInvocations());
        toolbar.getChildAt(3).performClick();
        assertEquals(1, page.getReloadInvocations());
        toolbar.getChildAt(4).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void visibilityTickAfterTheActivityIsReleasedTearsTheBannerDown() throws Exception {
        Field field = AMBanner.class.getDeclaredField("controller");
        field.setAccessible(true);
        BannerController controller = (BannerController) field.get(null);
        controller.getAdContainer().setActivity(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(controller.getAdContainer());
    }
}
