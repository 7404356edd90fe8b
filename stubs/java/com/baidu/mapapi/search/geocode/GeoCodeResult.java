// Stand-in for the Baidu search SDK geocode result, written from this app's callers (never produced).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
