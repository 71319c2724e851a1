package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix, with its address parts when the
 * client was asked for them and the map data knows the place.
 */
public class BDLocation
{
    /** The kind of every fix here: taken from the "baidu.location" setting. */
    public static final int TYPE_SETTING = 1;

    private final double latitude;
    private final double longitude;
    String province;
    String city;
    String district;
    String addrStr;

    BDLocation(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getProvince()
    {
        return province;
    }

    public String getCity()
    {
        return city;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getAddrStr()
    {
        return addrStr;
    }

    public int getLocType()
    {
        return TYPE_SETTING;
    }
}
