package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * Stand-in for the legacy Places AutocompletePrediction (see Places): the members this app reads.
 */
public interface AutocompletePrediction {
    String getPlaceId();

    CharSequence getFullText(CharacterStyle matchStyle);
}
