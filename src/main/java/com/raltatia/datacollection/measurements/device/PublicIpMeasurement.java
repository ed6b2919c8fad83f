package com.raltatia.datacollection.measurements.device;

import java.io.IOException;

import android.net.InetAddresses;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public final class PublicIpMeasurement extends BaseMeasurement implements Measurement
{
    private PublicIpData ipData;

    public final MeasurementType getType()
    {
        return MeasurementType.PUBLIC_IP;
    }

    /**
     * Returns at once while the lookup runs on its own thread and fills ipData later. Calling
     * getResult before that thread finishes yields a null PUBLIC_IP.
     */
    public final void start(MeasurementInstruction measurementInstruction)
    {
        ipData = new PublicIpData();
        final PublicIpMeasurement measurement = this;
        (new Thread(new Runnable()
        {
            public final void run()
            {
                String ret = null;
                okhttp3.ResponseBody response = null;
                // On IOException the address stays null. The response is closed in finally in
                // every case where one was obtained.
                try
                {
                    okhttp3.Request req = (new okhttp3.Request.Builder()).url(AppConfig.publicIpUrl).get().build();
                    response = AppContext.getHttpClient().newCall(req).execute().body();
                    ret = response.string();
                    // The field is read at write time, so if start ran again in
                    // between, this result lands in the newer PublicIpData. Text that is not a
                    // literal IPv4 or IPv6 address is stored as null.
                    measurement.ipData.ipAddress = isIpAddress(ret) ? ret : null;
                } catch (IOException e) {
                }
                finally
                {
                    if (response != null)
                    {
                        response.close();
                    }
                }
            }
        })).start();
    }

    public static boolean isIpAddress(String ipAddress)
    {
        return ipAddress != null && InetAddresses.isNumericAddress(ipAddress);
    }

    public final ContentValuesWriter getResult()
    {
        finish();
        return ipData;
    }

    public final int getIntervalMs()
    {
        return 500;
    }
}
