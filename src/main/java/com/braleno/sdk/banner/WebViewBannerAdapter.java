/*
 * Banner adapter that renders the network's content in a CustomWebView. createView builds the web
 * view, attaches the shared listener and loads the content, and loadView then reports the ad as
 * loaded through onWebViewReady. Pause, resume and destroy are passed on to the cached view when
 * one exists. A clicked link opens AMBrowser, with the adapter registered in a static Registry
 * under a key that travels in the Intent.
 */
package com.braleno.sdk.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.AMBrowser;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.Registry;
import com.braleno.sdk.views.CustomWebView;

public class WebViewBannerAdapter extends BannerAd {

	public static final String INSTANCE_KEY = "a";

	private static final Registry<Integer, WebViewBannerAdapter> instances = new Registry<>();

	public static WebViewBannerAdapter getInstance(Integer key){
		Logger.debug(INSTANCE_KEY, "Number of instances = " + instances.size());
		return instances.get(key);
	}

	public WebViewBannerAdapter(AdResponse.MediationNetwork network){
		super(network);
	}

	@Override
	protected View createView(Activity activity) {
		return createWebView(activity);
	}

	@Override
	protected void loadView(Activity activity, View view, AMBannerSize size){
		onWebViewReady(activity, (CustomWebView)view, size);
	}

	@Override
	public void onPause(){
		CustomWebView cachedView = (CustomWebView)getView();
		if(cachedView != null){
			cachedView.onPause();
		}
	}

	@Override
	public void onResume(){
		CustomWebView cachedView = (CustomWebView)getView();
		if(cachedView != null){
			cachedView.onResume();
		}
	}

	@Override
	public void destroy(){
		super.destroy();
		CustomWebView cachedView = (CustomWebView)getView();
		if(cachedView != null){
			cachedView.destroy();
		}
	}

	protected CustomWebView createWebView(Activity activity){
		CustomWebView view = new CustomWebView(activity);
		view.setListener(listener);
		view.loadContent(null, getNetwork().content.data);
		return view;
	}

	/**
	 * Reports success at once, without waiting for the page to finish loading; subclasses can
	 * override this protected hook.
	 */
	protected void onWebViewReady(Activity activity, CustomWebView webView, AMBannerSize size){
		notifyLoaded();
	}

	@Override
	public boolean isInline(){
		return true;
	}

	private final CustomWebView.WebViewListener listener = new CustomWebView.WebViewListener(){

		@Override
		public String onUrlClicked(String url) {

			CustomWebView webView = (CustomWebView)getView();
			if (webView == null) {
				return null;
			}
			Context context = webView.getContext();
			// Inside the anonymous class hashCode() is the listener's own, not the adapter's; the
			// same value is used as the registry key and as the Intent extra.
			Integer hash = hashCode();
			instances.put(hash, WebViewBannerAdapter.this);
			Intent i = new Intent(context, AMBrowser.class);
			i.putExtra("extra_url", url);
			i.putExtra(AdType.class.getSimpleName(), AdType.BANNER);
			i.putExtra(INSTANCE_KEY,hash);
			context.startActivity(i);
			notifyClicked();
			return null;
		}

		@Override
		public void onError(String url) {
			// A page load error becomes an ad load failure that carries the failing URL.
			notifyFailed(new AdLoadException("Banner content failed to load: " + url));
		}
	};
}
