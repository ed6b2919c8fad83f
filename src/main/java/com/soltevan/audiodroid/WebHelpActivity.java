/*
 * Shows the help manual in a WebView, with a terms banner and a privacy-policy button. The banner
 * stays hidden once the TERMS_OF_SERVICE_INITED default preference is true, and the accept button
 * sets that flag and hides the banner. A localized string resource picks the manual page, and the
 * privacy button opens its page in another app.
 */
package com.soltevan.audiodroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class WebHelpActivity extends Activity {

    private WebView webView;
    private Button privacyButton;
    private Button acceptButton;
    LinearLayout termsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_help);
        this.webView = (WebView)findViewById(R.id.webView);

        this.privacyButton = (Button)findViewById(R.id.privacyButton);
        this.acceptButton = (Button)findViewById(R.id.acceptButton);
        this.termsContainer = (LinearLayout)findViewById(R.id.termsContainer);

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Overview mode with a wide viewport shows the page zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        this.webView.setWebViewClient(new InPlaceWebViewClient());

        // Hide the terms banner once the terms have been accepted
        if (this.termsContainer != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
            if (sharedPreferences != null) {
                if (sharedPreferences.getBoolean("TERMS_OF_SERVICE_INITED", false)) {
                    if (this.termsContainer != null) {
                        this.termsContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        final WebHelpActivity activity = this;

        // When this string resource reads "tr", the localized manual page is loaded; otherwise the
        // default page is.
        if (getString(2131624132).equals("tr")) {
            this.webView.loadUrl("http://www.help-site.example/manual-tr.html");
        } else {
            this.webView.loadUrl("http://www.help-site.example/manual.html");
        }

        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean("TERMS_OF_SERVICE_INITED", true);

                // apply writes the flag asynchronously, so the banner is hidden at once without
                // waiting for the disk write.
                editor.apply();

                if (activity.termsContainer != null) {
                    activity.termsContainer.setVisibility(View.GONE);
                }
            }
        });

        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The intent is started through EditActivity.instance, which must be non-null.
                    // Any exception, such as no app being able to open the link, is caught and
                    // ignored, so the tap then does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.help-site.example/privacy-policy.html"));

                    EditActivity.instance.startActivity(intent);

                } catch (Exception e) {

                }

            }
        });

    }
}
