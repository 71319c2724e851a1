package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. The device's position is the system
 * property "baidu.location", as "latitude,longitude" (set it before a run or in a test). Once
 * started, the client reports it once to its listeners on the main thread, and again at each
 * requestLocation, until stopped; with an address taken from the nearest place of the map data
 * (SearchData) when the option asks for one. With no such setting there is no fix and nothing is
 * reported, as on a phone that cannot locate.
 */
public class LocationClient
{
    public static final String LOCATION_PROPERTY = "baidu.location";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context)
    {
    }

    public void setLocOption(LocationClientOption option)
    {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener)
    {
        listeners.remove(listener);
    }

    public void start()
    {
        started = true;
        report();
    }

    public void requestLocation()
    {
        if (started)
        {
            report();
        }
    }

    public void stop()
    {
        started = false;
    }

    private void report()
    {
        final BDLocation location = readSetting();
        if (location == null)
        {
            return;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (started)
                {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
                    {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    private BDLocation readSetting()
    {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null)
        {
            return null;
        }
        String[] parts = setting.split(",");
        BDLocation location;
        try
        {
            location = new BDLocation(Double.parseDouble(parts[0].trim()),
                    Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e)
        {
            Log.w("LocationClient", "bad " + LOCATION_PROPERTY + ": " + setting);
            return null;
        }
        if (option.needAddress)
        {
            SearchData.Place place = SearchData.nearest(
                    new LatLng(location.getLatitude(), location.getLongitude()));
            if (place != null)
            {
                location.province = place.province;
                location.city = place.city;
                location.district = place.district;
                location.addrStr = place.address;
            }
        }
        return location;
    }
}
