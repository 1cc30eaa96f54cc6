package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps Cap (play-services-maps, not served to this build): how
 * a polyline's end is drawn.
 */
public class Cap {
}
