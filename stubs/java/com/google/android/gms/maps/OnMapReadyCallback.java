package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps OnMapReadyCallback (play-services-maps, not served to
 * this build): told when a MapView's GoogleMap is ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
