/*
 * Feeds an autocomplete text field with place predictions from the Google Places API.
 * Filter.performFiltering runs on the filter's worker thread and calls fetchPredictions, which
 * blocks on the API request and converts the returned buffer into Prediction objects.
 * publishResults runs on the UI thread, swaps that list into the predictions field read by
 * getCount and getItem, and refreshes the view. The LoadingListener is told when a query starts
 * and whether it ended with results. If the client is not connected, every query yields no
 * results.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import selletor.ordertaker.listeners.LoadingListener;
import selletor.ordertaker.utils.DebugLog;

public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.Prediction> implements Filterable {
    private LatLngBounds bounds;
    private AutocompleteFilter autocompleteFilter;
    private GoogleApiClient client;
    private ArrayList<Prediction> predictions;
    private LoadingListener listener;

    public PlaceAutocompleteAdapter(Context context, int resource, GoogleApiClient client, LatLngBounds bounds, AutocompleteFilter autocompleteFilter, LoadingListener listener) {
        super(context, resource);
        this.client = client;
        this.bounds = bounds;
        this.autocompleteFilter = autocompleteFilter;
        this.listener = listener;
    }

    /**
     * Returns null when the client is not connected or the API reports failure; the filter treats
     * null as no results.
     */
    private ArrayList<Prediction> fetchPredictions(CharSequence constraint) {
        if (client.isConnected()) {
            DebugLog.log("PlaceAutocompleteAdapter", "Starting autocomplete query for: " + constraint);

            // await blocks for up to 60 seconds, which is why this is called only from
            // performFiltering and not on the UI thread.
            AutocompletePredictionBuffer results = Places.GeoDataApi.getAutocompletePredictions(client, constraint.toString(), bounds, autocompleteFilter)
                    .await(60, TimeUnit.SECONDS);

            Status status = results.getStatus();
            if (status.isSuccess()) {
                DebugLog.log("PlaceAutocompleteAdapter", "Query completed. Received " + results.getCount() + " predictions.");
                Iterator<AutocompletePrediction> autocompletePredictions = results.iterator();
                ArrayList<Prediction> resultList = new ArrayList<>(results.getCount());
                while (autocompletePredictions.hasNext()) {
                    AutocompletePrediction prediction = autocompletePredictions.next();
                    // getFullText applies the given style to the matched parts; this style's empty
                    // updateDrawState leaves them unchanged, so only the plain text is kept.
                    resultList.add(new Prediction(prediction.getPlaceId(), prediction.getFullText(new CharacterStyle() {
                        @Override
                        public void updateDrawState(TextPaint tp) {

                        }
                    })));
                }
                // The buffer is released on both the success and failure paths once its data has
                // been copied out.
                results.release();
                return resultList;
            } else {
                DebugLog.log("PlaceAutocompleteAdapter", "Error getting autocomplete prediction API call: " + status.toString());
                results.release();
            }
        } else {
            DebugLog.log("PlaceAutocompleteAdapter", "Google API client is not connected for autocomplete query.");
        }
        return null;
    }

    @Override
    public Prediction getItem(int position) {
        // Positions at or past the end return the last prediction instead of throwing.
        if (position >= predictions.size()) return predictions.get(predictions.size() - 1);
        return predictions.get(position);
    }

    @Override
    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    // Signals that loading has started before the blocking fetch; a null
                    // constraint skips both the signal and the fetch, leaving the count at 0.
                    listener.setLoading(true, false);
                    ArrayList<Prediction> fetched = fetchPredictions(constraint);
                    // Assign the data to the FilterResults
                    if (fetched != null) {
                        results.values = fetched;
                        results.count = fetched.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After a failed fetch, results.values is null, so predictions becomes null and
                // getCount reports 0.
                if (constraint != null) {
                    //noinspection unchecked
                    predictions = (ArrayList<Prediction>) results.values;
                }
                // Non-empty results report (false, true) and redraw the list; otherwise the
                // listener gets (false, false) and the data set is invalidated.
                if (results != null && results.count > 0) {
                    listener.setLoading(false, true);
                    notifyDataSetChanged();
                } else {
                    listener.setLoading(false, false);
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Inner class pairing a place id with its display text; toString returns the full text, which
     * ArrayAdapter's default row view shows.
     */
    public class Prediction {
        public CharSequence placeId;
        public CharSequence fullText;

        Prediction(CharSequence placeId, CharSequence fullText) {
            this.placeId = placeId;
            this.fullText = fullText;
        }

        @Override
        public String toString() {
            return fullText.toString();
        }
    }
}
