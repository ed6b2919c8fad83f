/*
 * Derives the power trigger from the plugged value inherited from BatteryRecord: any nonzero value
 * gives POWER_CONNECTED and zero gives POWER_DISCONNECTED.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public final class PowerStatus extends BatteryRecord
{
    public final ConnectionState getSchedule()
    {
        if (plugged != 0)
        {
            return ConnectionState.POWER_CONNECTED;
        }
        else
        {
            return ConnectionState.POWER_DISCONNECTED;
        }
    }
}
