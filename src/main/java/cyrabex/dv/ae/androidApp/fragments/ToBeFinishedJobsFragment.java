/*
 * A tab that lists the jobs passed to its constructor with DeliveryFinishedListAdapter, with a
 * search box that filters through the adapter and an empty-state layout shown when the list has no
 * items. The constructor keeps the caller's list and context; a fragment re-created by the system
 * gets an empty list and takes its context from onAttach. onViewCreated builds the list, the
 * search box and the empty state in one pass. Tapping a row opens DeliveryJobDetailsActivity with
 * the job in the extras under "shipment_detail".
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.DeliveryJobDetailsActivity;
import cyrabex.dv.ae.androidApp.adapter.DeliveryFinishedListAdapter;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;

@SuppressLint("ValidFragment")
public class ToBeFinishedJobsFragment extends Fragment implements DeliveryItemOnClickListner {

    /**
     * Starts as an empty list so a fragment built by the constructor without arguments still has a
     * list whose size can be checked in onViewCreated.
     */
    List<DeliveryJobsModel> tobefinishedjobsList = new ArrayList<>();
    RecyclerView rv_ToBeFinishedJobs;
    SearchView searchViewTobeFinished;
    DeliveryFinishedListAdapter adapter;
    /**
     * Used for the layout manager, the adapter and the click Intent; set by the constructor or,
     * failing that, in onAttach.
     */
    Context context;
    RelativeLayout NoFinishedShipments;

    @SuppressLint("ValidFragment")
    public ToBeFinishedJobsFragment(List<DeliveryJobsModel> deliveryJobsModels, Context context) {
        this.context = context;
        tobefinishedjobsList = new ArrayList<>();
        // Keeps the caller's list object, not a copy, so the caller's later changes show after
        // UpdateView; a null list would make the size check in onViewCreated throw.
        this.tobefinishedjobsList= deliveryJobsModels;

    }

   /**
    * Used by the system to re-create the fragment: the list stays empty until the host replaces
    * the fragment, and onAttach takes the context from the host.
    */
   @SuppressLint("ValidFragment")
    public ToBeFinishedJobsFragment(){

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_finished_jobs, container, false);
        return view;
    }

   @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rv_ToBeFinishedJobs = view.findViewById(R.id.rvFinishedJobs);
        NoFinishedShipments = view.findViewById(R.id.NoFinishedShipments);
        searchViewTobeFinished = view.findViewById(R.id.finishedSearch);
        // Reads the context field, so onAttach must already have filled it when the constructor
        // did not.
        LinearLayoutManager layoutManager= new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_ToBeFinishedJobs.setLayoutManager(layoutManager);
        rv_ToBeFinishedJobs.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list object this fragment holds.
        adapter = new DeliveryFinishedListAdapter(context, tobefinishedjobsList, this);
        rv_ToBeFinishedJobs.setAdapter(adapter);

        searchViewTobeFinished.setQueryHint(""+getResources().getString(R.string.trackingno));
        searchViewTobeFinished.setFocusable(false);


        // Submit and each keystroke filter on the tracking number through the adapter's filter.
        searchViewTobeFinished.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });

        // Checked once, on the full list, when the view is created; neither filtering nor
        // UpdateView updates this empty-state layout afterwards.
        if (tobefinishedjobsList.size() == 0) {
            NoFinishedShipments.setVisibility(View.VISIBLE);
        } else {
            NoFinishedShipments.setVisibility(View.GONE);
        }


    }

    @Override
    public void onDeliveryItemClick(DeliveryJobsModel shipmentDetailModel) {

        // Uses the stored context, which is non-null once onAttach has run.
        Intent intent = new Intent(context, DeliveryJobDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shipment_detail", shipmentDetailModel);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * The argument is ignored; the adapter already holds the list object this fragment was given.
     */
    @Override
    public void UpdateView(List<DeliveryJobsModel> deliveryJobsModels) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty; only the method above refreshes this tab.
     */
    @Override
    public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> deliveryJobsModels) {

    }
}
