package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps Marker (play-services-maps, not served to this build):
 * a marker on a GoogleMap, made from its MarkerOptions.
 */
public class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
