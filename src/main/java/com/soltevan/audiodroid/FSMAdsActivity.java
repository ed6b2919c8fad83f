/*
 * Shows a full-screen promotional image for a companion app and, when closed, asks AdController
 * for an interstitial before finishing. onCreate stamps AdController.lastInterstitialTime with the
 * current time, builds the controller and calls updateAdImage. updateAdImage picks the first app
 * in a fixed list that isn't installed and sets both the image and storeUrl; tapping the image
 * opens storeUrl. The close button and the back key both reset that shared timestamp to zero. A
 * configuration change re-runs the selection, and onResume asks the controller to refresh the
 * unlock state.
 */
package com.soltevan.audiodroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

public class FSMAdsActivity extends Activity {
    /**
     * Set to the newest instance in onCreate.
     */
    static FSMAdsActivity instance;
    /**
     * Public static flag; this class only writes false to it, in the close handler.
     */
    public static boolean adDismissed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        AdController.lastInterstitialTime = System.currentTimeMillis();

        instance = this;
        setContentView(R.layout.ad_splash);

        // Passes null where FileDialog passes its remove-ads button, and true as the last
        // argument.
        adController = new AdController(this, null, true);

        adLoaded = false;

        adImage = (ImageView) findViewById(R.id.midPromoImage);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        resources = this.getResources();

        // Both lookups are null-checked, so orientation keeps its portrait default if either is
        // missing.
        if (resources != null) {
            configuration = resources.getConfiguration();
            if (configuration != null) {
                orientation = configuration.orientation;
            }
        }

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateAdImage assigns storeUrl in every branch and runs within onCreate, so a
                // tap finds a URL; ACTION_VIEW hands it to whichever app handles such links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
            }
        });

        updateAdImage();

        countDownTimer = new CountDownTimer(1000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        };

        countDownTimer.start();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is cleared before the interstitial request and the activity then
                // finishes. finish() only schedules teardown, so the line after it still runs.
                AdController.lastInterstitialTime = 0;
                adController.showInterstitial();
                finish();
                adDismissed = false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is stored and the promo re-chosen on each configuration change delivered
        // here.
        orientation = newConfig.orientation;
        updateAdImage();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Checks the apps in a fixed priority order and shows the first one not installed. Each check
     * scans the whole installed-application list, so a call can make up to four scans.
     */
    private void updateAdImage() {
        if (!isPackageInstalled(appContext, "com.soltevan.fxmusicplayer")) {
            adImage.setImageResource(R.drawable.audiodroid_fx_music_player_promo);
            storeUrl = "https://play.google.com/store/apps/details?id=com.soltevan.fxmusicplayer";
        } else if (!isPackageInstalled(appContext, "com.soltevan.speech2mathcalculator")) {
            adImage.setImageResource(R.drawable.speech2mathcalc);
            storeUrl = "https://play.google.com/store/apps/details?id=com.soltevan.speech2mathcalculator";
        } else if (!isPackageInstalled(appContext, "com.soltevan.speech2text")) {
            adImage.setImageResource(R.drawable.speech2text);
            storeUrl = "https://play.google.com/store/apps/details?id=com.soltevan.speech2text";
        } else if (!isPackageInstalled(appContext, "com.soltevan.portablepiano")) {
            adImage.setImageResource(R.drawable.portablepiano);
            storeUrl = "https://play.google.com/store/apps/details?id=com.soltevan.portablepiano";
        } else { // display unlocker app as promo
            adImage.setImageResource(R.drawable.ad_promo_main);
            storeUrl = "https://play.google.com/store/apps/details?id=com.soltevan.audiodroidunlocker";
        }
    }

    /**
     * Back clears the same timestamp as the close button but requests no interstitial.
     */
    @Override
    public void onBackPressed() {
        AdController.lastInterstitialTime = 0;
        super.onBackPressed();
    }

    /**
     * Linear search over the installed applications with a case-insensitive name match; an empty
     * list returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the refresh is swallowed, so a failure there leaves the activity
        // running unchanged.
        try {
            if (adController != null)
                adController.refreshUnlockState();
        } catch (Exception nre) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Context appContext;
    AdController adController;
    private boolean adLoaded;

    private Resources resources;

    private ImageView adImage;
    private ImageButton closeButton;
    private CountDownTimer countDownTimer;

    private Configuration configuration;
    /**
     * Stays portrait until onCreate or onConfigurationChanged reads the real value.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Updated together with the image, so the tap target matches the displayed promo.
     */
    String storeUrl;
}
