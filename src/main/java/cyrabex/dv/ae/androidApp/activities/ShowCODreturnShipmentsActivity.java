package cyrabex.dv.ae.androidApp.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.fragments.FinishedJobsFragment;
import cyrabex.dv.ae.androidApp.utils.DataConstants;

/**
 * The delivered cash shipments whose money the driver still has to return
 * (DataConstants.deliveryForCODreturn), in the delivered list with its search.
 */
public class ShowCODreturnShipmentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cod_shipments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FinishedJobsFragment(DataConstants.deliveryForCODreturn, this))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
