// Stand-in for the Baidu search SDK reverse-geocode result, written from this app's callers: any point
// resolves to LocationClient's city and address; (0,0), an unknown position, is not found.
package com.baidu.mapapi.search.geocode;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city;
    }

    private final LatLng location;
    private String address;
    private final AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult(LatLng p) {
        location = p;
        if (p == null || p.latitude == 0 && p.longitude == 0) {
            error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            address = LocationClient.address;
            addressDetail.city = LocationClient.city;
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
