package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps CameraPosition (play-services-maps, not served to this
 * build): where the camera looks and at what zoom.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
