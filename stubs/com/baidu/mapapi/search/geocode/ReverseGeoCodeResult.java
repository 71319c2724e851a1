package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point.
 */
public class ReverseGeoCodeResult extends SearchResult
{
    /**
     * Carries only province, city and district, whereas the SDK's AddressComponent also carries
     * street details.
     */
    public static class AddressComponent
    {
        public String province;
        public String city;
        public String district;
    }

    private final String address;
    private final AddressComponent addressDetail;
    private final LatLng location;

    ReverseGeoCodeResult(String address, AddressComponent addressDetail, LatLng location)
    {
        this.address = address;
        this.addressDetail = addressDetail;
        this.location = location;
    }

    public String getAddress()
    {
        return address;
    }

    public AddressComponent getAddressDetail()
    {
        return addressDetail;
    }

    public LatLng getLocation()
    {
        return location;
    }
}
