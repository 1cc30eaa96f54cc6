package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps RoundCap (play-services-maps, not served to this
 * build): a round polyline end.
 */
public class RoundCap extends Cap {
}
