/*
 * Shows a list of finished delivery jobs that is handed in through the constructor, with a search
 * box that filters it by tracking number and an empty-state view. The fragment fetches nothing
 * itself. When the system re-creates it through the constructor without arguments, it starts from
 * an empty list and onAttach supplies the context. Tapping a row opens DeliveryJobDetailsActivity
 * with that job.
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

public class FinishedJobsFragment extends Fragment
        implements DeliveryItemOnClickListner {

	@SuppressLint("ValidFragment")
	public FinishedJobsFragment() {
		super();
	}

	/**
	 * Stays empty unless the list-taking constructor replaces it, which makes the empty-state view
	 * appear.
	 */
	List<DeliveryJobsModel> finishedjobsList = new ArrayList<>();

	RecyclerView rv_FinishedJobs;
	RelativeLayout NoFinishedShipments;
	DeliveryFinishedListAdapter adapter;
	SearchView finishedSearch;

	Context context;

	@SuppressLint("ValidFragment")
	public FinishedJobsFragment(List<DeliveryJobsModel> finishedjobsList,
			Context context) {
		super();
		this.context = context;
		this.finishedjobsList = new ArrayList<>();
		// Keeps the caller's list object itself, so changes made to it later show up after
		// UpdateView.
		this.finishedjobsList = finishedjobsList;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_finished_jobs, container,
				false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		rv_FinishedJobs = v.findViewById(R.id.rvFinishedJobs);
		NoFinishedShipments = v.findViewById(R.id.NoFinishedShipments);

		this.finishedSearch = v.findViewById(R.id.finishedSearch);

		// Uses the context passed to the constructor, or the host's after a re-creation.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_FinishedJobs.setLayoutManager(linearLayoutManager);
		rv_FinishedJobs.setItemAnimator(new DefaultItemAnimator());

		// The adapter gets this fragment as its click listener, which routes taps to
		// onDeliveryItemClick.
		adapter = new DeliveryFinishedListAdapter(context, finishedjobsList,
				this);
		rv_FinishedJobs.setAdapter(adapter);

		finishedSearch
				.setQueryHint(""
						+ getResources().getString(
								R.string.trckingno));

		// Stops the search view from taking focus on its own when the screen opens.
		this.finishedSearch.setFocusable(false);

		this.finishedSearch
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						adapter.getFilter().filter(query);

						return false;
					}

					@Override
					public boolean onQueryTextChange(String query) {
						adapter.getFilter().filter(query);
						return false;
					}
				});

		// Checked once when the view is created; later changes to the list do not toggle the
		// empty-state view.
		if (finishedjobsList.size()==0){
			NoFinishedShipments.setVisibility(View.VISIBLE);
		}else {
			NoFinishedShipments.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDeliveryItemClick(DeliveryJobsModel shipmentDetails) {
		// Uses the stored context, which is either the constructor's argument or the host that
		// onAttach supplied.
		Intent intent = new Intent(context,
				DeliveryJobDetailsActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("shipment_detail", shipmentDetails);
		intent.putExtras(args);
		startActivity(intent);
	}

	@Override
	public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> jobsList) {

	}

	@Override
	public void UpdateView(List<DeliveryJobsModel> jobsList) {
		adapter.notifyDataSetChanged();
	}

}
