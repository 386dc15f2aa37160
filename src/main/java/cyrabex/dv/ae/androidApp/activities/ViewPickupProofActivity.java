/*
 * Shows the activity_view_pickup_proof layout as a screen; it reads no intent data and handles no
 * input.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cyrabex.dv.ae.androidApp.R;

public class ViewPickupProofActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pickup_proof);
    }
}
