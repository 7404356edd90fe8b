// Stand-in for the Baidu map SDK overlay options, written from this app's callers.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
