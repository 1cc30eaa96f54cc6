/*
 * Keeps markers, polylines and the camera in memory and draws nothing; the real GoogleMap has no
 * getMarkers or getPolylines.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (play-services-maps, not served to this build):
 * keeps the markers, polylines and camera it is given (getMarkers/getPolylines are the
 * stand-in's own, so that they can be read back); it draws no tiles.
 */
public class GoogleMap {

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private boolean mMyLocationEnabled;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = CameraPosition.fromLatLngZoom(update.mTarget != null ? update.mTarget : mCamera.target,
                Float.isNaN(update.mZoom) ? mCamera.zoom : update.mZoom);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        mPolylines.add(line);
        return line;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    /**
     * Unlike the real map, no location permission is checked here, so nothing throws.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }
}
