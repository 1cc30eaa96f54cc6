package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' maps CameraUpdate (play-services-maps, not served to this
 * build): a new target and/or zoom for the camera (a null target or NaN zoom keeps the current).
 */
public class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
