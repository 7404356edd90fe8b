// Stand-in for the Baidu map SDK overlay, written from this app's callers.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private final Bundle extraInfo;
    BaiduMap map;

    Overlay(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) map.markers.remove(this);
    }
}
