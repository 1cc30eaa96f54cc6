package com.evdeno.host;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the phone's geocoder (the host's side, for the tests): Android's Geocoder asks a location app that
 * Robolectric lacks, and its ShadowGeocoder answers only what a test sets on each instance. This Robolectric shadow
 * names the city of a fix within 50 km of one in its own small table, in the Geocoder's language (English where the
 * table has no name in it). Register it where the job runs: @Config(shadows = PhoneGeocoder.class).
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    private static final List<String> LANGS = Arrays.asList("en", "zh", "de");
    // lat, lon, then the name in each of LANGS
    private static final Object[][] CITIES = {
            {22.54, 114.06, "Shenzhen", "深圳", "Shenzhen"},
            {39.90, 116.40, "Beijing", "北京", "Peking"},
            {51.51, -0.13, "London", "伦敦", "London"},
            {55.76, 37.62, "Moscow", "莫斯科", "Moskau"},
            {48.14, 11.58, "Munich", "慕尼黑", "München"},
    };

    private Locale locale;

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        this.locale = locale;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Object[] c : CITIES) {
            double dLat = Math.toRadians(lat - (Double) c[0]);
            double dLon = Math.toRadians(lon - (Double) c[1]) * Math.cos(Math.toRadians(lat));
            if (found.size() < maxResults && 6371 * Math.hypot(dLat, dLon) < 50) {
                Address a = new Address(locale);
                a.setLatitude(lat);
                a.setLongitude(lon);
                a.setLocality((String) c[2 + Math.max(0, LANGS.indexOf(locale.getLanguage()))]);
                found.add(a);
            }
        }
        return found;
    }
}
