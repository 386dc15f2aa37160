/*
 * Shows delivery jobs in a RecyclerView and narrows them by a search text matched against the
 * tracking number. The full list and the shown list start as the same object. getFilter's worker
 * step builds a new shown list, and publishResults swaps it in, hands it to the listener through
 * UpdateView, then redraws. onBindViewHolder fills each row from the shown list, and a tap on a
 * row's card passes that row's DeliveryJobsModel to the listener's onDeliveryItemClick.
 * getItemCount reports the shown list's size, so row count and bound data stay in step after each
 * filter.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.fragments.SearchFragment;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class SearchingListAdapter extends RecyclerView.Adapter<SearchingListAdapter.DeliveryJobsViewHolder> implements Filterable {

    /**
     * Full, unfiltered job list; performFiltering always searches this one, never the shown list,
     * so a shorter query can widen the results again.
     */
    public List<DeliveryJobsModel> list;
    DeliveryItemOnClickListner deliveryItemOnClickListner;
    /**
     * Rows currently on screen; binding, clicks and the item count all read this list, and after
     * the constructor the shown code replaces it only in publishResults.
     */
    public List<DeliveryJobsModel> listFiltered;

    /**
     * The fragment is stored as the click listener, so it must implement
     * DeliveryItemOnClickListner; both lists begin as the same reference, so nothing is filtered
     * until a query runs.
     */
    public SearchingListAdapter(List<DeliveryJobsModel> list, SearchFragment deliveryItemOnClickListner) {
        this.list = list;
        this.listFiltered = list;
        this.deliveryItemOnClickListner = deliveryItemOnClickListner;
    }


    @Override
    public DeliveryJobsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.finshed_jobs_itemviewreviveright, parent, false);

        return new DeliveryJobsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliveryJobsViewHolder holder, final int position) {


        // Each field is set in its own try block, so one bad value shows a placeholder such as
        // "---" while the other fields of the row still fill in.
        try {
            holder.trackingNumber.setText("" + listFiltered.get(position).getTracking_No());
            try {
                // A null barcode and the literal text "null" both show "N/A"; any other value is
                // printed as it is.
                if (listFiltered.get(position).getBarcode() != null && !"null".equals(listFiltered.get(position).getBarcode())) {

                    holder.tvBarcodeNumber.setText("" + listFiltered.get(position).getBarcode());
                } else {
                    holder.tvBarcodeNumber.setText("N/A");
                }

            } catch (Exception e) {
                holder.tvBarcodeNumber.setText("---");
                e.printStackTrace();
            }

            try {
                // Whatever getCostOfGoods returns is appended as text after the "AED  " prefix, so
                // a null value would read "AED  null".
                holder.tvCOD.setText("AED  " + listFiltered.get(position).getCostOfGoods());
            } catch (Exception e) {
                holder.tvCOD.setText("---");
                e.printStackTrace();
            }
            try {
                holder.tvStatus.setText("" + listFiltered.get(position).getTrackingStatus());
            } catch (Exception e) {
                holder.tvStatus.setText("---");
                e.printStackTrace();
            }
            try {
                holder.serialNumber.setText("" + listFiltered.get(position).getJobCode());
            } catch (Exception e) {
                holder.serialNumber.setText("--");
            }

            try {
                holder.tvRecpNameFinished.setText(""+listFiltered.get(position).getRecipient_Name());
            } catch (Exception e) {
                holder.tvRecpNameFinished.setText("--");
            }


            try {
                // A null name throws on toString and falls to the catch, which shows " ---";
                // otherwise leading and trailing spaces are trimmed.
                holder.tvAddress.setText(""+listFiltered.get(position).getName().toString().trim());
            } catch (Exception e) {
                holder.tvAddress.setText(" ---");
            }

            // Picks the serial badge from the job status ID: 2 and 1 each have their own drawable,
            // and 3 splits on tracking status ID 5 versus any other value. Any other job status ID
            // leaves the background as it was.
            try {
                if (listFiltered.get(position).getShipmentDeliveryJobStatusID() == 2) {
                    holder.serialNumber.setBackgroundResource(R.drawable.delivery_job_started);
                } else if (listFiltered.get(position).getShipmentDeliveryJobStatusID() == 1) {
                    holder.serialNumber.setBackgroundResource(R.drawable.delivery_job_number);
                } else if (listFiltered.get(position).getShipmentDeliveryJobStatusID() == 3) {
                    if (listFiltered.get(position).getTrackingStatusID() == 5)
                        holder.serialNumber.setBackgroundResource(R.drawable.finished_job_number);
                    else
                        holder.serialNumber.setBackgroundResource(R.drawable.tobefinished_job_number);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.showToast("error ");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click reads listFiltered at tap time using the position captured at bind time, so it
        // hands over whatever job sits at that index when the card is tapped.
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DeliveryJobsModel delJobObj = listFiltered.get(position);

                deliveryItemOnClickListner.onDeliveryItemClick(delJobObj);
            }
        });


    }

    /**
     * Splits on "T", keeps the text before the first "T", splits that on "-" and reverses the
     * three parts with slashes. For example "a-b-cTx" gives "c/b/a". Input with fewer than three
     * dash parts throws an index error.
     */
    private String GetDateFormat(String dateTime) {
        String[] date_time = dateTime.split("T");
        String _date = date_time[0];
        String[] date_ = _date.split("-");
        return date_[2] + "/" + date_[1] + "/" + date_[0];
    }

    @Override
    public int getItemCount() {
        // Returns 0 only when the full list is null; otherwise the count comes from the shown
        // list, which is the list onBindViewHolder indexes.
        if (list != null)
        return listFiltered.size();
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Built here, on the worker thread, into a local: the shown list changes only in
                // publishResults, on the main thread.
                List<DeliveryJobsModel> found;

                String charString = charSequence.toString();
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    found = list;
                } else {
                    List<DeliveryJobsModel> filteredList = new ArrayList<>();
                    for (DeliveryJobsModel row : list) {

                        // match on tracking number
                        if (row.getTracking_No() != null && row.getTracking_No().contains(charSequence) ) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the shown list, passes it to the listener's UpdateView, and only then
                // calls notifyDataSetChanged so the RecyclerView rebinds every row from it.
                listFiltered = (ArrayList<DeliveryJobsModel>) filterResults.values;
                deliveryItemOnClickListner.UpdateView(listFiltered);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the row views once per inflated row, so each later bind only sets text, backgrounds
     * and the click handler.
     */
    public class DeliveryJobsViewHolder extends RecyclerView.ViewHolder {

        public TextView trackingNumber, tvCOD, tvBarcodeNumber, serialNumber, tvAddress, tvStatus, tvRecpNameFinished;
        public CardView itemCard;


        public DeliveryJobsViewHolder(View itemView) {
            super(itemView);
            trackingNumber =  itemView.findViewById(R.id.tvTrackingNoJobFinished);
            tvAddress =  itemView.findViewById(R.id.tvAddressFinished);
            tvBarcodeNumber =  itemView.findViewById(R.id.tvBarcodeNumberFinished);
            tvCOD =  itemView.findViewById(R.id.tvCODFinished);
            tvStatus =  itemView.findViewById(R.id.tvStatus);
            tvRecpNameFinished =  itemView.findViewById(R.id.tvRecpNameFinished);
            serialNumber =  itemView.findViewById(R.id.tvJobSerialFinished);
            itemCard =  itemView.findViewById(R.id.card_viewItemFinished);
        }

    }


}
