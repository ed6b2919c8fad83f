package com.soltevan.audiodroid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braleno.exchange.LoopbackAdExchange;
import com.braleno.sdk.loader.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, as Android does it: the manifest's launcher activity with its application.
 * The ad SDK's server is the ad-exchange stand-in on 127.0.0.1. Writes target/screens/EditActivity.png and
 * prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {

    @Test
    public void start() throws Exception {
        try (LoopbackAdExchange exchange = new LoopbackAdExchange()) {
            // the ad exchange on this machine serves one banner
            exchange.answerInit("{\"appKey\":\"YOUR_BRALENO_APP_ID\",\"adTypes\":[\"BANNER\",\"INTERSTITIAL\"],\"networks\":[]}");
            exchange.answerAd("banner", "{\"networks\":[{\"networkName\":\"api\",\"adType\":\"BANNER\",\"source\":\"API\","
                    + "\"placementId\":\"p1\",\"content\":{\"data\":\"<b>AudioDroid FX</b>\"}}]}");
            AppInfo.setServerUrl(exchange.url());
            Activity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
            // until the banner is up, at most 10 s
            for (int i = 0; i < 200 && !bannerShown(activity); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            screenshot(activity);
        }
    }

    private static boolean bannerShown(Activity activity) {
        View banner = activity.findViewById(com.braleno.sdk.R.id.am_banner_container);
        return banner != null && banner.getVisibility() == View.VISIBLE;
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "EditActivity.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
