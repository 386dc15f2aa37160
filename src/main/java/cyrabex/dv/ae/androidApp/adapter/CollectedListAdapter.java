/*
 * Lists collected delivery jobs as cards that can be narrowed by tracking number. Rows are drawn
 * from listFiltered, which starts as the full list. A Filter result replaces it on the main
 * thread, and the new list is then passed to the fragment through UpdateView. Tapping a card
 * passes that job to the fragment's onDeliveryItemClick.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.fragments.CollectedJobsFragment;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class CollectedListAdapter extends RecyclerView.Adapter<CollectedListAdapter.DeliveryJobsViewHolder> implements Filterable {

    public List<DeliveryJobsModel> list;
    public List<DeliveryJobsModel> listFiltered;
    DeliveryItemOnClickListner deliveryItemOnClickListner;

    /**
     * The fragment serves as both the tap listener and the filter-result listener. Both lists
     * begin as the caller's list object.
     */
    public CollectedListAdapter(List<DeliveryJobsModel> list, CollectedJobsFragment deliveryItemOnClickListner) {
        this.list = list;
        this.listFiltered = list;
        this.deliveryItemOnClickListner = deliveryItemOnClickListner;
    }

    @NonNull
    public DeliveryJobsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.finshed_jobs_itemviewreviveright, viewGroup, false);
        return new DeliveryJobsViewHolder(view);
    }

    /**
     * Fields are set one per try block, so a failure affects only that view. Views are reused
     * across rows, so each one is written on every bind.
     */
    public void onBindViewHolder(@NonNull DeliveryJobsViewHolder deliveryJobsViewHolder, int i) {
        try {


            // String concatenation turns a null tracking number into the text "null"; no
            // placeholder is used for this field.
            deliveryJobsViewHolder.trackingNumber.setText("" + listFiltered.get(i).getTracking_No());

            try {
                if (listFiltered.get(i).getBarcode() == null || "null".equals(listFiltered.get(i).getBarcode())) {
                    deliveryJobsViewHolder.tvBarcodeNumber.setText("N/A");
                } else {
                    deliveryJobsViewHolder.tvBarcodeNumber.setText("" + listFiltered.get(i).getBarcode());
                }

            } catch (Exception e) {

                deliveryJobsViewHolder.tvBarcodeNumber.setText("---");
                e.printStackTrace();

            }


            try {


                // A job without a cost shows "---", as when reading the row fails.
                deliveryJobsViewHolder.tvCOD.setText(listFiltered.get(i).getCostOfGoods() == null ? "---"
                        : "AED" + "  " + listFiltered.get(i).getCostOfGoods());

            } catch (Exception e) {

                deliveryJobsViewHolder.tvCOD.setText("---");
                e.printStackTrace();

            }

            try {
                // Only a real null shows "---" here; the text "null" is displayed as it is.
                if (listFiltered.get(i).getTrackingStatus() == null) {
                    deliveryJobsViewHolder.tvStatus.setText("---");
                } else {
                    deliveryJobsViewHolder.tvStatus.setText("" + listFiltered.get(i).getTrackingStatus());
                }
            } catch (Exception e) {

                deliveryJobsViewHolder.tvStatus.setText("---");
                e.printStackTrace();

            }
            /*Set Job Code Number*/

            try {


                // Set before the "--" check further down, which may then restyle this same view.
                deliveryJobsViewHolder.serialNumber.setText("" + listFiltered.get(i).getJobCode());

            } catch (Exception e) {

                // Reached only by a throw such as a bad position; a null job code shows as "null".
                deliveryJobsViewHolder.serialNumber.setText("--");

            }
            /*setRecipientName*/


            try {


                // Concatenation shows a null recipient name as "null".
                deliveryJobsViewHolder.tvRecpNameFinished.setText("" + listFiltered.get(i).getRecipient_Name());

            } catch (Exception e) {

                deliveryJobsViewHolder.tvRecpNameFinished.setText("--");

            }

            /*setAddress Recp*/
            try {


                // Filled from getName(), trimmed. A null name throws in toString(), and the catch
                // shows " ---".
                deliveryJobsViewHolder.tvAddress.setText("" + listFiltered.get(i).getName().toString().trim());

            } catch (Exception e) {

                deliveryJobsViewHolder.tvAddress.setText(" ---");

            }
            try {
                // A job code that trims to "--" gets the finished_job_number background. A null
                // job code throws here; the exception is logged and a toast reading "error " is
                // shown.
                if (listFiltered.get(i).getJobCode().toString().trim().equals("--")) {
                    deliveryJobsViewHolder.serialNumber.setBackgroundResource(R.drawable.finished_job_number);
                    deliveryJobsViewHolder.serialNumber.setText("" + "--");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.showToast("error "  );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaced on each bind. It reads listFiltered at tap time, at the bound position.
        deliveryJobsViewHolder.itemCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeliveryJobsModel deliveryJobsModel = listFiltered.get(i);
                deliveryItemOnClickListner.onDeliveryItemClick(deliveryJobsModel);
            }
        });
    }

    /**
     * Turns "YYYY-MM-DDThh:mm..." into "DD/MM/YYYY" by splitting on "T", then on "-", and joining
     * day, month and year. Null or short input throws.
     */
    private String GetDateFormat(String string) {
        String[] outerDate = string.split("T");
        String[] dates = outerDate[0].split("-");
        String formateDate = dates[2] + "/" + dates[1] + "/" + dates[0];
        return formateDate;
    }

    /**
     * Returns zero when no full list was given; otherwise returns the filtered row count.
     */
    public int getItemCount() {
        if (list != null) {
            return listFiltered.size();
        }
        return 0;
    }

    public Filter getFilter() {
        return new Filter() {

            protected FilterResults performFiltering(CharSequence charSequence) {
                // Built here, on the worker thread, into a local: the shown list changes only in
                // publishResults, on the main thread.
                List<DeliveryJobsModel> found;
                // An empty query hands back the full list object, showing every job again.
                if (charSequence.toString().isEmpty()) {
                    found = list;
                } else {
                    ArrayList<DeliveryJobsModel> arrayList = new ArrayList<>();
                    for (DeliveryJobsModel model : list) {
                        // Case-sensitive substring match on the tracking number; jobs with a null
                        // tracking number are skipped.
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

            // Runs on the main thread: swaps the shown rows, tells the fragment, then redraws
            // every row.
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                listFiltered = (ArrayList) filterResults.values;
                deliveryItemOnClickListner.UpdateView(listFiltered);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches each card's views once per inflation, so binding only sets text and listeners.
     */
    public class DeliveryJobsViewHolder extends RecyclerView.ViewHolder {
        public TextView trackingNumber;
        public TextView tvAddress;
        public TextView tvBarcodeNumber;
        public TextView tvCOD;
        public TextView tvStatus;
        public TextView tvRecpNameFinished;
        public TextView serialNumber;
        public CardView itemCard;

        public DeliveryJobsViewHolder(@NonNull View view) {
            super(view);
            this.trackingNumber = view.findViewById(R.id.tvTrackingNoJobFinished);
            this.tvAddress = view.findViewById(R.id.tvAddressFinished);
            this.tvBarcodeNumber = view.findViewById(R.id.tvBarcodeNumberFinished);
            this.tvCOD = view.findViewById(R.id.tvCODFinished);
            this.tvStatus = view.findViewById(R.id.tvStatus);
            this.tvRecpNameFinished = view.findViewById(R.id.tvRecpNameFinished);
            this.serialNumber = view.findViewById(R.id.tvJobSerialFinished);
            this.itemCard = view.findViewById(R.id.card_viewItemFinished);

        }
    }
}
