// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// the named places of stubs/com/baidu/places.json that its address lookups and nearby searches answer from.
package com.baidu;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Places {
    public String name, address, city, tag;
    public double lat, lng;
    private static List<Places> all;

    static synchronized List<Places> all() {
        if (all == null) {
            try {
                File f = new File(System.getProperty("baidu.places", "stubs/com/baidu/places.json"));
                all = JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Places.class);
            } catch (Exception e) {
                all = new ArrayList<Places>();
            }
        }
        return all;
    }

    public LatLng latLng() {
        return new LatLng(lat, lng);
    }

    public PoiInfo poi() {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = address;
        p.location = latLng();
        return p;
    }

    /** 离某点最近的地点，没有数据时为 null */
    public static Places nearest(final LatLng at) {
        List<Places> l = within(at, Double.MAX_VALUE, null);
        return l.isEmpty() ? null : l.get(0);
    }

    /** 半径 radius 米内、名称或类别含 keyword 的地点，由近到远 */
    public static List<Places> within(final LatLng at, double radius, String keyword) {
        List<Places> l = new ArrayList<Places>();
        for (Places p : all()) {
            if (DistanceUtil.getDistance(at, p.latLng()) <= radius && (keyword == null || p.name.contains(keyword) || keyword.equals(p.tag))) l.add(p);
        }
        l.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(at, p.latLng())));
        return l;
    }
}
