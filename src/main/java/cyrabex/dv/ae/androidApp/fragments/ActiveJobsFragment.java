/*
 * Shows the active delivery jobs in a RecyclerView, with a spinner of job areas, a search box and
 * a refresh button. ResetAdaptors builds the display list from jobsList in a set order: status 2
 * jobs first, then a placeholder entry, then status 1 jobs. It then picks one of two adapters from
 * the counts of each status. Choosing a spinner area rebuilds the list through the same method,
 * and the search box is rebound each time to whichever adapter was just installed. Taps open the
 * job details screen, and the refresh button hands control back to the host through
 * OnRefreshClickListener.
 */
package cyrabex.dv.ae.androidApp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.isapanah.awesomespinner.AwesomeSpinner;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.DeliveryJobDetailsActivity;
import cyrabex.dv.ae.androidApp.activities.MainActivity;
import cyrabex.dv.ae.androidApp.activities.MainTabsActivity;
import cyrabex.dv.ae.androidApp.adapter.DeliveryActiveListAdapter;
import cyrabex.dv.ae.androidApp.adapter.DeliveryCreatedOnlyListAdaptor;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.callbacks.OnRefreshClickListener;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.DataConstants;

public class ActiveJobsFragment extends Fragment implements DeliveryItemOnClickListner {
    /**
     * Starts empty so an instance made by the system still draws; the other constructors replace
     * it with the caller's list.
     */
    List<DeliveryJobsModel> jobsList = new ArrayList<>();
    RecyclerView rv_deliveryJobs;
    Context context;
    /**
     * Only one of the two adapters is attached to rv_deliveryJobs at a time, and ResetAdaptors
     * decides which. Both fields keep their last instance after a switch.
     */
    DeliveryActiveListAdapter deliveryListCardViewAdapter;
    DeliveryCreatedOnlyListAdaptor deliveryCreatedOnlyListAdaptor;


