/*
 * A list filter shared by the active and the finished delivery adapters. performFiltering keeps
 * the jobs whose recipient address contains the query, ignoring case, and publishResults writes
 * that result into whichever adapter the constructor was given, then redraws it. A null or empty
 * query gives back the full source list.
 */
package cyrabex.dv.ae.androidApp.model;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.adapter.DeliveryActiveListAdapter;
import cyrabex.dv.ae.androidApp.adapter.DeliveryFinishedListAdapter;

public class CustomFilter extends Filter {

    List<DeliveryJobsModel> filterList;
    DeliveryActiveListAdapter adapter;
    DeliveryFinishedListAdapter adapterfinished;
    /**
     * 1 means the active adapter, 2 the finished one; publishResults does nothing for any other
     * value.
     */
    int type = -1;

    /**
     * filterList is the unfiltered source and is never replaced, so each new query filters from
     * all the jobs, not from the last result.
     */
    public CustomFilter(List<DeliveryJobsModel> filterList, DeliveryActiveListAdapter adapterActiveList) {
        type = 1;
        this.adapter = adapterActiveList;
        this.filterList = filterList;

    }

    public CustomFilter(List<DeliveryJobsModel> filterList, DeliveryFinishedListAdapter adapterFinishedList) {
        type = 2;
        this.filterList = new ArrayList<>();
        this.adapterfinished = adapterFinishedList;

        this.filterList  = filterList;

    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults =new FilterResults();
        //validate
        if (constraint != null && constraint.length() > 0)
        {
            //change to upper
            constraint =constraint.toString().toUpperCase();
            //store the matching jobs
            List<DeliveryJobsModel> filteredJobs=new ArrayList<>();

            // Example: the query "main st" becomes "MAIN ST" and matches the address "12 Main St",
            // whose upper case is "12 MAIN ST"; every job must have a non-null address here.
            for (int i=0;i<filterList.size();i++)
            {
                //match on recipient address
                if (filterList.get(i).getRecipient_Address().toUpperCase().contains(constraint))
                {
                    filteredJobs.add(filterList.get(i));
                }
            }

            filterResults.count=filteredJobs.size();
            filterResults.values=filteredJobs;
        }
        else
        {
            // The source list object itself is passed on, not a copy, so the adapter then holds
            // the same list as this filter.
            filterResults.count=filterList.size();
            filterResults.values=filterList;
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if(type == 1){
            // The cast holds because performFiltering always stores a List of jobs in values.
            adapter.deliveryJobs= (List<DeliveryJobsModel>) results.values;
            //refresh adapter
            adapter.notifyDataSetChanged();

        }
        else if(type==2){
            adapterfinished.list = (List<DeliveryJobsModel>) results.values;
            adapterfinished.notifyDataSetChanged();

        }


    }
}
