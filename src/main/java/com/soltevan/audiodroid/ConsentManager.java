/*
 * Reads and writes two consent flags in the default shared preferences and builds the privacy
 * policy text with clickable links. The single enum constant holds no state, and every call goes
 * through the given context's preferences. Links starting with internal: open an activity by class
 * name. Any other link opens the privacy policy page through EditActivity.instance.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

// GDPR consent settings
public enum ConsentManager {
    INSTANCE();

	
    // Data SDK controls
    public boolean isDataSdkEnabled(Context context) {
        // Defaults to false, so the data SDK counts as off until enableDataSdk has run.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DATA_SDK_ENABLED", false);
    }

    public void enableDataSdk(boolean startIfInitialised, Context context) {
    	// apply returns at once and saves in the background.
    	android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DATA_SDK_ENABLED", true).apply();
    }

    public boolean isTermsAccepted(Context context) {
        // Defaults to false until acceptTerms has run.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TERMS_OF_SERVICE_INITED", false);
    }

    public void acceptTerms(Context context, boolean accept) {
    	android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TERMS_OF_SERVICE_INITED", true).apply();
    }

    public SpannableStringBuilder buildPolicyText(final Context context) {
        // fromHtml turns the resource's anchor tags into URLSpans, which the loop below replaces.
        CharSequence formattedText = Html.fromHtml(context.getResources().getString(R.string.sdk_app_privacy_policy_text));
        SpannableStringBuilder inputText = new SpannableStringBuilder(formattedText);

        // Each URLSpan is swapped for a ClickableSpan with the same start, end and flags, so the
        // link keeps its place but runs the handler below.
        for (final URLSpan span : inputText.getSpans(0, formattedText.length(), URLSpan.class)) {
            int start = inputText.getSpanStart(span);
            int end = inputText.getSpanEnd(span);
            int flags = inputText.getSpanFlags(span);

            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View view) {
                	String url = span.getURL();
        	        if (url.startsWith("internal:")) {
        	            try {
        	                // After the prefix is stripped, the rest must be a fully qualified
        	                // activity class name; FLAG_ACTIVITY_NEW_TASK allows starting from a
        	                // context that is not an activity.
        	                String activityQualifiedName = url.replace("internal:", "");
        	                Intent activity = new Intent(context, Class.forName(activityQualifiedName));

        	                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        	                context.startActivity(activity);
        	            } catch (ClassNotFoundException e) {
        	                // A missing class is only logged, so the click does nothing.
        	                Log.e("RaltaTiaUtils", "Could not parse internal link, have you updated internal:com.raltatia.android_sdk_example.SettingsActivity in the strings XML?", e);
        	            }
        	        } else {
        	        	// open the privacy policy page
        	        	try {
        	    			// Any non-internal link opens this one page rather than the span's own
        	    			// URL.
        	    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.privacy-policy.example/app-privacy-policy.html"));				
        	    			EditActivity.instance.startActivity(intent);					
        	    		}
        	    		catch(Exception e) {
        	    			
        	    		}
        	        }
                }
            };

            inputText.setSpan(clickableSpan, start, end, flags);
            // Removing the original span keeps its default click from firing as well.
            inputText.removeSpan(span);
        }

        return inputText;
    }
}
