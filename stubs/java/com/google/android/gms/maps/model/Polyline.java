package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' maps Polyline (play-services-maps, not served to this
 * build): a line on a GoogleMap, made from its PolylineOptions, whose style can be changed.
 */
public class Polyline {

    private final List<LatLng> mPoints;
    private float mWidth;
    private int mColor;
    private boolean mVisible;
    private Cap mStartCap;
    private Cap mEndCap;

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mWidth = options.getWidth();
        mColor = options.getColor();
        mVisible = options.isVisible();
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setStartCap(Cap cap) {
        mStartCap = cap;
    }

    public Cap getStartCap() {
        return mStartCap;
    }

    public void setEndCap(Cap cap) {
        mEndCap = cap;
    }

    public Cap getEndCap() {
        return mEndCap;
    }
}
