/*
 * Horizontal strip of seven image buttons, each opening an outside destination or an app screen
 * when tapped. init builds the buttons, adds them as children in a fixed order and attaches click
 * handlers. onLayout then splits the width evenly among the buttons in that same order. Facebook,
 * Twitter and Instagram links go through the open helpers, which prefer the installed app and fall
 * back to a browser address. Construction reads EditActivity.instance, so that activity must exist
 * before this view is inflated or created.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class SocialMediaButtons extends ViewGroup {

    /**
     * Kept so the click handlers can reach the constructing context later; the Facebook,
     * Instagram, Twitter and rate handlers pass it on.
     */
    Context context;
    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton instagramButton;
    private ImageButton youtubeButton;
    private ImageButton websiteButton;
    private ImageButton settingsButton;
    private ImageButton rateButton;

    private Handler mainHandler;
    private Handler uiHandler;
    private ProgressDialog progressDialog;
    private int count;
    /**
     * Array order is layout order: index 0 is drawn leftmost, so reordering this array moves
     * buttons on screen.
     */
    private ImageButton[] buttons;

    public SocialMediaButtons(Context context) {
        super(context);
        init(context);
    }

    public SocialMediaButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SocialMediaButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public SocialMediaButtons(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Shared setup called from every constructor, so all inflation paths produce the same seven
     * children and handlers.
     */
    private void init(Context context) {

        this.context = context;

        count = 0;
        setBackgroundResource(R.drawable.song_layout);

        facebookButton = new ImageButton(context);
        twitterButton = new ImageButton(context);
        instagramButton = new ImageButton(context);
        youtubeButton = new ImageButton(context);
        websiteButton = new ImageButton(context);
        settingsButton = new ImageButton(context);
        rateButton = new ImageButton(context);

        // Overwrites the shared TrackView.density on every construction, falling back to 1.0 when
        // no metrics are returned; this throws if EditActivity.instance is still null.
        DisplayMetrics metrics = EditActivity.instance.getResources().getDisplayMetrics();
        if (metrics != null) {
            TrackView.density = metrics.density;
        } else {
            TrackView.density = (float) 1.0;
        }

        float density = TrackView.density;

        mainHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
        progressDialog = new ProgressDialog(EditActivity.instance);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.transferring);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        // Listed as Facebook, Twitter, Instagram, YouTube, website, settings, rate, which is also
        // their left-to-right order on screen.
        buttons = new ImageButton[]{
                facebookButton,
                twitterButton,
                instagramButton,
                youtubeButton,
                websiteButton,
                settingsButton,
                rateButton
        };

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.grid_type1);
            buttons[i].setAdjustViewBounds(true);
            // Padding is in raw pixels, not scaled by density, so icons sit 5 px inside their slot
            // on every screen.
            buttons[i].setPadding(5, 5, 5, 5);
            addView(buttons[i]);
        }

        facebookButton.setImageResource(R.drawable.facebook32);
        twitterButton.setImageResource(R.drawable.twitter32);
        instagramButton.setImageResource(R.drawable.instagram32);
        youtubeButton.setImageResource(R.drawable.youtube32);
        websiteButton.setImageResource(R.drawable.website32);
        rateButton.setImageResource(R.drawable.rate72);
        settingsButton.setImageResource(R.drawable.settings32);

        // Local alias so the anonymous listeners can read this view's context field.
        SocialMediaButtons owner = this;

        facebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebook(owner.context);
            }
        });

        instagramButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstagram(owner.context);
            }
        });

        youtubeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start the viewer, such as no app handling the link, is swallowed,
                // so the tap then does nothing visible.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/c/examplechannel"));
                    EditActivity.instance.startActivity(intent);
                } catch (Exception e) {
                    // no app available to open the link
                }
            }
        });

        rateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this app's own package name, so the store listing shown is for this app.
                EditActivity.openStoreListing(owner.context, "com.soltevan.audiodroid");
            }
        });

        twitterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTwitter(owner.context);
            }
        });

        websiteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to EditActivity.openUrl, which decides how the fixed address is
                // opened.
                EditActivity.instance.openUrl("http://www.vendor.example");
            }
        });

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen as a normal activity, with no result expected back.
                EditActivity.instance.startActivity(new Intent(EditActivity.instance, com.soltevan.audiodroid.SettingsActivity.class));
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // When the bounds did not change, the children keep the positions from the previous pass.
        if (!changed) {
            return;
        }

        // Integer division. For example, 700 px gives 100 px slots, and button i spans i*100 to
        // i*100+100.
        int width = (right - left) / buttons.length;
        int height = bottom - top;

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].layout(i * width, 0, i * width + width, height);
        }
    }

    /**
     * Static so other screens can open the Twitter profile without an instance of this view.
     */
    public static void openTwitter(Context context) {
        Intent intent = null;
        try {
            // Used only as an installed check: if the Twitter app is absent, PackageManager throws
            // and control drops to the browser address.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_user"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // Browser fallback; this intent has no NEW_TASK flag, so the caller's context must be
            // able to start activities.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_user"));
        }
        context.startActivity(intent);
    }

    public static void openFacebook(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            String url;
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                url = "fb://facewebmodal/f?href=" + "https://www.facebook.com/examplepage";
            } else {
                url = "fb://page/" + "examplepage";
            }
            // A failure to launch the deep link is swallowed here, so the browser fallback is not
            // tried in that case.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception x) {
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the Facebook app is not installed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
        } catch (Exception x) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
        }
    }

    /**
     * setPackage limits the intent to the Instagram app. ActivityNotFoundException, thrown when
     * that app is missing, triggers the plain web intent without a package.
     */
    private void openInstagram(Context context) {
        try {
            Uri uri = Uri.parse("http://instagram.com/_u/exampleuser");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.instagram.android");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleuser/")));
        }
    }

}
