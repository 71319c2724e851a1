package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient is to locate.
 * Only the address flag changes what the stand-in reports.
 */
public class LocationClientOption
{
    public enum LocationMode
    {
        Hight_Accuracy, Battery_Saving
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType;
    boolean needAddress;

    public void setLocationMode(LocationMode mode)
    {
        this.mode = mode;
    }

    /** The coordinate system asked for; the setting's coordinates are reported as they are. */
    public void setCoorType(String coorType)
    {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress)
    {
        this.needAddress = needAddress;
    }
}
