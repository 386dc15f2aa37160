/*
 * Shows a fixed list of delivery jobs handed in by the caller, under a header whose title and
 * colour come from the currentTab code and whose value is the job count. AllOrdersAdapter draws
 * the rows, and the search box drives its filter on each submit and each text change. The fragment
 * is passed to the adapter as its click listener. A tap that reaches
 * onDeliveryItemClickAllOrdersDetails opens AllOrdersDetailsActivity with the job attached.
 */
package cyrabex.dv.ae.androidApp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.AllOrdersDetailsActivity;
import cyrabex.dv.ae.androidApp.adapter.AllOrdersAdapter;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryAllOrdersItemOnClickListner;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;

public class AllOrdersFragment extends Fragment implements DeliveryItemOnClickListner,DeliveryAllOrdersItemOnClickListner {
    /**
     * Starts empty so an instance made through the constructor without arguments shows the empty
     * view and a count of 0.
     */
    List<DeliveryJobsModel> allOrdersjobsList = new ArrayList<>();
    RecyclerView rvAllOrdersJobs;
    Context context;
    AllOrdersAdapter adapter;
    SearchView allordersSearch;
    /**
     * Selects the header title and colour in onViewCreated. It stays -1 unless the three-argument
     * constructor sets it.
     */
    int currentTab = -1;
    RelativeLayout allRelBG ,NoallShipments;
    TextView tvHeaderTitle_ALL,tvHeaderTitleValue_ALL;
    String name = "";
    @SuppressLint("ValidFragment")
    public AllOrdersFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system through the constructor without arguments, the fragment
        // takes what that constructor leaves unset from its host.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so the adapter later shows that same list
     * object.
     */
    @SuppressLint("ValidFragment")
    public AllOrdersFragment(List<DeliveryJobsModel> allOrdersjobsList, Context context, int currentTab) {
        this.context = context;
        this.allOrdersjobsList = new ArrayList<>();
        this.allOrdersjobsList = allOrdersjobsList;
        this.currentTab = currentTab;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_allorders_jobs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        rvAllOrdersJobs = view.findViewById(R.id.rvAllOrdersJobs);
        allRelBG = view.findViewById(R.id.allRelBG);
        allordersSearch = view.findViewById(R.id.allordersSearch);
        tvHeaderTitle_ALL = view.findViewById(R.id.tvHeaderTitle_ALL);
        tvHeaderTitleValue_ALL = view.findViewById(R.id.tvHeaderTitleValue_ALL);
        NoallShipments = view.findViewById(R.id.NoallShipments);
        // The handed filter codes 0, 1 and 2 each have their own title and colour. Any other
        // value, including -1, gets the pdningjobs title and qs_purple.
        if (currentTab == 0 ) {
             name = ""+getResources().getString(R.string.alljobs);
            allRelBG.setBackgroundColor(getResources().getColor(R.color.profilecolor2));
        } else if (currentTab == 1) {
             name = ""+getResources().getString(R.string.dlvrdtody);
            allRelBG.setBackgroundColor(getResources().getColor(R.color.qs_finished));
        } else if (currentTab == 2) {
             name = ""+getResources().getString(R.string.atmptd);
            allRelBG.setBackgroundColor(getResources().getColor(R.color.md_red_200));
        } else {
             name = ""+getResources().getString(R.string.pdningjobs);
            allRelBG.setBackgroundColor(getResources().getColor(R.color.qs_purple));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvAllOrdersJobs.setLayoutManager(layoutManager);
        rvAllOrdersJobs.setItemAnimator(new DefaultItemAnimator());
        // Passing this lets the adapter report taps back through either listener interface this
        // fragment implements.
        adapter = new AllOrdersAdapter(context, allOrdersjobsList, this);
        rvAllOrdersJobs.setAdapter(adapter);
        allordersSearch.setQueryHint(""+getResources().getString(R.string.trckingno));
        allordersSearch.setFocusable(false);
        allordersSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        // The empty view and the header count both use the full list size, so typing in the search
        // box changes neither.
        if(allOrdersjobsList.size()==0){
            NoallShipments.setVisibility(View.VISIBLE);
        }else {
            NoallShipments.setVisibility(View.GONE);
        }

        tvHeaderTitle_ALL.setText(""+name);
        tvHeaderTitleValue_ALL.setText(""+allOrdersjobsList.size());
    }


    @Override
    public void UpdateView(List<DeliveryJobsModel> deliveryJobsModels) {
        // Redraws from the list the adapter already holds; the argument is not used.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeliveryItemClickAllOrdersDetails(DeliveryJobsModel deliveryJobsModels) {
        // The job travels as a Serializable extra under shipment_detail, the same key
        // ActiveJobsFragment uses.
        Intent intent = new Intent(context, AllOrdersDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shipment_detail", deliveryJobsModels);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Left empty, so calls through this method do nothing here. The details screen opens only
     * through onDeliveryItemClickAllOrdersDetails.
     */
    @Override
    public void onDeliveryItemClick(DeliveryJobsModel deliveryJobsModels) {

    }

    /**
     * Also left empty; this fragment has only one adapter.
     */
    @Override
    public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> deliveryJobsModels) {

    }

}
