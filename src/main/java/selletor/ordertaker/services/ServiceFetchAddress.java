package selletor.ordertaker.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import selletor.ordertaker.utils.DebugLog;

/**
 * Reverse-geocodes a "lat,lng" string from the "location" extra. It replies through the "receiver"
 * extra with code 12 and the address lines, or code 13 with the reason when no location is given
 * or no address is found. Without a Geocoder it only logs.
 */
public class ServiceFetchAddress extends IntentService {

    protected ResultReceiver receiver;

    public ServiceFetchAddress() {
        super("fetch-addresses-intent-service");
    }

    private void buildGeocodeUrl(String location){
        String url = "http://maps.google.com/maps/api/geocode/json?latlng="+location+"&sensor=false";
    }

    private void sendResult(int resultCode, String message){
        Bundle bundle = new Bundle();
        bundle.putString("location_address", message);
        receiver.send(resultCode, bundle);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        receiver = intent.getParcelableExtra("receiver");
        // With no receiver there is nowhere to report, so no lookup is done.
        if ( receiver == null ){
            DebugLog.log("fetch-addresses-intent-service", "No receiver received. There is nowhere to send the results.");
            return;
        }

        Bundle extras = intent.getExtras();
        // extras cannot be null here, because a receiver was just read from them.
        String location = extras.getString("location");

        if ( location == null ){
            String errorMessage = "no data provided";
            DebugLog.log("fetch-addresses-intent-service", errorMessage);
            sendResult(13,errorMessage);

            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault() );
        List<Address> addresses = null;
        String errorMessage = "";
        if ( Geocoder.isPresent() ) {
            try {
                // Expects "lat,lng", for example "12.5,77.6". A non-numeric part throws
                // NumberFormatException, which the IllegalArgumentException handler below catches.
                addresses =
                        geocoder.getFromLocation(
                                Double.valueOf(location.split(",")[0]), // latitude
                                Double.valueOf(location.split(",")[1]),  // longitude
                                1); // Only retrieve one address

            } catch (IOException ioException) {
                // Catch network or other input/output problems
                errorMessage = "Service Not Available";
                DebugLog.log("fetch-addresses-intent-service", errorMessage+ioException);
                buildGeocodeUrl(location);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values
                buildGeocodeUrl(location);
                errorMessage = "Invalid location";
                DebugLog.log("fetch-addresses-intent-service", errorMessage+illegalArgumentException);
            }
            // Handle case where no address was found
            if (addresses == null || addresses.size() == 0) {
                // Keeps the message set by an exception, if there was one, and sends it with
                // code 13.
                if (errorMessage.isEmpty()) {
                    errorMessage = "No addresses found.";
                    DebugLog.log("fetch-addresses-intent-service", errorMessage);
                }

                buildGeocodeUrl(location);
                sendResult(13, errorMessage);
            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();
                // getMaxAddressLineIndex is inclusive, hence <=. It is -1 when there are no lines,
                // which gives an empty address.
                for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                String newAddress = TextUtils.join(System.getProperty("line.separator"),
                        addressFragments);
                DebugLog.log("fetch-addresses-intent-service", "Address found");
                sendResult( 12,newAddress);


            }
        } else {
            DebugLog.log("fetch-addresses-intent-service", "No Goe Coder");
            buildGeocodeUrl(location);
        }

    }
}
