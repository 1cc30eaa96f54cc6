package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps MarkerOptions (play-services-maps, not served to this
 * build): where a marker goes and what it says.
 */
public class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private boolean mVisible = true;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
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

    public boolean isVisible() {
        return mVisible;
    }
}
