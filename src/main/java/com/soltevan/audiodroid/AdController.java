/*
 * Shows banner and interstitial ads plus a promotion button, unless LicenseChecker reports the app
 * as unlocked. The constructor wires the button, reads the unlock state and initialises the ad
 * SDK, then registers the ad listeners and starts loading. tryShowBackAd shows a loaded
 * interstitial or falls back to showAdsIfDue. showInterstitial loads one when none is ready and
 * falls back only if the SDK throws. showAdsIfDue opens FSMAdsActivity through
 * EditActivity.instance at most once per five-second cooldown, and the static lastInterstitialTime
 * shares that cooldown across every instance.
 */
package com.soltevan.audiodroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.braleno.sdk.AMBanner;
import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.AMInterstitial;
import com.braleno.sdk.AMSDK;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.listeners.AMInterstitialListener;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.models.AdType;

public final class AdController {
	
	//interstitial ads
	public static long lastInterstitialTime;
	/**
	 * Set when tryShowBackAd shows an interstitial on back navigation.
	 */
	private boolean backAdPending = false;
	/**
	 * True when an interstitial was requested but not yet shown; seeded by the constructor's
	 * pending argument and cleared only in showInterstitial after a show.
	 */
	private boolean interstitialPending = false;
	
	/**
	 * Cached license state; every show path returns early when true, and only refreshUnlockState
	 * updates it after construction.
	 */
	private boolean adsUnlocked = false;
	Activity activity;
	Context appContext;
	
	//banner ad retry
	int bannerFailCount = 0;
	
	public static int adVersion = 2;
	public static int adRequestCount = 0;
	
	private SharedPreferences prefs;
	
	private Handler mainHandler;
	private Button adButton;
	private LicenseChecker unlockChecker;

