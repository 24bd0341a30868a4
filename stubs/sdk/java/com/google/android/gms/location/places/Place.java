package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the legacy Places Place (see Places): the members this app reads.
 */
public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
