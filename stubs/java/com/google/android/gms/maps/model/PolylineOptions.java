package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Google Play services' maps PolylineOptions (play-services-maps, not served to this
 * build): the points, width, colour and visibility of a line to draw.
 */
public class PolylineOptions {

    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private float mWidth = 10;
    private int mColor = 0xff000000;
    private boolean mVisible = true;

    public PolylineOptions add(LatLng... points) {
        mPoints.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
