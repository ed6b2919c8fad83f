package com.raltatia.datacollection.measurements.device;

import java.io.IOException;

import org.apache.http.conn.util.InetAddressUtils;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager.MeasurementType;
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
     * getDataSource before that thread finishes yields a null PUBLIC_IP.
     */
    public final void startMeasurement(MeasurementInstruction measurementInstruction)
    {
        ipData = new PublicIpData();
        final PublicIpMeasurement measurement = this;
        (new Thread(new Runnable()
        {
            public final void run()
            {
                String ret = null;
                okhttp3.ac response = null;
                // On IOException the address stays null. The response is closed in finally in
                // every case where one was obtained.
                try
                {
                    okhttp3.z req = (new okhttp3.z.a_2()).a("https://api.ipify.org?format=txt").a().b();
                    response = AppContext.getHttpClient().a(req).a().g();
                    ret = response.f();
                    // The field is read at write time, so if startMeasurement ran again in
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
        return ipAddress != null && (InetAddressUtils.isIPv4Address(ipAddress)
                || InetAddressUtils.isIPv6Address(ipAddress));
    }

    public final ContentValuesWriter getDataSource()
    {
        collect();
        return ipData;
    }

    public final int getInterval()
    {
        return 500;
    }
}
