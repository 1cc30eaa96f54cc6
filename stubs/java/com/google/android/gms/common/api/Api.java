package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (play-services-base, not served to this build): names
 * an API a GoogleApiClient is built with.
 */
public class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
