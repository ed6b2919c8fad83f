package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.braleno.sdk.AMSDK;
import com.branevel.OptInOut;
import com.branevel.Propaganda;

import io.huq.sourcekit.HISourceKit;
import io.pelbenor.vpn_api.api;

public class SettingsView extends ViewGroup {

    Context context;
    private ViewGroup[] rows;
    PreferenceToggleRow luminatiRow;
    private PreferenceToggleRow datasdkRow;
    private ActionRow privacyRow, adsRow, feedbackRow, moreAppsRow;
    private int rowHeight;
    public SettingsView(Context ctx) {
        super(ctx);
        context = ctx;
        initRows(ctx);
    }

    public SettingsView(Context ctx, AttributeSet attrs) {
        super(ctx,attrs);
        context = ctx;
        initRows(ctx);
    }

    public SettingsView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx,attrs,defStyle);
        context = ctx;
        initRows(ctx);
    }

    @TargetApi(21)
    public SettingsView(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx,attrs,defStyleAttr,defStyleRes);
        context = ctx;
        initRows(ctx);
    }


    private void initRows(Context ctx) {

        rows = new ViewGroup[6];
        luminatiRow = new PreferenceToggleRow(ctx);
        datasdkRow = new PreferenceToggleRow(ctx);
        adsRow = new ActionRow(ctx);
        feedbackRow = new ActionRow(ctx);
        privacyRow = new ActionRow(ctx);
        moreAppsRow = new ActionRow(ctx);
        rows[0] = luminatiRow;
        rows[1] = datasdkRow;
        rows[2] = adsRow;
        rows[3] = feedbackRow;
        rows[4] = privacyRow;
        rows[5] = moreAppsRow;

        adsRow.targetActivity = FSMAdsActivity.class;
        adsRow.actionType = 1;
        rowHeight = PreferenceToggleRow.rowHeight;

        // now data

        luminatiRow.bindPref("LUMINATI_SDK_ENABLED",false);
        luminatiRow.setLabel(context.getString(R.string.label_luminati_pref));
        datasdkRow.bindPref("DATA_SDK_ENABLED", false);
        datasdkRow.setLabel(context.getString(R.string.label_datasdk_pref));
        privacyRow.setLabel(context.getString(R.string.label_privacy_pref));
        feedbackRow.setLabel(context.getString(R.string.label_feedback_pref));
        moreAppsRow.setLabel(context.getString(R.string.label_moreapps_pref));
        adsRow.setLabel(context.getString(R.string.label_ads_pref));

        privacyRow.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                luminatiRow.turnOn();       // stores the pref as on and checks the toggle
            }
        });

        luminatiRow.setOnToggleListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Resources res = getResources();
                String disabled = res.getString(R.string.terms_declined);
                String enabled = res.getString(R.string.terms_accepted);
                String notice = isChecked ? enabled : disabled;

                int toastLength = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, notice, toastLength);

                toast.show();

                if (isChecked) {
                    // activates luminati sdk
                    api.clear_selection(EditActivity.instance);
                    EditActivity.instance.setPeerEnabled(true);
                    api.popup(EditActivity.instance, true);
                } else {
                    // de-activates sdk
                    EditActivity.instance.setPeerEnabled(false);
                    api.clear_selection(EditActivity.instance);
                }

            }
        });

        datasdkRow.setOnToggleListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
                Resources res = getResources();
                String disabled = res.getString(R.string.disabled_datasdk);
                String enabled = res.getString(R.string.enabled_datasdk);
                String notice = isChecked ? enabled : disabled;

                int toastLength = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, notice, toastLength);

                toast.show();

                if (isChecked) {
                    ed.putBoolean("TERMS_OF_SERVICE_INITED", false).apply();
                    EditActivity.instance.showConsentDialog(SettingsActivity.instance, true);
                } else {
                    // stop every data SDK; failures are ignored
                    EditActivity editActivity = EditActivity.instance;
                    try {
                        HISourceKit.getInstance().stopRecording();
                    } catch (Exception e) {}
                    AMSDK.setGdprConsent(editActivity, AMSDK.GdprConsent.DISAGREE);
                    try {
                        com.raltatia.datacollection.AppContext.setCollectionSpeed(editActivity.appContext, 0);
                    } catch (com.raltatia.datacollection.resource.ConfigException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Propaganda.stop(editActivity.appContext);
                        Propaganda.updateOptInState(editActivity.appContext, OptInOut.Out);
                    } catch (Exception e) {}
                    try {
                        com.mobknowsdk.d.a_2.a(EditActivity.instance, "false");
                    } catch (Exception e) {}
                    try {
                        if (AudioDroidApplication.isGeotrackingEnabled()) {
                            com.sylano.geotracking.TrackingManager.stop(editActivity.appContext);
                        }
                    } catch (Exception e) {}
                    com.lion.data.f.k.a(editActivity.appContext, false);
                    Log.v("Stop SDK Data", "Stop SDK Data");
                    ed.putBoolean("TERMS_OF_SERVICE_INITED", true).putBoolean("DATA_SDK_ENABLED", false).apply();
                }
            }
        });


        feedbackRow.actionType = 0;
        feedbackRow.target = context.getString(R.string.dev_email);

        moreAppsRow.actionType = 2;
        moreAppsRow.target = "com.soltevan.portablepianounlocker";

        feedbackRow.setIcon(R.drawable.feedback);
        adsRow.setIcon(R.drawable.ads);

        adsRow.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view)
            {
                EditActivity.instance.startActivity(new Intent(EditActivity.instance, FSMAdsActivity.class));
            }
        });

        int row_list_size = rows.length;

        // leaves out the last row in this case
        if (EditActivity.instance.isPeerSdkActive())
            row_list_size--;
        for (int i = 0; i < row_list_size; i++) {
            addView(rows[i]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int height = (bottom - top) / 15;

        PreferenceToggleRow.rowHeight = height; // dynamically change row height
        int row_list_size = rows.length;

        // leaves out the last row in this case
        if (EditActivity.instance.isPeerSdkActive())
            row_list_size--;

        for ( int i = 0; i < row_list_size; i++) {
            rows[i].layout(0, i*height, right - left, (i+1)*height);
        }
    }

}
