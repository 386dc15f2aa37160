/*
 * Shows delivery jobs as cards in a RecyclerView and narrows them by tracking number. The adapter
 * holds two lists: list is the full set passed in, and listFiltered is the one rows are drawn from
 * and taps read. Both start as the same list object. onBindViewHolder fills each card from
 * listFiltered, turns missing values into placeholders, and picks the status icon, background and
 * label from two status IDs. The Filter builds a matching subset on a worker thread;
 * publishResults then swaps listFiltered, reports it to the fragment and redraws every row.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryAllOrdersItemOnClickListner;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.fragments.AllOrdersFragment;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;

public class AllOrdersAdapter extends RecyclerView.Adapter<AllOrdersAdapter.FinishedJobsViewHolder> implements Filterable {

    /**
     * Full, unfiltered job list. The filter always searches this list rather than listFiltered, so
     * each new query starts from every job.
     */
    public List<DeliveryJobsModel> list;
    /**
     * Rows that are shown and tapped. It shares the caller's list object until the first filter
     * result replaces it.
     */
    public List<DeliveryJobsModel> listFiltered;
    DeliveryItemOnClickListner deliveryItemOnClickListner;
    DeliveryAllOrdersItemOnClickListner deliveryAllOrdersItemOnClickListner;
    Context context;

    /**
     * The one fragment is stored under both listener types. deliveryItemOnClickListner receives
     * filter results through UpdateView, and deliveryAllOrdersItemOnClickListner receives card
     * taps.
     */
    public AllOrdersAdapter(Context context, List<DeliveryJobsModel> list, AllOrdersFragment deliveryItemOnClickListner) {
        this.context = context;
        this.list = list;
        this.listFiltered = list;
        this.deliveryItemOnClickListner = deliveryItemOnClickListner;
        this.deliveryAllOrdersItemOnClickListner = deliveryItemOnClickListner;
    }

    @NonNull
    public FinishedJobsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_jobs_cardview, viewGroup, false);
        return new FinishedJobsViewHolder(view);
    }

    /**
     * Each field is set in its own try block, so one bad value puts a placeholder in that view
     * alone and the rest of the card still fills. Missing values show "N/A"; a throw shows " -- "
     * or "---". Every branch writes a value, which matters because views are reused from other
     * rows.
     */
    public void onBindViewHolder(@NonNull FinishedJobsViewHolder finishedJobsViewHolder, int i) {
        try {
            try {
                // The text "null" is treated the same as a missing value.
                if (listFiltered.get(i).getTracking_No() == null || "null".equals(listFiltered.get(i).getTracking_No())) {
                    finishedJobsViewHolder.trackingNumber.setText("N/A");
                } else {
                    finishedJobsViewHolder.trackingNumber.setText("" + listFiltered.get(i).getTracking_No());
                }

            } catch (Exception e) {
                e.printStackTrace();
                finishedJobsViewHolder.trackingNumber.setText(" -- ");
            }

            try {
                if (listFiltered.get(i).getRecipient_Name() == null || "null".equals(listFiltered.get(i).getRecipient_Name())) {
                    finishedJobsViewHolder.tvRecpNameFinished.setText("N/A");
                } else {
                    // toString().trim() drops leading and trailing spaces before display.
                    finishedJobsViewHolder.tvRecpNameFinished.setText("" + listFiltered.get(i).getRecipient_Name().toString().trim());
                }

            } catch (Exception e) {
                e.printStackTrace();
                finishedJobsViewHolder.tvRecpNameFinished.setText(" -- ");
            }


            try {
                if (listFiltered.get(i).getBarcode() == null || "null".equals(listFiltered.get(i).getBarcode())) {
                    finishedJobsViewHolder.tvBarcodeNumber.setText("N/A");
                } else {
                    finishedJobsViewHolder.tvBarcodeNumber.setText("" + listFiltered.get(i).getBarcode());
                }

            } catch (Exception e) {

                finishedJobsViewHolder.tvBarcodeNumber.setText("---");
                e.printStackTrace();

            }


            try {
                // Only a real null counts as missing here. Any other value gets the "AED" prefix
                // and two spaces, so 150 shows as "AED  150".
                if (listFiltered.get(i).getCostOfGoods() == null) {
                    finishedJobsViewHolder.tvCOD.setText("N/A");
                } else {
                    finishedJobsViewHolder.tvCOD.setText("AED" + "  " + listFiltered.get(i).getCostOfGoods());
                }
            } catch (Exception e) {

                finishedJobsViewHolder.tvCOD.setText("---");
                e.printStackTrace();

            }



            /*Set Job Code Number*/

            try {
                if (listFiltered.get(i).getJobCode() == null || "null".equals(listFiltered.get(i).getJobCode())) {
                    finishedJobsViewHolder.serialNumber.setText("N/A");
                } else {
                    finishedJobsViewHolder.serialNumber.setText("" + listFiltered.get(i).getJobCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishedJobsViewHolder.serialNumber.setText(" -- ");
            }

            /*setAddress Recp*/
            try {
                if (listFiltered.get(i).getRecipient_Address() == null || "null".equals(listFiltered.get(i).getRecipient_Address())) {
                    finishedJobsViewHolder.tvAddress.setText("N/A");
                } else {
                    finishedJobsViewHolder.tvAddress.setText("" + listFiltered.get(i).getRecipient_Address().toString().trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishedJobsViewHolder.tvAddress.setText(" -- ");
            }


            try {
                if (listFiltered.get(i).getTrackingStatus() == null || "null".equals(listFiltered.get(i).getTrackingStatus())) {
                    finishedJobsViewHolder.tvStatus.setText("N/A");
                } else {
                    finishedJobsViewHolder.tvStatus.setText("" + listFiltered.get(i).getTrackingStatus());
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishedJobsViewHolder.tvStatus.setText(" -- ");
            }


            // GetDateFormat throws on a null or malformed date, and the catch then shows " -- ".
            try {
                String formateDate = GetDateFormat(listFiltered.get(i).getCreatedOn());
                finishedJobsViewHolder.tvPlacedDateAllOrders.setText(formateDate);
            } catch (Exception e) {
                e.printStackTrace();
                finishedJobsViewHolder.tvPlacedDateAllOrders.setText(" -- ");
            }

            try {
                // The tracking status ID is checked first, so 5 wins over any shipment job status.
                // Only then does shipment job status 3, then 2, pick the style; any other value
                // falls back to pending. Each branch sets background, icon and label together, so
                // a reused row keeps nothing from before. Example: tracking status 4 with job
                // status 3 gets ic_action_attempted and tobefinished_job_number.
                if (listFiltered.get(i).getTrackingStatusID() == 5) {
                    finishedJobsViewHolder.serialNumber.setBackgroundResource(R.drawable.finished_job_number);
                    finishedJobsViewHolder.ivallordersStatusIcon.setBackgroundResource(R.drawable.ic_action_delivered);
                    finishedJobsViewHolder.tvAllJobsStatus.setText("" + context.getResources().getString(R.string.dlivrd));

                } else if (listFiltered.get(i).getShipmentDeliveryJobStatusID() == 3) {
                    finishedJobsViewHolder.serialNumber.setBackgroundResource(R.drawable.tobefinished_job_number);
                    finishedJobsViewHolder.ivallordersStatusIcon.setBackgroundResource(R.drawable.ic_action_attempted);
                    finishedJobsViewHolder.tvAllJobsStatus.setText("" + context.getResources().getString(R.string.atmptd));

                } else if (listFiltered.get(i).getShipmentDeliveryJobStatusID() == 2) {
                    finishedJobsViewHolder.serialNumber.setBackgroundResource(R.drawable.delivery_job_started);
                    finishedJobsViewHolder.ivallordersStatusIcon.setBackgroundResource(R.drawable.ic_action_assigned);
                    finishedJobsViewHolder.tvAllJobsStatus.setText("" + context.getResources().getString(R.string.started));

                } else {
                    finishedJobsViewHolder.serialNumber.setBackgroundResource(R.drawable.delivery_job_number);
                    finishedJobsViewHolder.ivallordersStatusIcon.setBackgroundResource(R.drawable.ic_action_assigned);
                    finishedJobsViewHolder.tvAllJobsStatus.setText("" + context.getResources().getString(R.string.pending));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener replaces the old one on each bind. It reads listFiltered at tap time, at
        // the position the row was bound with.
        finishedJobsViewHolder.itemCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeliveryJobsModel deliveryJobsModel = listFiltered.get(i);
                deliveryAllOrdersItemOnClickListner.onDeliveryItemClickAllOrdersDetails(deliveryJobsModel);
            }
        });
    }

    /**
     * Reorders the date part of a "YYYY-MM-DDThh:mm..." string into "DD/MM/YYYY". Splitting on "T"
     * keeps the left part, splitting that on "-" gives year, month and day, and these are joined
     * in reverse. A null string throws NullPointerException, and fewer than three dash parts throw
     * ArrayIndexOutOfBoundsException; the caller catches both.
     */
    private String GetDateFormat(String string) {
        String[] outerDate = string.split("T");
        String[] dates = outerDate[0].split("-");
        String formateDate = dates[2] + "/" + dates[1] + "/" + dates[0];
        return formateDate;
    }

    /**
     * Returns zero when no full list was given; otherwise returns the number of filtered rows.
     */
    public int getItemCount() {
        if (list != null) {
            return listFiltered.size();
        }
        return 0;
    }

    /**
     * Each call builds a new Filter that reads the adapter's current list.
     */
    public Filter getFilter() {
        return new Filter() {

            protected FilterResults performFiltering(CharSequence charSequence) {
                // Built here, on the worker thread, into a local: the shown list changes only in
                // publishResults, on the main thread.
                List<DeliveryJobsModel> found;
                // An empty query restores every job by handing back the full list object itself.
                if (charSequence.toString().isEmpty()) {
                    found = list;
                } else {
                    ArrayList<DeliveryJobsModel> arrayList = new ArrayList<>();
                    for (DeliveryJobsModel model : list) {
                        // Case-sensitive substring match on the tracking number; jobs without one
                        // never match. For example, query "12" keeps "AB1234" but not "ab21".
                        if (model.getTracking_No() != null && model.getTracking_No().contains(charSequence)) {
                            arrayList.add(model);
                        }
                    }
                    found = arrayList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            // Runs on the main thread after performFiltering. listFiltered is replaced before the
            // fragment is told and before notifyDataSetChanged, so both the fragment and the
            // redraw see the new rows.
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                listFiltered = (ArrayList) filterResults.values;
                deliveryItemOnClickListner.UpdateView(listFiltered);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each card's views once per inflation, so binding only sets values.
     */
    public class FinishedJobsViewHolder extends RecyclerView.ViewHolder {
        TextView trackingNumber;
        TextView tvAddress;
        TextView tvBarcodeNumber;
        TextView tvCOD;
        TextView tvStatus;
        TextView tvRecpNameFinished;
        TextView serialNumber;
        TextView tvPlacedDateAllOrders;
        ImageView ivallordersStatusIcon;
        TextView tvAllJobsStatus;
        CardView itemCard;

        public FinishedJobsViewHolder(@NonNull View view) {
            super(view);
            this.trackingNumber = view.findViewById(R.id.tvTrackingNoJobAllorders);
            this.tvAddress = view.findViewById(R.id.tvAllOrdersDeliveryAddress);
            this.tvBarcodeNumber = view.findViewById(R.id.tvBarcodeNumberAllorders);
            this.tvCOD = view.findViewById(R.id.tvCODAllOrders);
            this.tvStatus = view.findViewById(R.id.tvStatusAllOrders);
            this.tvRecpNameFinished = view.findViewById(R.id.tvRecpNameAllOrders);
            this.serialNumber = view.findViewById(R.id.tvJobSerialAll);
            this.tvPlacedDateAllOrders = view.findViewById(R.id.tvPlacedDateAllOrders);
            this.ivallordersStatusIcon = view.findViewById(R.id.ivallordersStatusIcon);
            this.tvAllJobsStatus = view.findViewById(R.id.tvAllJobsStatus);
            this.itemCard = view.findViewById(R.id.card_viewItemAllOrders);

        }
    }
}
