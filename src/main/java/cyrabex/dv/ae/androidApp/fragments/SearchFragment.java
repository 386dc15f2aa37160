/*
 * A bottom sheet that lists the jobs held in the shared DataConstants.deliveryJobsModels list and
 * narrows them as the user types, through the SearchingListAdapter's filter. onCreateView inflates
 * the layout, and onViewCreated then calls InitUI, which builds the list and the search box, so
 * the adapter exists only after the view does. Tapping a row calls back into onDeliveryItemClick,
 * which opens AllOrdersDetailsActivity with the tapped job in the extras under "shipment_detail".
 * UpdateView only tells the adapter to redraw, so callers change the shared list first and then
 * call it.
 */
package cyrabex.dv.ae.androidApp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.AllOrdersDetailsActivity;
import cyrabex.dv.ae.androidApp.adapter.SearchingListAdapter;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.DataConstants;

public class SearchFragment extends BottomSheetDialogFragment implements DeliveryItemOnClickListner {

    /**
     * Set only in InitUI; the query listener and UpdateView both read it, so neither may run
     * before onViewCreated.
     */
    SearchingListAdapter searchingListAdapter;
    SearchView mSearch;
    RecyclerView rv_deliveryJobs;
    List<DeliveryJobsModel> jobsList;


    public SearchFragment() {
        // Required empty public constructor
    }

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

         InitUI(view);

    }

    private void InitUI(View v) {

        mSearch = v.findViewById(R.id.bigSearch);
        rv_deliveryJobs = v.findViewById(R.id.rvSearchJobs);

        mSearch.setFocusable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_deliveryJobs.setLayoutManager(layoutManager);
        // The adapter gets the shared static list itself, with this fragment as its click
        // listener, so a tapped row comes back to onDeliveryItemClick below.
        searchingListAdapter = new SearchingListAdapter(DataConstants.deliveryJobsModels, this);
        rv_deliveryJobs.setAdapter(searchingListAdapter);


        mSearch.setQueryHint(""+getResources().getString(R.string.trckingno));

        // Submit and each change run the same filter, so results follow every keystroke; returning
        // false leaves SearchView's default handling of the event in place.
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
          @Override
          public boolean onQueryTextSubmit(String s) {
              searchingListAdapter.getFilter().filter(s);
              return false;
          }

          @Override
          public boolean onQueryTextChange(String s) {
              searchingListAdapter.getFilter().filter(s);
              return false;
          }
      });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The job is put in the bundle as Serializable, which DeliveryJobsModel implements, under the
     * key the details activity reads.
     */
    @Override
    public void onDeliveryItemClick(DeliveryJobsModel shipmentDetailModel) {

        Intent intent = new Intent(getContext(), AllOrdersDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shipment_detail", shipmentDetailModel);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * The argument is ignored: the adapter already holds the shared list, so a redraw is all that
     * is needed.
     */
    @Override
    public void UpdateView(List<DeliveryJobsModel> deliveryJobsModels) {
        searchingListAdapter.notifyDataSetChanged();
    }


    /**
     * Left empty; only the method above refreshes this sheet.
     */
    @Override
    public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> deliveryJobsModels) {

    }
}
