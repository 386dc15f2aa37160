/*
 * Feeds a RecyclerView of delivery jobs in two modes chosen by isFilter. In header mode the rows
 * are a Started header, a Pending header and then jobs read from the caller's list with an index
 * shifted by one. In filter mode the rows are a flat run of jobs from filterList. getFilter
 * searches tracking numbers in realListonly, stores the matches in filterList, picks the mode and
 * refreshes the whole list, so getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder must all read the same mode. Tapping a job row hands its model to the click
 * listener.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.annotation.SuppressLint;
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
import cyrabex.dv.ae.androidApp.fragments.ActiveJobsFragment;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

/**
 * Rows come in three view types, and the two header types appear only while isFilter is 0.
 */
public class DeliveryCreatedOnlyListAdaptor extends  RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder compares against,
     * so both must keep using the same numbers.
     */
    private static final int TYPE_HEADER_STARTED = 0;
    private static int TYPE_HEADER_SECOND_CRATED = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * deliveryJobs, list and listFiltered all hold the caller's list itself rather than a copy, so
     * header mode shows later changes the caller makes to that list.
     */
    public List<DeliveryJobsModel> deliveryJobs;
    public List<DeliveryJobsModel> list;
    public List<DeliveryJobsModel> listFiltered;
    /**
     * Holds the jobs whose code is not "dummy" in any letter case and is filled only in the
     * constructor. Every non-empty search scans this list, so jobs added to the caller's list
     * afterwards never appear in search results.
     */
    public List<DeliveryJobsModel> realListonly = new ArrayList<>();
    /**
     * These are the rows of filter mode. The list starts with the same jobs as realListonly and is
     * replaced by each published filter result.
     */
    public List<DeliveryJobsModel> filterList = new ArrayList<>();
    Context context;
    DeliveryItemOnClickListner deliveryItemOnClickListner;
    private LayoutInflater inflater;
    private String titleCreated = "Pending";
    private String titleStarted = "Started";
    /**
     * 0 selects header mode, with two header rows and jobs taken from deliveryJobs at position
     * minus one. 1 selects flat mode, with jobs taken from filterList at their own position.
     * publishResults is the only method here that changes it.
     */
    int isFilter = 0;


    /**
     * The listener parameter is typed as the fragment but stored as a DeliveryItemOnClickListner,
     * so the fragment must implement that interface.
     */
    public DeliveryCreatedOnlyListAdaptor(Context context, List<DeliveryJobsModel> deliveryJobsModelsList, ActiveJobsFragment deliveryItemOnClickListner) {
        super();
        this.context = context;
        this.deliveryJobs = deliveryJobsModelsList;
        this.list = deliveryJobsModelsList;
        this.listFiltered = deliveryJobsModelsList;
        this.deliveryItemOnClickListner = deliveryItemOnClickListner;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < deliveryJobsModelsList.size(); i++){
            try {
                // toLowerCase makes the dummy check ignore case. A job whose code is null throws
                // here, is logged, and lands in neither search list, the same as a dummy job.
                if (deliveryJobsModelsList.get(i).getJobCode().toLowerCase().equals("dummy")){
                    // dummy jobs are left out of the searchable lists
                }else {
                    filterList.add(deliveryJobsModelsList.get(i));
                    realListonly.add(deliveryJobsModelsList.get(i));
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }

        }
    }

    /**
     * Header mode maps view types 0, 1 and 2 to the Started header, the Pending header and a job
     * card. Flat mode inflates a job card for any type. getItemViewType only returns 0, 1 or 2, so
     * the exception at the end is reached only if isFilter holds a value other than 0 or 1.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isFilter == 0) {
            if (viewType == TYPE_HEADER_STARTED) {
                View view = inflater.inflate(R.layout.headerstarted, parent, false);
                return new HeaderViewStarted(view);
            } else if (viewType == TYPE_HEADER_SECOND_CRATED) {
                View view = inflater.inflate(R.layout.headercreated, parent, false);
                return new HeaderViewCreated(view);
            } else if (viewType == TYPE_ITEM) {
                View view = inflater.inflate(R.layout.item_cardview_myjobsreviveright, parent, false);
                return new DeliveryJobsViewHolder(view);

            }
        } else if (isFilter == 1) {
            View view = inflater.inflate(R.layout.item_cardview_myjobsreviveright, parent, false);
            return new DeliveryJobsViewHolder(view);
        }
        throw new RuntimeException("No match for " + viewType + ".");
    }

    /**
     * Binds a row from whichever list the current mode reads. Each field is set in its own try, so
     * a missing value shows "---" in that field without blanking the rest of the card. Status ID 2
     * gets the started badge, background and truck icon, and any other status gets the pending
     * look.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header titles are read from string resources on every bind, so they follow the current
        // locale. The field defaults are replaced before they are ever shown.
        titleCreated = context.getResources().getString(R.string.pending) + "";
        titleStarted = context.getResources().getString(R.string.started) + "";
        if (isFilter == 0) {
            try {
                if (holder instanceof HeaderViewStarted) {
                    ((HeaderViewStarted) holder).tvTitle.setText(titleStarted + "");

                } else if (holder instanceof HeaderViewCreated) {
                    ((HeaderViewCreated) holder).tvTitle.setText(titleCreated + "");

                } else if (holder instanceof DeliveryJobsViewHolder) {

                    // adapter positions are shifted by one against the job list
                    final int pos = position - 1;
                    // Both branches set the card visible, so a recycled holder always shows its
                    // card.
                    if (pos == 0) {
                        ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                    } else {
                        ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                    }
                    // Worked example: with four jobs getItemCount returns 5. Positions 0 and 1 are
                    // headers, and positions 2, 3 and 4 bind jobs 1, 2 and 3 of deliveryJobs.
                    try {
                        if (deliveryJobs.get(pos).getShipmentDeliveryJobStatusID() == 2) {

                            ((DeliveryJobsViewHolder) holder).serialNumber.setBackgroundResource(R.drawable.delivery_job_started);
                            ((DeliveryJobsViewHolder) holder).relItemA.setBackgroundResource(R.drawable.delivery_started_bg);
                            ((DeliveryJobsViewHolder) holder).ivBurjA.setImageResource(R.drawable.truck);
                        } else {
                            ((DeliveryJobsViewHolder) holder).serialNumber.setBackgroundResource(R.drawable.delivery_job_number);
                            ((DeliveryJobsViewHolder) holder).relItemA.setBackgroundResource(R.drawable.delivery_pending_bg);
                            ((DeliveryJobsViewHolder) holder).ivBurjA.setImageResource(R.drawable.burjalarab);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {


                        ((DeliveryJobsViewHolder) holder).trackingNumber.setText(deliveryJobs.get(pos).getTracking_No() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).trackingNumber.setText("---");

                    }
                    try {


                        ((DeliveryJobsViewHolder) holder).serialNumber.setText(deliveryJobs.get(pos).getJobCode() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).serialNumber.setText("---");
                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvAddress.setText(deliveryJobs.get(pos).getName().toString().trim() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvAddress.setText("---");
                    }
                    try {
                        // A barcode stored as the literal text "null" is treated like a real null
                        // and shown as N/A.
                        if (deliveryJobs.get(pos).getBarcode() == null || "null".equals(deliveryJobs.get(pos).getBarcode())) {
                            ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("N/A");
                        } else {
                            ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText(deliveryJobs.get(pos).getBarcode() + "");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("---");

                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvCOD.setText(deliveryJobs.get(pos).getCostOfGoods() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvCOD.setText("---");
                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvRecpName.setText(deliveryJobs.get(pos).getRecipient_Name().toString().trim() + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvRecpName.setText("---");

                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvStatus.setText(deliveryJobs.get(pos).getTrackingStatus().toString().trim() + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvStatus.setText("---");
                    }
                    ((DeliveryJobsViewHolder) holder).itemCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the position captured when the row was bound, which gives the
                            // same job as pos.
                            DeliveryJobsModel deliveryJobsModelNew = deliveryJobs.get(position - 1);
                            deliveryItemOnClickListner.onDeliveryItemClick(deliveryJobsModelNew);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure not caught by a field's own try ends up here. The toast names the
                // job by its tracking number through the same position-minus-one index.
                CommonUtil.showToast("problem in " + deliveryJobs.get(position - 1).getTracking_No());

            }
        } else if (isFilter == 1) {
            if (holder instanceof DeliveryJobsViewHolder) {

                // Flat mode has no headers, so position indexes filterList directly. Both branches
                // set the card visible.
                if (position == 0) {
                    ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                } else {
                    ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                }
                try {
                    if (filterList.get(position).getShipmentDeliveryJobStatusID() == 2) {

                        ((DeliveryJobsViewHolder) holder).serialNumber.setBackgroundResource(R.drawable.delivery_job_started);
                        ((DeliveryJobsViewHolder) holder).relItemA.setBackgroundResource(R.drawable.delivery_started_bg);
                        ((DeliveryJobsViewHolder) holder).ivBurjA.setImageResource(R.drawable.truck);
                    } else {
                        ((DeliveryJobsViewHolder) holder).serialNumber.setBackgroundResource(R.drawable.delivery_job_number);
                        ((DeliveryJobsViewHolder) holder).relItemA.setBackgroundResource(R.drawable.delivery_pending_bg);
                        ((DeliveryJobsViewHolder) holder).ivBurjA.setImageResource(R.drawable.burjalarab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ((DeliveryJobsViewHolder) holder).trackingNumber.setText(filterList.get(position).getTracking_No() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).trackingNumber.setText("---");

                }

                try {
                    ((DeliveryJobsViewHolder) holder).serialNumber.setText(filterList.get(position).getJobCode() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).serialNumber.setText("---");

                }
                try {
                    ((DeliveryJobsViewHolder) holder).tvAddress.setText(filterList.get(position).getName().toString().trim() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvAddress.setText("---");

                }
                try {
                    if (filterList.get(position).getBarcode() == null || "null".equals(filterList.get(position).getBarcode())) {
                        ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("N/A");
                    } else {
                        ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText(filterList.get(position).getBarcode() + "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("---");

                }
                try {

                    ((DeliveryJobsViewHolder) holder).tvCOD.setText(filterList.get(position).getCostOfGoods() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvCOD.setText("---");
                }
                try {
                    ((DeliveryJobsViewHolder) holder).tvStatus.setText(filterList.get(position).getTrackingStatus() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvStatus.setText("---");
                }
                try {
                    ((DeliveryJobsViewHolder) holder).tvRecpName.setText(filterList.get(position).getRecipient_Name().toString().trim() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvRecpName.setText("---");

                }
                ((DeliveryJobsViewHolder) holder).itemCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the filterList field at click time. A later filter result replaces
                        // that field, and notifyDataSetChanged then rebinds the rows against the
                        // new list.
                        DeliveryJobsModel deliveryJobsModelNew = filterList.get(position);
                        deliveryItemOnClickListner.onDeliveryItemClick(deliveryJobsModelNew);
                    }
                });
            }
        }
    }

    /**
     * Reorders a date-time string of the form yyyy-MM-ddThh:mm into dd/MM/yyyy. The part before
     * the first T is split on hyphens, and the three pieces are joined in reverse order. Input
     * with fewer than two hyphens before the T throws ArrayIndexOutOfBoundsException, and null
     * input throws NullPointerException.
     */
    private String GetDateFormat(String sDateTime) {
        String[] c = sDateTime.split("T");
        String showdate = c[0];
        String[] split = showdate.split("-");
        return split[2] + "/" + split[1] + "/" + split[0];
    }

    /**
     * Must agree with getItemCount and onCreateViewHolder. In header mode the first two positions
     * are headers and every later position is a job row; flat mode has only job rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFilter == 0) {
            if (position == 0) {
                return TYPE_HEADER_STARTED;
            } else if (position == 1) {
                return TYPE_HEADER_SECOND_CRATED;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Header mode shows deliveryJobs.size() + 1 rows. That is two headers plus size minus one
     * jobs, because position p shows job p - 1 and position 1 is a header. An empty job list still
     * yields one row, the Started header, and a list of one job yields only the two headers.
     */
    @Override
    public int getItemCount() {
        if (isFilter == 0) {
            if (deliveryJobs.size() == 0) {
                return 1;
            } else {
                return deliveryJobs.size() + 1;
            }
        } else if (isFilter == 1) {
            return filterList.size();
        } else {
            return deliveryJobs.size() + 1;
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering on a worker thread and
        // publishResults on the main thread. The matches are built into a local on the worker;
        // isFilter and filterList are written only in publishResults, on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query republishes the current filterList unchanged rather than
                // rebuilding it from realListonly, so after an earlier search it still holds that
                // search's matches.
                List<DeliveryJobsModel> found = filterList;
                // The constraint must be non-null, since toString is called on it both here and in
                // publishResults.
                if (!constraint.toString().isEmpty()) {
                    List<DeliveryJobsModel> filteredList = new ArrayList<>();
                    for (DeliveryJobsModel jobsModel : realListonly) {
                        // Matching is a case-sensitive substring test on the tracking number, and
                        // jobs with no tracking number never match. For example, the query "12"
                        // matches tracking numbers "A123" and "9120" but not "1-2".
                        if (jobsModel.getTracking_No() != null && jobsModel.getTracking_No().contains(constraint)) {
                            filteredList.add(jobsModel);
                        }
                    }
                    found = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults (CharSequence constraint, FilterResults results){
                // The cast holds because performFiltering publishes filterList or a new
                // ArrayList of matches.
                filterList = (ArrayList<DeliveryJobsModel>) results.values;
                // List.equals compares elements in order, and the matches keep realListonly's
                // order, so the lists are equal exactly when every job matched. In that case the
                // adapter stays in header mode instead of showing a flat list.
                if (constraint.toString().isEmpty() || filterList.equals(realListonly)) {
                    isFilter = 0;
                } else {
                    isFilter = 1;
                }
                // The listener receives filterList as it has just been published, in either mode,
                // before the rows are refreshed.
                deliveryItemOnClickListner.UpdateSpecialAdaptorView(filterList);

                // A full refresh is needed because switching mode changes the row count, the view
                // types and which list the rows read from.
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Holds the views of one job card. They are looked up once when the holder is created, so
     * binding does not search the view tree again.
     */
    public class DeliveryJobsViewHolder extends RecyclerView.ViewHolder {

        public TextView trackingNumber, tvAddress, tvBarcodeNumber, tvCOD, tvStatus, tvRecpName, serialNumber;
        public RelativeLayout relItemA;
        public CardView itemCard;
        public ImageView ivBurjA;


        public DeliveryJobsViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            trackingNumber = itemView
                    .findViewById(R.id.tvTrackingNoJob);
            tvAddress = itemView
                    .findViewById(R.id.tvAddress);
            tvBarcodeNumber = itemView
                    .findViewById(R.id.tvBarcodeNumber);
            tvCOD = itemView
                    .findViewById(R.id.tvCOD);
            tvStatus = itemView
                    .findViewById(R.id.tvStatus);
            tvRecpName = itemView
                    .findViewById(R.id.tvRecpName);
            relItemA = itemView
                    .findViewById(R.id.relItemA);
            serialNumber = itemView
                    .findViewById(R.id.tvJobSerial);
            ivBurjA = itemView
                    .findViewById(R.id.ivBurjA);

            itemCard = itemView
                    .findViewById(R.id.card_viewItem);


        }
    }

    /**
     * Holder for the Started header row, which is created only in header mode, for view type 0 at
     * position 0.
     */
    public class HeaderViewStarted extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public HeaderViewStarted(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            tvTitle = itemView
                    .findViewById(R.id.tvHeaderStartedRv);
        }
    }

    /**
     * Holder for the Pending header row, which is created only in header mode, for view type 1 at
     * position 1.
     */
    public class HeaderViewCreated extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public HeaderViewCreated(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            tvTitle = itemView
                    .findViewById(R.id.tvHeaderCreatedRv);
        }
    }

}
