package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps UiSettings (play-services-maps, not served to this
 * build): which map controls are shown. The stand-in draws no controls, so there is nothing to set.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