    AwesomeSpinner spinerFilter;
    SearchView activeSearch;
    ArrayAdapter<String> filterAdapter;
    RelativeLayout NoActiveShipments;
    Button btnRefresh;
    /**
     * Receives refresh clicks. It is set by the constructors from the host activity, or by
     * onAttach when the host implements the interface.
     */
    OnRefreshClickListener listener;
    /**
     * Used by the system to re-create the fragment: jobsList stays empty until the host replaces
     * the fragment, and onAttach takes context and listener from the host.
     */
    @SuppressLint("ValidFragment")
    public ActiveJobsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system through the constructor without arguments, the fragment
        // takes what that constructor leaves unset from its host.
        if (this.context == null) {
            this.context = context;
        }
        if (listener == null && context instanceof OnRefreshClickListener) {
            listener = (OnRefreshClickListener) context;
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so the fresh ArrayList is replaced at once.
     * Later changes the caller makes to that list appear on the next ResetAdaptors pass.
     */
    @SuppressLint("ValidFragment")
    public ActiveJobsFragment(List<DeliveryJobsModel> jobsList, Context context ,MainTabsActivity activity) {
        this.context = context;
        this.jobsList = new ArrayList<>();
        this.jobsList = jobsList;
        listener = activity;
    }

    /**
     * Same as the constructor above, for a MainActivity host.
     */
    @SuppressLint("ValidFragment")
    public ActiveJobsFragment(List<DeliveryJobsModel> jobsList, Context context, MainActivity activity) {
        this.context = context;
        this.jobsList = new ArrayList<>();
        this.jobsList = jobsList;
        listener = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_active_jobs, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rv_deliveryJobs = view.findViewById(R.id.rvActiveJobs);
        NoActiveShipments = view.findViewById(R.id.NoActiveShipments);
        activeSearch = view.findViewById(R.id.activeSearch);
        btnRefresh = view.findViewById(R.id.btnRefresh);
     activeSearch.setFocusable(false);
        spinerFilter = view.findViewById(R.id.spinerFilter);
        // The layout manager and the spinner are set up before ResetAdaptors(0), which attaches an
        // adapter and a search listener to these views.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_deliveryJobs.setItemAnimator(new DefaultItemAnimator());
        rv_deliveryJobs.setLayoutManager(layoutManager);
        setFilterSpinner();
        activeSearch.setQueryHint(""+getResources().getString(R.string.trckingno));
        ResetAdaptors(0);
        // Checks jobsList rather than the adapter's list, because the adapter's list always holds
        // at least the placeholder entry.
        if(jobsList.size()==0){
            NoActiveShipments.setVisibility(View.VISIBLE);

        }else {
            NoActiveShipments.setVisibility(View.GONE);
        }
        // listener comes from a constructor or from onAttach; reloading the data is left to the
        // host.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnRefreshAll();
            }
        });
    }


    /**
     * Index is a position in DataConstants.jobtAreasList: 0 shows every job, and any other value
     * keeps only jobs whose trimmed name equals that area string. Each call builds a new list and
     * a new adapter, replacing what the RecyclerView showed.
     */
    void ResetAdaptors(int Index){
        int offsetForOrder = 0;
        List<DeliveryJobsModel> receved = new ArrayList<>();
        List<DeliveryJobsModel> notAttm = new ArrayList<>();
        // On the Index 0 path, these counts come from the shared DataConstants.deliveryJobsModels
        // list, not from jobsList, and they decide which adapter is used.
        if(DataConstants.deliveryJobsModels!=null) {
            for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                if(DataConstants.deliveryJobsModels.get(i).getShipmentDeliveryJobStatusID()==1){
                    receved.add(DataConstants.deliveryJobsModels.get(i));
                }else if(DataConstants.deliveryJobsModels.get(i).getShipmentDeliveryJobStatusID()==2){
                    notAttm.add(DataConstants.deliveryJobsModels.get(i));
                }
            }
        }
        List<DeliveryJobsModel> dataList = new ArrayList<>();
        for (int j = 0; j < jobsList.size(); j++) {
            if (jobsList.get(j).getShipmentDeliveryJobStatusID() == 2) {
                dataList.add(jobsList.get(j));
            }
        }
        // dummy entry placed between the status 2 jobs and the status 1 jobs
        DeliveryJobsModel mDeliveryJobsModel = new DeliveryJobsModel();
        mDeliveryJobsModel.setTracking_No("132645321");
        mDeliveryJobsModel.setJobCode ("dummy");
        mDeliveryJobsModel.setName("abc");
        dataList.add(mDeliveryJobsModel);

        for (int j = 0; j < jobsList.size(); j++) {
            if (jobsList.get(j).getShipmentDeliveryJobStatusID() == 1) {
                dataList.add(jobsList.get(j));
            }
        }
        // offsetForOrder counts the rows before the first status 1 job: the status 2 jobs plus the
        // placeholder. With 3 status 2 jobs it is 4; with none it stays 0.
        if(notAttm.size()!=0){
            offsetForOrder = (notAttm.size()+1);
        }
        if(Index==0) {
            // With no status 2 jobs and more than 4 status 1 jobs, the adapter without an offset
            // is used. For example, counts of 0 and 5 pick DeliveryCreatedOnlyListAdaptor, while 0
            // and 4, or 1 and 10, pick DeliveryActiveListAdapter.
            if(notAttm.size()==0 && (receved!=null && receved.size()>4)){
                deliveryCreatedOnlyListAdaptor = new DeliveryCreatedOnlyListAdaptor(context,dataList,ActiveJobsFragment.this);
                rv_deliveryJobs.setAdapter(deliveryCreatedOnlyListAdaptor);
                // The search listener is bound to the adapter created on this pass, so queries
                // filter the list now on screen.
                activeSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        deliveryCreatedOnlyListAdaptor.getFilter().filter(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        deliveryCreatedOnlyListAdaptor.getFilter().filter(newText);
                        return false;
                    }
                });
            }else{
                deliveryListCardViewAdapter = new DeliveryActiveListAdapter(context,dataList,offsetForOrder,ActiveJobsFragment.this);
                rv_deliveryJobs.setAdapter(deliveryListCardViewAdapter);
                activeSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        deliveryListCardViewAdapter.getFilter().filter(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        deliveryListCardViewAdapter.getFilter().filter(newText);
                        return false;
                    }
                });
            }

        }else{
            // Filters dataList, which already holds the placeholder added above. An entry whose
            // name or area lookup throws, such as one with a null name, is skipped silently.
            List<DeliveryJobsModel> temp = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                try {
                    if (dataList.get(i).getName().toString().trim().equals(DataConstants.jobtAreasList.get(Index))) {
                        temp.add(dataList.get(i));
                    }
                } catch (Exception ex){

                }
            }
            // Rebuilds the status 2, placeholder, status 1 order for the filtered jobs, with a
            // fresh placeholder.
            List<DeliveryJobsModel> datatemp = new ArrayList<>();

            for (int j = 0; j < temp.size(); j++) {
                if (temp.get(j).getShipmentDeliveryJobStatusID() == 2) {
                    datatemp.add(temp.get(j));
                }
            }
            DeliveryJobsModel mdummy = new DeliveryJobsModel();
            mdummy.setTracking_No("132645321");
            mdummy.setJobCode ("dummy");
            mdummy.setName("abc");
            datatemp.add(mdummy);

            for (int j = 0; j < temp.size(); j++) {
                if (temp.get(j).getShipmentDeliveryJobStatusID() == 1) {
                    datatemp.add(temp.get(j));
                }
            }
            dataList.clear();
            dataList.addAll(datatemp);
            // Unlike the Index 0 path, these counts come from the filtered list itself. Example:
            // an area with 2 status 2 jobs and 6 status 1 jobs gives offsetForOrder 3 and
            // DeliveryActiveListAdapter.
            List<DeliveryJobsModel> receved_new = new ArrayList<>();
            List<DeliveryJobsModel> notAttm_new = new ArrayList<>();
            if(dataList.size()!=0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getShipmentDeliveryJobStatusID() == 1) {
                        receved_new.add(dataList.get(i));
                    } else if (dataList.get(i).getShipmentDeliveryJobStatusID() == 2) {
                        notAttm_new.add(dataList.get(i));
                    }
                }
            }
            offsetForOrder = 0;
            if(notAttm_new.size()!=0){
                offsetForOrder = (notAttm_new.size()+1);
            }
            if(notAttm_new.size()==0 && (receved_new!=null && receved_new.size()>4)){
                deliveryCreatedOnlyListAdaptor = new DeliveryCreatedOnlyListAdaptor(context,dataList,ActiveJobsFragment.this);
                rv_deliveryJobs.setAdapter(deliveryCreatedOnlyListAdaptor);
                activeSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        deliveryCreatedOnlyListAdaptor.getFilter().filter(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        deliveryCreatedOnlyListAdaptor.getFilter().filter(newText);
                        return false;
                    }
                });
            }else{
                deliveryListCardViewAdapter = new DeliveryActiveListAdapter(context,dataList,offsetForOrder,ActiveJobsFragment.this);
                rv_deliveryJobs.setAdapter(deliveryListCardViewAdapter);
                activeSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        deliveryListCardViewAdapter.getFilter().filter(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        deliveryListCardViewAdapter.getFilter().filter(newText);
                        return false;
                    }
                });
            }
        }



    }

    /**
     * Fills the spinner from DataConstants.jobtAreasList, whose positions are the Index values
     * ResetAdaptors expects. Any exception during setup is printed, and the remaining setup steps
     * are skipped.
     */
    public void setFilterSpinner(){

        try {
            filterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, DataConstants.jobtAreasList);
            spinerFilter.setAdapter(filterAdapter);
            spinerFilter.setEnabled(true);
            spinerFilter.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
                @Override
                public void onItemSelected(int position, String itemAtPosition) {
                        // Choosing position 0 brings back the full list.
                        ResetAdaptors(position);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDeliveryItemClick(DeliveryJobsModel deliveryJobsModels) {

        // The job goes to DeliveryJobDetailsActivity as a Serializable extra under the key
        // shipment_detail.
        Intent intent = new Intent(context, DeliveryJobDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shipment_detail", deliveryJobsModels);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Redraws DeliveryActiveListAdapter from the list it already holds; the argument is not used.
     */
    @Override
    public void UpdateView(List<DeliveryJobsModel> deliveryJobsModels) {
        deliveryListCardViewAdapter.notifyDataSetChanged();
    }

    /**
     * Does the same for DeliveryCreatedOnlyListAdaptor, the adapter used when there are no status
     * 2 jobs and more than 4 status 1 jobs.
     */
    @Override
    public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> deliveryJobsModels) {
        deliveryCreatedOnlyListAdaptor.notifyDataSetChanged();
    }
}
