// Stand-in for the Baidu map SDK marker, written from this app's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;

    Marker(MarkerOptions o) {
        super(o.extraInfo);
        position = o.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
