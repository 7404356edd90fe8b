// Stand-in for the Baidu map SDK marker image, written from this app's callers (nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
