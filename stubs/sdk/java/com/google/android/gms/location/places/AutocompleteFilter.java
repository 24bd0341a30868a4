package com.google.android.gms.location.places;

/**
 * Stand-in for the legacy Places AutocompleteFilter (see Places). The app passes none, so it has
 * no options.
 */
public final class AutocompleteFilter {
}
