/*
 * Snapshots whether the screen is interactive and whether the keyguard is up into a new ScreenData
 * per start, while also updating the shared ScreenData instance. getResult calls finish and
 * returns the snapshot from the latest start that got a PowerManager.
 */
package com.raltatia.datacollection.measurements.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public final class ScreenMeasurement extends BaseMeasurement implements Measurement
{
    private ScreenData screenState;

    public final MeasurementType getType()
    {
        return MeasurementType.SCREEN_ON_OFF;
    }

    /**
     * If PowerManager is unavailable this returns before creating a new ScreenData. getResult
     * then returns the previous snapshot, or null on the first run.
     */
    public final void start(MeasurementInstruction measurementInstruction)
    {
        PowerManager pm = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
        if (pm == null)
        {
            return;
        }
        screenState = new ScreenData();
        boolean screenOn;
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
        {
            screenOn = pm.isScreenOn();
        }
        else
        {
            screenOn = pm.isInteractive();
        }

        // setScreenOn also copies the value into the shared ScreenData instance.
        screenState.setScreenOn(screenOn);

        KeyguardManager km = (KeyguardManager) AppContext.context.getSystemService(Context.KEYGUARD_SERVICE);
        // Without a KeyguardManager, screenLocked stays null in the new snapshot and the shared
        // instance keeps its previous lock value.
        if (km != null)
        {
            ScreenData currentScreenState = ScreenData.getInstance();
            boolean isScreenLocked = km.inKeyguardRestrictedInputMode();
            this.screenState.screenLocked = isScreenLocked;
            currentScreenState.screenLocked = isScreenLocked;
        }
    }

    public final ContentValuesWriter getResult()
    {
        finish();
        return screenState;
    }

    public final int getIntervalMs()
    {
        // Zero interval, as the reading is taken synchronously inside start.
        return 0;
    }
}
