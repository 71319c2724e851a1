package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the Baidu map, location and search SDKs (no class of theirs): the
 * places that the searches, the reverse geocoder and the location's address answer from. They are
 * read at each search from a JSON array of {name, address, province, city, district, lat, lng}
 * in the file named by the system property "baidu.map.data" (default
 * stubs/baidu-map-data.json), so a run can give its own.
 */
public class SearchData
{
    public static final String FILE_PROPERTY = "baidu.map.data";
    private static final String DEFAULT_FILE = "stubs/baidu-map-data.json";
    /** A point farther than this from every place has no address. */
    private static final double ADDRESS_RANGE_METRES = 2000;

    public static class Place
    {
        public String name;
        public String address;
        public String province;
        public String city;
        public String district;
        public double lat;
        public double lng;

        public LatLng location()
        {
            return new LatLng(lat, lng);
        }

        public PoiInfo toPoiInfo()
        {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location();
            return info;
        }
    }

    public static List<Place> load()
    {
        String file = System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)),
                StandardCharsets.UTF_8))
        {
            Place[] places = new Gson().fromJson(reader, Place[].class);
            if (places != null)
            {
                return new ArrayList<Place>(Arrays.asList(places));
            }
        } catch (Exception e)
        {
            Log.w("SearchData", "no map data in " + file + ": " + e);
        }
        return new ArrayList<Place>();
    }

    /**
     * The places whose name or address holds the keyword, in the given city. No city, or one that
     * no place lies in, restricts nothing.
     */
    public static List<Place> find(String keyword, String city)
    {
        List<Place> all = load();
        List<Place> found = new ArrayList<Place>();
        if (keyword == null || keyword.trim().length() == 0)
        {
            return found;
        }
        String key = keyword.trim().toLowerCase();
        boolean cityKnown = false;
        for (Place place : all)
        {
            cityKnown |= inCity(place, city);
        }
        for (Place place : all)
        {
            if ((!cityKnown || inCity(place, city)) && (contains(place.name, key)
                    || contains(place.address, key)))
            {
                found.add(place);
            }
        }
        return found;
    }

    /** The place nearest to point within the address range, or null. */
    public static Place nearest(LatLng point)
    {
        Place best = null;
        double bestDistance = ADDRESS_RANGE_METRES;
        for (Place place : load())
        {
            double d = distance(point, place.location());
            if (d <= bestDistance)
            {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Sorts places by their distance from point, nearest first. */
    public static void sortByDistance(List<Place> places, final LatLng point)
    {
        Collections.sort(places, new Comparator<Place>()
        {
            @Override
            public int compare(Place a, Place b)
            {
                return Double.compare(distance(point, a.location()), distance(point, b.location()));
            }
        });
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b)
    {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static boolean inCity(Place place, String city)
    {
        return city != null && city.length() > 0 && place.city != null
                && (place.city.contains(city) || city.contains(place.city));
    }

    private static boolean contains(String text, String key)
    {
        return text != null && text.toLowerCase().contains(key);
    }
}
