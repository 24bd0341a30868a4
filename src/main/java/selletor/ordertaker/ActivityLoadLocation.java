/*
 * Lets the user pick a location and returns it to the caller as RESULT_OK extras, either from a
 * Places autocomplete suggestion or from the device's current position turned into an address by
 * ServiceFetchAddress. onCreate builds one GoogleApiClient with the location and Places APIs. That
 * client is shared by the suggestion adapter, the place lookup and the location calls; onStart
 * connects it and onStop disconnects it. The current-location path runs from the button through
 * startLocationFetch, the settings check and onResult (or the resolution dialog and
 * onActivityResult), then startLocationUpdates, onLocationChanged, updateUI and fetchAddressFor,
 * to LocationResultReceiver. lastLocation and locationRequested carry state between these
 * callbacks, and both paths end in returnResult.
 */
package selletor.ordertaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import selletor.ordertaker.adapters.PlaceAutocompleteAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.listeners.LoadingListener;
import selletor.ordertaker.model.TextState;
import selletor.ordertaker.services.ServiceFetchAddress;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityLoadLocation extends ActivityMyBase
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<com.google.android.gms.location.LocationSettingsResult>,
        SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {

    /**
     * Passed to PlaceAutocompleteAdapter as the bounds for suggestion queries; both corners are
     * built from the same coordinate pair.
     */
    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(21.00, 78.00),
            new LatLng(21.00, 78.00)
    );

    private String logTag = "ACTIVITY_LOAD_LOCATION.JAVA";
    private Context context;

    /**
     * Created in onCreate with a Handler bound to the main thread's looper, so onReceiveResult
     * runs on the UI thread and may touch views; it travels to ServiceFetchAddress inside the
     * intent extras.
     */
    private LocationResultReceiver resultReceiver;
    private String addressText;
    private Button myLocationButton;
    private AutoCompleteTextView searchField;
    private ProgressBar currentLocationProgress;
    private ProgressBar placesProgress;

    private PlaceAutocompleteAdapter placesAdapter;

    private GoogleApiClient apiClient;
    /**
     * Latest fix from onLocationChanged. The receiver reads its coordinates when building the
     * result, and updateUI only calls fetchAddressFor once it is non-null.
     */
    private Location lastLocation;

    private com.google.android.gms.location.LocationSettingsRequest locationSettingsRequest;
    private LocationRequest locationRequest;

    /**
     * Set true only when the requestLocationUpdates callback runs, and cleared when updates are
     * removed or a fix is handled. onLocationChanged ignores fixes while it is false, and onResume
     * uses it to decide whether to request updates again.
     */
    private Boolean locationRequested = false;
    /**
     * Never reassigned in the shown code, so the client is always built in onCreate and onResume
     * always takes its connect-or-restart branch.
     */
    private boolean shouldBuildClient = true;


    /**
     * Called by the autocomplete adapter when suggestion loading starts or ends; the change is
     * posted with runOnUiThread because views may only be changed on the UI thread.
     */
    LoadingListener loadingListener = new LoadingListener() {
        @Override
        public void onLoadingChanged(final boolean isLoading, boolean showProgress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoading) {
                        placesProgress.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            placesProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            if (ExtraKeys.debugMode) {
                                e.printStackTrace();
                            }
                            placesProgress.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    };

    /**
     * Hides the keyboard, shows the places spinner and asks the Places API for the chosen
     * prediction's details by its place id. The answer arrives in placeDetailsCallback, which
     * hides the spinner again and returns the place.
     */
    private AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(ActivityLoadLocation.this.getCurrentFocus().getWindowToken(), 0);
            }

            placesProgress.setVisibility(View.VISIBLE);
            final PlaceAutocompleteAdapter.Prediction item = placesAdapter.getItem(position);
            if (item != null) {
                String placeId = String.valueOf(item.placeId);
                Places.GeoDataApi.getPlaceById(apiClient, placeId)
                        .setResultCallback(placeDetailsCallback);
            }
        }
    };

    /**
     * Only the first returned place is used. Its values are read before release() is called on
     * places, which happens on both branches.
     */
    private ResultCallback<PlaceBuffer> placeDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // Hidden first so the spinner goes away on failure as well as on success.
            placesProgress.setVisibility(View.GONE);
            if (!places.getStatus().isSuccess()) {

                places.release();
            } else {
                Place place = places.get(0);
                // A null place name becomes an empty string before it reaches returnResult.
                String name = place.getName() != null ?
                        place.getName().toString() : "";
                double lat = place.getLatLng().latitude;
                double lng = place.getLatLng().longitude;
                places.release();
                returnResult(name, lat, lng);
            }
        }
    };

    /**
     * Order matters: buildLocationSettingsRequest wraps the LocationRequest that
     * createLocationRequest has just made, and checkLocationSettings sends that settings request.
     * The spinner shown here is hidden by onActivityResult on refusal, or by the receiver when an
     * address result comes back.
     */
    private void startLocationFetch() {
        currentLocationProgress.setVisibility(View.VISIBLE);
        createLocationRequest();
        buildLocationSettingsRequest();
        checkLocationSettings();
    }

    //widgets update when event raised after getting current lat and long
    private void updateUI() {
        // Stops further updates so that one fix leads to one address lookup; with no fix, nothing
        // is started.
        DebugLog.log(logTag, "UpdateUI" + lastLocation);
        stopLocationUpdates();
        if (lastLocation != null) {
            DebugLog.log(logTag, "Location Found: " + lastLocation);
            fetchAddressFor(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        } else {
            DebugLog.log(logTag, "Location Not Found");
        }
    }

    /**
     * Builds the result intent, hides the keyboard and closes the screen. The same values go out
     * twice: as name, lat and lng extras, and packed into a TextState with latitude in scaleX and
     * longitude in scaleY, so readers of that extra must use this mapping. Because of the string
     * concatenation, a null name is sent as the text "null" in the name extra.
     */
    private void returnResult(String name, double lat, double lng) {
        Intent _intent = new Intent();
        _intent.putExtra("name", "" + name);
        _intent.putExtra("lat", lat);
        _intent.putExtra("lng", lng);

        // Serialize chosen location
        TextState ts = new TextState();
        ts.setText(name);
        ts.setScaleX(lat);
        ts.setScaleY(lng);
        _intent.putExtra(ExtraKeys.serializedChooseLocation, ts);

        setResult(RESULT_OK, _intent);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the search field's own window token, so the hide request does not depend on
            // which view has focus.
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }

        finish();
        onBackPressed();
    }

    /**
     * Sends the coordinates to ServiceFetchAddress as one comma-joined string, so latitude 22.81
     * and longitude 70.83 become "22.81,70.83". resultReceiver goes along so the service can
     * report back to LocationResultReceiver.
     */
    protected void fetchAddressFor(LatLng location) {

        DebugLog.log("Location", "" + location);
        Intent intent = new Intent(context, ServiceFetchAddress.class);
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("location", location.latitude + "," + location.longitude);
        startService(intent);
    }

    /**
     * Does nothing unless apiClient.isConnected() is true. Returns quietly when neither fine nor
     * coarse location permission is granted; one of the two is enough.
     */
    protected void startLocationUpdates() {
        if (apiClient.isConnected()) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            com.google.android.gms.location.LocationServices
                    .FusedLocationApi
                    .requestLocationUpdates(apiClient, locationRequest, this)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            DebugLog.log("LocationUpdate", "" + status);
                            // Set whatever the returned status is, so onLocationChanged acts on
                            // fixes as soon as the request is acknowledged.
                            locationRequested = true;
                        }
                    });
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (locationRequested) {
            updateUI();
            stopLocationUpdates();
            locationRequested = false;
        }
    }

    protected void stopLocationUpdates() {
        // Removal is asynchronous; its callback clears locationRequested again, which also covers
        // the call made from updateUI.
        com.google.android.gms.location.LocationServices
                .FusedLocationApi
                .removeLocationUpdates(apiClient, this)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        locationRequested = false;
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int connectionResult) {
        DebugLog.log(logTag, "Connection suspended: ConnectionResult.int = " + connectionResult);
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
        DebugLog.log(logTag, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.log(logTag, "Connected = " + bundle);
    }

    /**
     * Request code 1 matches the one passed to status.startResolutionForResult in onResult(); keep
     * both in step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // On acceptance the settings are now satisfied and updates start directly; on
                // refusal the current-location spinner is hidden and the user is pointed to
                // search.
                if (resultCode == RESULT_OK) {
                    startLocationUpdates();
                } else {
                    currentLocationProgress.setVisibility(View.GONE);
                    Toast.makeText(context,
                            "Couldn't locate you, please try to search your location using the search option.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the my-location button is handled; it starts the current-location path.
        switch (v.getId()) {
            case R.id.btnMyLocation:
                startLocationFetch();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_location);
        // context must be set before buildGoogleApiClient, which passes it to the builder, and the
        // client must exist before the adapter below receives it.
        context = this;
        resultReceiver = new LocationResultReceiver(new Handler());
        locationRequested = false;
        buildGoogleApiClient();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils
                    .applyCustomFont(
                            context,
                            "Choose Location",
                            getResources().getColor(R.color.colorTitleActionBar)
                    ));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        currentLocationProgress = findViewById(R.id.pBarLocationCurrent);
        placesProgress = findViewById(R.id.pBarLocationsGoogle);
        // Both spinners start hidden; each is shown only while its own request is running.
        placesProgress.setVisibility(View.GONE);
        currentLocationProgress.setVisibility(View.GONE);
        myLocationButton = findViewById(R.id.btnMyLocation);
        myLocationButton.setOnClickListener(this);

        searchField = findViewById(R.id.edSearchLocation);

        searchField.setOnItemClickListener(suggestionClickListener);

        // The adapter queries through the same apiClient, so suggestions depend on the connection
        // made in onStart.
        placesAdapter = new PlaceAutocompleteAdapter(
                context,
                R.layout.list_item_places,
                apiClient,
                INDIA_BOUNDS,
                null,
                loadingListener
        );

        searchField.setAdapter(placesAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return to the screen, updates are requested again when the client is connected and a
        // request was acknowledged; otherwise the client is asked to connect.
        if (shouldBuildClient) {
            if (apiClient.isConnected() && locationRequested) {
                startLocationUpdates();
            } else {
                apiClient.connect();
            }
        }
    }

    @Override
    public void onStart() {
        // Connects before super.onStart. onStop disconnects, so the client is meant to be
        // connected only while the activity is started.
        if (apiClient != null) {
            apiClient.connect();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    /**
     * Adds the location services API, used for updates and settings checks, and the Places
     * GEO_DATA_API, used for suggestions and place lookups, with this activity registered for
     * connection callbacks.
     */
    protected synchronized void buildGoogleApiClient() {

        if (shouldBuildClient) {
            DebugLog.log("", "Building GoogleApiClient");
            GoogleApiClient.Builder builder = new
                    GoogleApiClient.Builder(context);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(com.google.android.gms.location.LocationServices.API);
            builder.addApi(Places.GEO_DATA_API);
            apiClient = builder.build();
        }
    }

    protected void buildLocationSettingsRequest() {
        com.google.android.gms.location.LocationSettingsRequest.Builder builder
                = new com.google.android.gms.location.LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * The result arrives in onResult() below, since this activity is the callback.
     */
    protected void checkLocationSettings() {
        com.google.android.gms.location.LocationServices
                .SettingsApi
                .checkLocationSettings(apiClient, locationSettingsRequest).setResultCallback(this);
    }

    protected void createLocationRequest() {
        // Asks for high-accuracy fixes about every 6000 ms and accepts them at most every 3000 ms;
        // only the first acknowledged fix is used.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(6000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                DebugLog.log(logTag, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                DebugLog.log(logTag, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");

                try {

                    status.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    DebugLog.log(logTag, "PendingIntent unable to execute request.");
                    Toast.makeText(context,
                            "Couldn't locate you, please try to search your location using the search option.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                DebugLog.log(logTag, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                Toast.makeText(context,
                        "Couldn't locate you, please try to search your location using the search option.",
                        Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @SuppressLint("ParcelCreator")
    class LocationResultReceiver extends ResultReceiver {

        LocationResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String addressOutput = resultData.getString("location_address");
            currentLocationProgress.setVisibility(View.GONE);
            switch (resultCode) {
                // Only result code 12 returns a result. It uses the address text as the name and
                // the coordinates of lastLocation, not any coordinates from the service; any other
                // code leaves the screen open and shows a toast.
                case 12:
                    addressText = addressOutput;
                    DebugLog.log("Location", "" + addressText);
                    returnResult(addressText, lastLocation.getLatitude(), lastLocation.getLongitude());
                    break;
                default:
                    DebugLog.log("LocationNotFetched", "NO");
                    Toast.makeText(context,
                            "Couldn't locate you, please try to search your location using the search option.",
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }
}
