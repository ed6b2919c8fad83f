/*
 * Shows the privacy policy in a WebView and records the user's consent on accept. The terms
 * section is hidden once the preference flag shows the terms were already accepted.
 */
package com.soltevan.audiodroid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import io.pelbenor.vpn_api.api;

public class PrivacyActivity extends Activity {
	
	 private WebView webView;
	 private Button acceptButton;
	 private LinearLayout termsLayout;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        final PrivacyActivity activity = this;
        
        setContentView(R.layout.policy);
        
        this.webView = findViewById(R.id.webView);
        // JavaScript and wide-viewport overview mode let the hosted page render at full width.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setWebViewClient(new InPlaceWebViewClient());
        this.webView.loadUrl("https://www.policy-host.example/app-privacy-policy.html");
                
        this.acceptButton = findViewById(R.id.button_save);
        this.termsLayout = findViewById(R.id.terms_layout);
        
        if(termsLayout != null) {
            
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// If the flag is missing, it reads as false, so the terms section stays visible on
			// first launch.
			if(prefs != null && prefs.getBoolean("TERMS_OF_SERVICE_INITED", false) && termsLayout != null) {
	        	termsLayout.setVisibility(View.GONE);
	        }
        }
        
        acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Enables the data SDK, starts analytics and stores acceptance, in that order,
		        // using EditActivity.instance, which must already exist.
		        ConsentManager.INSTANCE.enableDataSdk(true, EditActivity.instance);
		        EditActivity.instance.startAnalytics();
		        ConsentManager.INSTANCE.acceptTerms(EditActivity.instance, true);
		        EditActivity instance = EditActivity.instance;
		        try {
		        	// Dismisses the editor's privacy dialog only when it is showing; any exception
		        	// here is swallowed so the screen still closes.
		        	if(instance.privacyDialog != null && instance.privacyDialog.isShowing()) {
		        		instance.privacyDialog.dismiss();
		        		api.popup(instance, false);
		        	}
		        } catch(Exception e) {
		        }
				activity.finish();
			}
		});
     
    }
}
