/*
 * Turns a free-text address into coordinates without blocking the caller: a new thread asks
 * Geocoder for at most one match and posts one Message, which runs on the handler's own looper.
 */
package cyrabex.dv.ae.androidApp.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * Looks an address up with the platform Geocoder on a worker thread and answers the caller's
 * Handler: what 1 with "address" = "latitude-longitude" when found, what 0 otherwise.
 */
public class GeocodingLocation {

    public void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the failure answer, what 0 with no data, so a lookup that finds
                // nothing or throws still reports.
                Message message = Message.obtain(handler, 0);
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(locationAddress, 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        Bundle bundle = new Bundle();
                        // E.g. latitude 25.2 and longitude 55.3 give "25.2-55.3".
                        bundle.putString("address", address.getLatitude() + "-" + address.getLongitude());
                        message.what = 1;
                        message.setData(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent after the try in every case, so each call yields exactly one message.
                message.sendToTarget();
            }
        }).start();
    }
}
