/*
 * Shows the signed-in driver's delivery jobs for today. It reads the driver's name from
 * DataConstants.driverDataModel and the jobs from DataConstants.deliveryJobsModels, so both must
 * be filled before this activity starts. It splits the jobs by status into active and delivered
 * lists, gives each list to a fragment, and shows the two fragments as tabs in a ViewPager with
 * custom tab views. The activity is passed to the fragments as their listener, so tapping a job
 * opens DeliveryJobDetailsActivity with that job. The camera icon opens BarcodeScanActivity.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.adapter.DeliveryJobsTabAdapter;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.callbacks.OnRefreshClickListener;
import cyrabex.dv.ae.androidApp.fragments.ActiveJobsFragment;
import cyrabex.dv.ae.androidApp.fragments.FinishedJobsFragment;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.DataConstants;

public class MainActivity extends AppCompatActivity implements DeliveryItemOnClickListner, OnRefreshClickListener {

    ActiveJobsFragment activeJobsFragment;
    FinishedJobsFragment finishedJobsFragment;
    DeliveryJobsTabAdapter deliveryJobsTabAdapter;
    private TabLayout tabLayoutJobs;
    private ViewPager viewPagerJobs;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String date;
    TextView tvDate;
    TextView tvDriverName;
    TextView tvToolbarTitle;
    SearchView searchView;
    Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUI();
    }

    private void initUI() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("" + getResources().getString(R.string.todydelivries));
        tvDriverName = findViewById(R.id.tvDriverName);
        // Throws if the login step has not set driverDataModel or its driver name.
        tvDriverName.setText("" + DataConstants.driverDataModel.getDriverName().toString());
        searchView = findViewById(R.id.mSearch);
        tabLayoutJobs = findViewById(R.id.tabDeliveryJobs);
        viewPagerJobs = findViewById(R.id.viewPagerJobs);
        myDialog = new Dialog(MainActivity.this);

        tvDate = findViewById(R.id.tvDate);
        calendar = Calendar.getInstance();
        // Month/day/year with Locale.ENGLISH, so the digits stay Latin whatever the device
        // language.
        dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        date = dateFormat.format(calendar.getTime());

        tvDate.setText(date.toString());

        List<DeliveryJobsModel> lstActive = new ArrayList<DeliveryJobsModel>();
        List<DeliveryJobsModel> lstFinished = new ArrayList<DeliveryJobsModel>();

        // statuses 1 and 2 are active jobs, 3 is delivered
        for (DeliveryJobsModel delitem : DataConstants.deliveryJobsModels){
            // Status IDs other than 1, 2 and 3 go into neither list. For example, a job with
            // status 4 appears in no tab.
            if(delitem.getShipmentDeliveryJobStatusID() == 1 || delitem.getShipmentDeliveryJobStatusID() == 2)
                lstActive.add(delitem);
            else if (delitem.getShipmentDeliveryJobStatusID() == 3)
                lstFinished.add(delitem);
        }

        // This activity is passed as both listeners for the active tab, and as one listener for
        // the delivered tab.
        activeJobsFragment = new ActiveJobsFragment(lstActive, this, this);
        finishedJobsFragment = new FinishedJobsFragment(lstFinished, this);

        // Fragments are added in order, so the adapter's tab 0 is Active and tab 1 is Delivered.
        deliveryJobsTabAdapter = new DeliveryJobsTabAdapter(getSupportFragmentManager(),this);
        deliveryJobsTabAdapter.addFragment(activeJobsFragment, ""+getResources().getString(R.string.active));
        deliveryJobsTabAdapter.addFragment(finishedJobsFragment, ""+getResources().getString(R.string.dlivrd));

        viewPagerJobs.setAdapter(deliveryJobsTabAdapter);
        tabLayoutJobs.setupWithViewPager(viewPagerJobs);

        // Replaces the default tab labels with the adapter's views; the custom view is cleared
        // first so the old one is dropped before the new one is set.
        for (int i = 0; i< tabLayoutJobs.getTabCount(); i++){
            TabLayout.Tab tab = tabLayoutJobs.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(deliveryJobsTabAdapter.getTabView(i));
        }

        // Draws the first tab, Active, as selected when the screen opens.
        highLightCurrentTab(0);

        ImageView snapCameraaa = findViewById(R.id.snap_cameraaa);
        snapCameraaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Start the barcode scanner
                Intent goSnapActivity = new Intent(getApplicationContext(), BarcodeScanActivity.class);
                startActivity(goSnapActivity);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submitted query to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> list) {

    }

    @Override
    public void onDeliveryItemClick(DeliveryJobsModel delItem) {
        Intent job = new Intent(MainActivity.this, DeliveryJobDetailsActivity.class);
        Bundle send = new Bundle();
        // The whole job travels in the Intent under "shipment_detail", so DeliveryJobsModel must
        // be Serializable.
        send.putSerializable("shipment_detail", delItem);
        job.putExtras(send);
        startActivity(job);
    }

    @Override
    public void UpdateView(List<DeliveryJobsModel> list) {

    }

    /**
     * Resets every tab to its normal view, then gives the tab at the given position the adapter's
     * selected view. Positions 0 and 1 match the tabs added in initUI.
     */
    private void highLightCurrentTab(int position) {
        for (int i = 0; i< tabLayoutJobs.getTabCount(); i++){
            TabLayout.Tab tab = tabLayoutJobs.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(deliveryJobsTabAdapter.getTabView(i));
        }

        TabLayout.Tab tab = tabLayoutJobs.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(deliveryJobsTabAdapter.getSelectedTabView(position));
    }

    /**
     * Builds an ItemTouchHelper callback for reordering by drag in any direction; swiping does
     * nothing.
     */
    private void DragDropFeature() {

        ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
            // allows dragging in every direction
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                        ItemTouchHelper.DOWN | ItemTouchHelper.UP |
                                ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override

            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {

                // Swaps entries in the shared DataConstants list by adapter position, not in the
                // per-tab lists built in initUI.
                Collections.swap(DataConstants.deliveryJobsModels, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

        };
        ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
    }

    @Override
    public void OnRefreshAll() {

    }
}
