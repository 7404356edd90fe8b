// Stand-in for the Baidu map SDK map, written from this app's callers: keeps the status, the markers
// and the info window. Status callbacks fire only from userMoveTo (a user's pan), never from
// setMapStatus/animateMapStatus, so screens that re-centre in a geocode callback do not loop.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    private MapStatus status = new MapStatus(new LatLng(LocationClient.latitude, LocationClient.longitude), 12f);
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private View infoView;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate u) {
        status = new MapStatus(u.target != null ? u.target : status.target, Float.isNaN(u.zoom) ? status.zoom : u.zoom);
    }

    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerListener = l;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker m = new Marker((MarkerOptions) options);
        m.map = this;
        markers.add(m);
        return m;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow w) {
        hideInfoWindow();
        infoView = w.view;
        if (infoView.getParent() != null) ((ViewGroup) infoView.getParent()).removeView(infoView);
        view.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoView != null) view.removeView(infoView);
        infoView = null;
    }

    /** Stand-in only: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** Stand-in only: a user's tap on a marker. */
    public boolean clickMarker(Marker m) {
        return markerListener != null && markerListener.onMarkerClick(m);
    }

    /** Stand-in only: a user's pan to target; fires start, change and finish. */
    public void userMoveTo(LatLng target) {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status);
        status = new MapStatus(target, status.zoom);
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }
}
