/*
 * Test screen that finds the map fragment by ID, requests the map asynchronously, and, once
 * onMapReady delivers it, shows a normal map with zoom buttons and pinch zoom enabled.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import cyrabex.dv.ae.androidApp.R;

public class MapsActivityTest extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_test);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map12)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is held in a field so code running after this callback can use it; it is null
        // before the callback.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mMap.getUiSettings().setZoomControlsEnabled(true);// true to enable
        mMap.getUiSettings().setZoomGesturesEnabled(true);// true to enable
    }
}
