/*
 * Shows delivery jobs as cards in a RecyclerView, filters them by tracking number and reports taps
 * to a listener. The adapter keeps two lists: list holds every job, and listFiltered holds the
 * rows on screen. Both start as the same list object, and getFilter swaps listFiltered on the main
 * thread once a search finishes. onBindViewHolder fills each card from listFiltered, falls back to
 * placeholder text when a field is missing, and picks a badge and background from the job's
 * status. Taps and filter results both go to the listener passed to the constructor, so the
 * hosting fragment learns which job was chosen and which rows remain.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.fragments.AllOrdersFragment;
import cyrabex.dv.ae.androidApp.fragments.FinishedJobsFragment;
import cyrabex.dv.ae.androidApp.fragments.ToBeFinishedJobsFragment;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;

public class DeliveryFinishedListAdapter extends RecyclerView.Adapter<DeliveryFinishedListAdapter.FinishedJobsViewHolder> implements Filterable {
    Context context;
    /**
     * Full set of jobs. The filter always searches this list, never listFiltered, so narrowing a
     * search and then widening it still finds every match.
     */
    public List<DeliveryJobsModel> list ;
    /**
     * Rows currently shown. Every bind, count and click reads this list, and publishResults
     * replaces it as a whole rather than editing it in place.
     */
    public List<DeliveryJobsModel> listFiltered ;
    /**
     * Receives card taps and, after each filter pass, the new filtered rows.
     */
    DeliveryItemOnClickListner deliveryItemOnClickListner;

    /**
     * The three overloads differ only in the fragment type they take, and each stores that
     * fragment as the listener. listFiltered starts as the very same list object as list, so until
     * a filter runs the adapter shows every job.
     */
    public DeliveryFinishedListAdapter(Context context, List<DeliveryJobsModel> list,FinishedJobsFragment deliveryItemOnClickListner) {
        this.context = context;
        this.list = list;
        this.listFiltered=list;
        this.deliveryItemOnClickListner=deliveryItemOnClickListner;
    }
    public DeliveryFinishedListAdapter(Context context, List<DeliveryJobsModel> list,ToBeFinishedJobsFragment deliveryItemOnClickListner) {
        this.context = context;
        this.list = list;
        this.listFiltered=list;
        this.deliveryItemOnClickListner=deliveryItemOnClickListner;
    }
    public DeliveryFinishedListAdapter(Context context, List<DeliveryJobsModel> list,AllOrdersFragment deliveryItemOnClickListner) {
        this.context = context;
        this.list = list;
        this.listFiltered=list;
        this.deliveryItemOnClickListner=deliveryItemOnClickListner;
    }

    @NonNull
    @Override
    public FinishedJobsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the row's layout params are resolved against it.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.new_finshed_jobs_itemviewreviveright,parent,false);
        return new FinishedJobsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FinishedJobsViewHolder holder, int position) {
        // The outer try is a last guard around all field binding. Each field also has its own try,
        // so one bad value still leaves the other fields filled.
        try{

        try{
            // A value stored as the text "null" is treated like a real null, so both show "N/A".
            // An exception while reading shows " -- " instead.
            if(listFiltered.get(position).getTracking_No()!=null&&!listFiltered.get(position).getTracking_No().equals("null")) {
                holder.trackingNumber.setText("" + listFiltered.get(position).getTracking_No());
            }
            else {
             holder.trackingNumber.setText("N/A");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            holder.trackingNumber.setText(" -- ");
        }
        try{
            if(listFiltered.get(position).getRecipient_Name()!=null&&!listFiltered.get(position).getRecipient_Name().equals("null")){
                // The name is trimmed before display, so leading or trailing spaces in the stored
                // value do not shift the text.
                holder.tvRecpNameFinished.setText(""+listFiltered.get(position).getRecipient_Name().toString().trim());
            }
            else{
                holder.tvRecpNameFinished.setText("N/A");
            }

        }
        catch (Exception e){
            e.printStackTrace();
            holder.tvRecpNameFinished.setText(" -- ");
        }
            try{
                if(listFiltered.get(position).getBarcode()!=null&&!listFiltered.get(position).getBarcode().equals("null")){
                    holder.tvBarcodeNumber.setText(""+listFiltered.get(position).getBarcode());
                }
                else{
                    holder.tvBarcodeNumber.setText("N/A");
                }

            }
            catch (Exception e){
                holder.tvBarcodeNumber.setText("---");
                e.printStackTrace();
            }
            try{
            // Only a real null is checked here, not the text "null", and the value is shown
            // through "" + value.
            if(listFiltered.get(position).getCostOfGoods()!=null){
                holder.tvCOD.setText(""+listFiltered.get(position).getCostOfGoods());
            }
            else{
                holder.tvCOD.setText("N/A");
            }

            }
            catch (Exception e){
                holder.tvCOD.setText("---");
                e.printStackTrace();
            }
            try{
                // A missing job code shows "---" rather than "N/A", as the address and status
                // fields below also do.
                if(listFiltered.get(position).getJobCode()!=null&&!listFiltered.get(position).getJobCode().equals("null")){
                    holder.serialNumber.setText(""+listFiltered.get(position).getJobCode());
                }
                else{
                    holder.serialNumber.setText("---");
                }

            }
            catch (Exception e){
                e.printStackTrace();
                holder.serialNumber.setText(" -- ");
            }
        try{
            if(listFiltered.get(position).getName()!=null&&!listFiltered.get(position).getName().equals("null")){
                // The address view is filled from getName.
                holder.tvAddress.setText(""+listFiltered.get(position).getName().toString().trim());
            }
            else{
                holder.tvAddress.setText("---");
            }

        }
        catch (Exception e){
            e.printStackTrace();
            holder.tvAddress.setText(" -- ");
        }
        try{
            if(listFiltered.get(position).getTrackingStatus()!=null&&!listFiltered.get(position).getTrackingStatus().equals("null")){
                holder.tvStatus.setText(""+listFiltered.get(position).getTrackingStatus());
            }
            else{
                holder.tvStatus.setText("---");
            }

        }
        catch (Exception e){
            e.printStackTrace();
            holder.tvStatus.setText(" -- ");
        }
       try{

            // Tracking status 5 is checked first, so it wins over any delivery job status. After
            // that, delivery job status 3 is tried, then 2, then the default badge. Each branch
            // sets the row background and the icon, as a recycled row may show another job's.
            if (listFiltered.get(position).getTrackingStatusID()==5){
            // For example, a job with tracking status 5 and delivery job status 2 gets the star
            // badge and finished background, not the truck.
            holder.serialNumber.setBackgroundResource(R.drawable.finished_job_number);
            holder.relItemFinished.setBackgroundResource(R.drawable.finished_item_bg);
            holder.ivBurjA.setImageResource(R.drawable.star);
            }
            else if (listFiltered.get(position).getShipmentDeliveryJobStatusID()==3){
            holder.serialNumber.setBackgroundResource(R.drawable.tobefinished_job_number);
            holder.relItemFinished.setBackgroundResource(R.drawable.tobefinished_item_bg);
            holder.ivBurjA.setImageResource(R.drawable.dove);
            }
           else if (listFiltered.get(position).getShipmentDeliveryJobStatusID()==2){
               holder.serialNumber.setBackgroundResource(R.drawable.delivery_job_started);    
               holder.relItemFinished.setBackgroundResource(R.drawable.delivery_started_bg);
               holder.ivBurjA.setImageResource(R.drawable.truck);
           }
            else{
            holder.serialNumber.setBackgroundResource(R.drawable.delivery_job_number);
            holder.relItemFinished.setBackgroundResource(R.drawable.delivery_pending_bg);
            holder.ivBurjA.setImageResource(R.drawable.burjalarab);
            }


       }
       catch (Exception e){
           e.printStackTrace();
       }
        }
        catch (Exception e){

            e.printStackTrace();
        }
        // The listener is set on every bind, so it replaces the one left on a recycled card by an
        // earlier job. When tapped, it reads the job from listFiltered at the bound position and
        // passes it to onDeliveryItemClick.
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeliveryJobsModel deliveryJobsModel=listFiltered.get(position);
                deliveryItemOnClickListner.onDeliveryItemClick(deliveryJobsModel);

            }
        });



    }

    /**
     * Turns text shaped like "YYYY-MM-DDThh:mm:ss" into "DD/MM/YYYY". It keeps the part before
     * "T", splits that on "-" and joins the three pieces in reverse order. Input with fewer than
     * three dash-separated parts throws ArrayIndexOutOfBoundsException.
     */
    private String GetDateFormat(String dateInput) {
        String[] dateTimeSplit = dateInput.split("T");
        String dateOnly = dateTimeSplit[0];
        String[] dsplitted = dateOnly.split("-");
        return dsplitted[2] + "/" + dsplitted[1] + "/" + dsplitted[0];
    }



    @Override
    public int getItemCount() {
        // Returns zero when no job list was supplied; otherwise the count comes from the shown
        // rows, not the full list.
        if (list!=null) {
            return listFiltered.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Built here, on the worker thread, into a local: the shown list changes only in
                // publishResults, on the main thread.
                List<DeliveryJobsModel> found;
                // An empty query restores the full list. Any other text keeps the rows whose
                // tracking number contains it as an exact, case-sensitive substring. For example,
                // "123" matches "AB1234", but "ab" does not.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    found = list;
                } else {
                    List<DeliveryJobsModel> filteredList = new ArrayList<>();
                    for (DeliveryJobsModel row :list ) {

                        // match on tracking number
                        if (row.getTracking_No() != null && row.getTracking_No().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. listFiltered is replaced before the listener and the
                // RecyclerView are told, so both see the new rows.
                listFiltered = (ArrayList<DeliveryJobsModel>) results.values;
                deliveryItemOnClickListner.UpdateView(listFiltered);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each card's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class FinishedJobsViewHolder extends RecyclerView.ViewHolder {

        public TextView trackingNumber,tvAddress,tvBarcodeNumber,tvCOD,serialNumber,tvRecpNameFinished,tvStatus;
        public RelativeLayout relItemFinished;
        public ImageView ivBurjA;
        public CardView itemCard;


        public FinishedJobsViewHolder(@NonNull View itemView) {
            super(itemView);
            trackingNumber=itemView.findViewById(R.id.tvTrackingNoJobFinished);
            tvAddress=itemView.findViewById(R.id.tvAddressFinished);
            tvBarcodeNumber=itemView.findViewById(R.id.tvBarcodeNumberFinished);
            tvCOD=itemView.findViewById(R.id.tvCODFinished);
            tvStatus=itemView.findViewById(R.id.tvStatus);
            tvRecpNameFinished=itemView.findViewById(R.id.tvRecpNameFinished);
            serialNumber=itemView.findViewById(R.id.tvJobSerialFinished);
            relItemFinished=itemView.findViewById(R.id.relItemFinished);
            ivBurjA=itemView.findViewById(R.id.ivBurjA);
            itemCard=itemView.findViewById(R.id.card_viewItemFinished);
        }
    }
}
