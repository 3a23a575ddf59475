/*
 * Singleton that starts location updates from GPS when that provider is enabled, and otherwise
 * from the network provider. It writes every non-null fix into ConfigurationSettings as a GpsInfo.
 * getInstance stores the latest context and creates the LocationManager only when lm is null.
 * getGpsAddress then registers the listener and seeds the value from the last known location, and
 * sotpGpsLocation unregisters the listener and clears lm.
 */
package com.valvonia.angeltrain.comm.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.valvonia.angeltrain.comm.model.GpsInfo;
import com.valvonia.base.common.constants.ConfigurationSettings;

public class GpsUtil
{
    private static GpsUtil gpsUtil;
    public static LocationManager lm;
    private static Context mContext;
    private static double longitude;
    private static double latitude;
    private MyLocationListener locationListener;

    public static GpsUtil getInstance(Context context)
    {
        if (gpsUtil == null)
        {
            gpsUtil = new GpsUtil();
        }
        // The context is replaced on every call, even when the instance is reused.
        mContext = context;
        if (lm == null)
        {
            // Recreated only when null, so getInstance must be called again after sotpGpsLocation
            // before the next getGpsAddress.
            lm = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);
        }
        return gpsUtil;
    }

    public void getGpsAddress()
    {
        // The listener is reused across calls until sotpGpsLocation clears it.
        if (locationListener == null)
        {
            locationListener = new MyLocationListener();
        }
        // Updates are requested with a 10 ms minimum interval and a 1 m minimum distance on either
        // provider.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            try
            {
                // 请求Gps数据
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 1, locationListener);
                // 并先从最后一次读取信息
                Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // The last known location can be null, in which case setGpsValue leaves the stored
                // values unchanged.
                setGpsValue(location);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // 无线获取定位信息
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 1, locationListener);
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                setGpsValue(location);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the listener and any caller write the same stored latitude and longitude.
     */
    public static void setGpsValue(Location location)
    {
        if (location != null)
        {
            // 纬度
            latitude = location.getLatitude();
            // 经度
            longitude = location.getLongitude();
            ConfigurationSettings.setGpsInfoValue(new GpsInfo(latitude, longitude));
        }
    }

    public void sotpGpsLocation()
    {
        if (locationListener != null)
        {
            lm.removeUpdates(locationListener);
            locationListener = null;
        }
        // Clearing lm forces getInstance to fetch a new LocationManager.
        lm = null;
    }

    private class MyLocationListener implements LocationListener
    {

        @Override
        public void onLocationChanged(Location location)
        {
            setGpsValue(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

    }
}