	/**
	 * The pending argument seeds interstitialPending. The promotion button is wired before the try
	 * block, so it works whatever the ad setup below does.
	 */
	public AdController(final Activity activity, Button adButton, boolean pending) {
		
		this.adButton = adButton;
		this.activity = activity;
		this.appContext = this.activity.getApplicationContext();
		
		if(this.adButton != null) {
			this.adButton.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
	
					// Starts at the unlocker page, and each check below replaces it with the first
					// of five packages that is not installed, so the default stays only when all
					// five are present.
					String url = "https://play.google.com/store/apps/details?id=com.soltevan.audiodroidunlocker";
					
					if (!FSMAdsActivity.isPackageInstalled(appContext, "com.soltevan.soundfontpiano")) {
						url = "https://play.google.com/store/apps/details?id=com.soltevan.soundfontpiano";
					}
					else if (!FSMAdsActivity.isPackageInstalled(appContext, "com.soltevan.speech2mathcalculator")) {
						url = "https://play.google.com/store/apps/details?id=com.soltevan.speech2mathcalculator";
					}
					else if (!FSMAdsActivity.isPackageInstalled(appContext, "com.soltevan.fxmusicplayer")) {
						url = "https://play.google.com/store/apps/details?id=com.soltevan.fxmusicplayer";
					}
					else if (!FSMAdsActivity.isPackageInstalled(appContext, "com.soltevan.speech2text")) {
						url = "https://play.google.com/store/apps/details?id=com.soltevan.speech2text";
					}
					else if(!FSMAdsActivity.isPackageInstalled(appContext, "com.soltevan.portablepiano")) {
						url = "https://play.google.com/store/apps/details?id=com.soltevan.portablepiano";
					}
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));				
					// Launched from EditActivity.instance, so that static must be set by the time
					// the button is clicked.
					EditActivity.instance.startActivity(intent);					
				}
			}); 					
		}
		
		// Any exception up to the banner load is swallowed, so a failing SDK leaves the screen
		// without a banner instead of crashing.
		try {
			
			interstitialPending = pending;
			this.activity = activity;
			
			// When no checker is returned, adsUnlocked stays false and ads are set up.
			unlockChecker = LicenseChecker.getInstance(appContext);
			if(unlockChecker != null) {
				adsUnlocked = unlockChecker.isUnlocked();
			}
			
			// INIT BraleNo
			if(!adsUnlocked) {
				// The SDK must be initialised before the banner and interstitial calls below.
				initAds();
			}
			// Create main thread handler
			mainHandler = new Handler(Looper.getMainLooper());
			
			prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
			
			if(this.adsUnlocked) {
				if(this.adButton != null) this.adButton.setVisibility(View.GONE);
				// This returns from the constructor, so unlocked users also skip the interstitial
				// listener and load below.
				return;
			}
			else {
				if(this.adButton != null) this.adButton.setVisibility(View.VISIBLE);
			}
			
			AMBanner.setListener(new AMBannerListener() {
				
				@Override
				public void onLoaded() {
					Log.v("Ad Banner", "Loaded");
					bannerFailCount = 0;
					AMBanner.show(AdController.this.activity);
				}
				
				@Override
				public void onFailed(AMError error) {
					Log.v("Ad Banner Fail", error.toString());
					bannerFailCount++;
					
					// Failures 1 through 10 trigger a reload; from the 11th on it gives up until
					// an onLoaded resets the count to 0.
					if(bannerFailCount <= 10) {
						AMBanner.load(AdController.this.activity, AMBannerSize.FULL_WIDTH, Gravity.BOTTOM);
						AMSDK.setAutoLoad(AdType.BANNER, true);
						AMBanner.show(AdController.this.activity);
					}
				}
				
				@Override
				public void onShowed() {
					Log.v("Ad Banner", "Shown");
				}
				
				@Override
				public void onClicked() {
					Log.v("Ad Banner", "Clicked");
				}
			});
			AMBanner.setAutoRefresh(true);
			
			AMBanner.load(this.activity, AMBannerSize.FULL_WIDTH, Gravity.BOTTOM);

			AMBanner.show(this.activity); 
		}
		catch(Exception e) {
			
		}
		
		// Its callbacks only log, so showing is driven by polling isReady in tryShowBackAd and
		// showInterstitial.
		AMInterstitial.setListener(new AMInterstitialListener() {
			
			@Override
			public void onLoaded() {
				Log.d("Interstitial ad", "onLoaded");
			}
			
			@Override
			public void onFailed(AMError amError) {
				Log.d("Interstitial ad", "onFailed: " + amError.name());
			}
			
			@Override
			public void onShowed() {
				Log.d("Interstitial ad", "onShowed");
			}
			
			@Override
			public void onClosed() {
				Log.d("Interstitial ad", "onClosed");
			}
			
			@Override
			public void onClicked() {
				Log.d("Interstitial ad", "onClicked");
			}
		});
		
		try {
			// A load is requested only when none is cached, avoiding a duplicate request.
			if(!AMInterstitial.isReady()) {
				AMInterstitial.load(this.activity);
			}
		}
		
		catch(Exception e) {
			
		}
	}
	
	public void initAds() {
		
		// Consent follows EditActivity's data SDK setting, and the SDK's own prompt is turned off
		// so that setting is the only source.
		final AMSDK.GdprConsent consent = EditActivity.instance.isDataSdkEnabled() ? AMSDK.GdprConsent.AGREE : AMSDK.GdprConsent.DISAGREE;								
		AMSDK.showConsentAutomatically(false);
		AMSDK.setGdprConsent(this.activity, consent);
		AMSDK.init(this.activity, "YOUR_BRALENO_APP_ID");
		AMSDK.setAutoLoad(AdType.BANNER, AdType.INTERSTITIAL, AdType.REWARDED_VIDEO);
	}
	
	/**
	 * Only changes whether later show calls return early; ads already set up are neither removed
	 * nor started.
	 */
	public void refreshUnlockState() {
		
		unlockChecker = LicenseChecker.getInstance(appContext);
		if(unlockChecker != null) {
			adsUnlocked = unlockChecker.isUnlocked();
		}
	}
	
	// Checks if an interstitial ad is ready to be shown
		final boolean tryShowBackAd()
		{
			// Returns true only when an interstitial was shown and the activity finished, so the
			// caller should skip its own back handling; false leaves control with the caller.
			if(this.adsUnlocked) return false;
			
			if(AMInterstitial.isReady()) { 
				
				Log.d("Ad Ready on Back", "--> Ad received callback.");
				
				// ALWAYS set interstitial as pending
				this.interstitialPending = true;
				this.backAdPending = true;
				
				// Show the ad
				try {
					AMInterstitial.show(this.activity);
					// The cooldown is stamped only if show returns without throwing.
					AdController.lastInterstitialTime = System.currentTimeMillis();
				}
				catch(Exception e) {
					
				}
				
				// Close the current activity
				this.activity.finish();
				// finish runs even if show threw, because that catch is empty.
				return true;
			}
			else {
				// Otherwise show the alternative
				showAdsIfDue();
				return false;
			}
		}

		// Shows an interstitial if it is ready, otherwise loads one
		public final void showInterstitial()
		{
			if(this.adsUnlocked) return;
			
			try {
				// If the ad isn't ready yet, set it as pending and return
				if(!AMInterstitial.isReady()) {
					// The request is marked pending and a load started; a later call shows the ad
					// once isReady is true.
					this.interstitialPending = true;
					
					// Load a new ad
					AMInterstitial.load(this.activity);
				}
				else {				
					
					// Flag the ad as just shown
					AMInterstitial.show(this.activity);
					this.interstitialPending = false;						
					AdController.lastInterstitialTime = System.currentTimeMillis();
				}
			}
			catch(Exception e) {
				// If for any reason there were exceptions, show the alternative
				showAdsIfDue();
			}
		}
		
		/**
		 * Skipped when this controller belongs to FSMAdsActivity, so that screen does not relaunch
		 * itself. The cooldown is stamped before the launch, so it restarts even when
		 * EditActivity.instance is null.
		 */
		public void showAdsIfDue() {
			
			if(this.activity != FSMAdsActivity.instance) {
				if (isCooldownOver()) {
									
					AdController.lastInterstitialTime = System.currentTimeMillis();
					if(	EditActivity.instance != null) {
						EditActivity.instance.startActivity(new Intent(EditActivity.instance, FSMAdsActivity.class));
					}
				}
			}
		}
				
		static private boolean isCooldownOver() {
			
			// Integer division: 4999 ms elapsed gives 0, not over; 5000 ms gives 1, over. The
			// first check after start passes because lastInterstitialTime begins at 0.
			if ((System.currentTimeMillis() - AdController.lastInterstitialTime) / 5000 >= 1) { // 5 seconds
				return true;
			}
			else {
				return false;
			}			
		}
}
