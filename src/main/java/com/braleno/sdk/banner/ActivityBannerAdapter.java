/*
 * Banner adapter whose ad is shown in a separate AMActivity rather than in a view of its own.
 * launch registers the adapter in a static Registry under its hash code and passes that key and
 * the mediation network to the activity as Intent extras. getInstance(key) returns the adapter
 * registered under that key, and the load is reported as done when onActivityCreated runs.
 */
package com.braleno.sdk.banner;

import android.app.Activity;
import android.content.Intent;

import com.braleno.sdk.AMActivity;
import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.Registry;

public class ActivityBannerAdapter extends ActivityAdapterBase {

	public static final String INSTANCE_KEY = "b";

	/**
	 * Static, so it is shared by every adapter of this class; entries are added in launch.
	 */
	private static final Registry<Integer,ActivityBannerAdapter> instances = new Registry<>();

	public static ActivityBannerAdapter getInstance(Integer key){
		Logger.debug(INSTANCE_KEY, "Number of instances = " + instances.size());
		return instances.get(key);
	}

	public ActivityBannerAdapter(AdResponse.MediationNetwork mediationNetwork){
		super(mediationNetwork);
	}

	@Override
	protected void onActivityCreated(Activity activity) {
		notifyLoaded();
	}

	@Override
	public void launch(Activity activity) {
		Integer hash = hashCode();
		instances.put(hash, this);

		Intent intent = new Intent(activity, AMActivity.class);
		intent.putExtra(AdResponse.MediationNetwork.class.getSimpleName(), this.getNetwork());
		intent.putExtra(INSTANCE_KEY,hash);
		activity.startActivity(intent);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public boolean requiresActivity(){
		return true;
	}

	@Override
	public boolean isInline(){
		return true;
	}

	@Override
	public void onResume(){}

	@Override
	public void onPause(){}
}
