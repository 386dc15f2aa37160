/*
 * Feeds a RecyclerView of active delivery jobs in one of two modes, chosen by isFilter. In the
 * default mode, row 0 is the started-section header and the row at the offset passed to the
 * constructor is the pending-section header. Every other row in that mode shows deliveryJobs at
 * index position - 1. In search mode the rows are just filterList, with no headers. The
 * constructor copies every job whose code is not "dummy" into the search lists; getFilter narrows
 * those lists by tracking number, switches the mode and passes the result to the fragment, which
 * also receives each tapped job.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.fragments.ActiveJobsFragment;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;

public class DeliveryActiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Set to the fragment given to the constructor; it gets card taps through onDeliveryItemClick
     * and each search result through UpdateView.
     */
    DeliveryItemOnClickListner deliveryItemOnClickListner;
    private static final int TYPE_HEADER = 0;
    /**
     * Row position of the second header in the default mode. The field is static but not final, so
     * each constructor call overwrites it and every adapter instance reads the value last written.
     */
    private static int TYPE_HEADER_SECOND = 0;
    private static final int TYPE_ITEM = 1;
    // The second header's own view type, so its holder is never reused for a job card.
    private static final int TYPE_HEADER_CREATED = 2;

    /**
     * The caller's list, held by reference and not copied; the default mode reads it directly, so
     * outside changes to it show up on the next bind.
     */
    public List<DeliveryJobsModel> deliveryJobs;
    /**
     * Rows shown in search mode. It starts as the non-dummy jobs and is replaced by publishResults
     * with each result.
     */
    public List<DeliveryJobsModel> filterList = new ArrayList<>();
    /**
     * The pool every non-empty query searches; nothing after the constructor adds to it or
     * reassigns it.
     */
    public List<DeliveryJobsModel> realListonly = new ArrayList<>();
    /**
     * Defaults only; onCreateViewHolder replaces both titles with string resources before any
     * header is bound.
     */
    private String titleCreated = "Pending";
    private String titleStarted = "Started";
    List<DeliveryJobsModel> created = new ArrayList<>();
    List<DeliveryJobsModel> started = new ArrayList<>();
    /**
     * 0 means the sectioned default mode and 1 means flat search results; only publishResults
     * changes it.
     */
    int isFilter = 0;

    public DeliveryActiveListAdapter(Context context, List<DeliveryJobsModel> deliveryJobs, int TYPE_HEADER_SECOND, ActiveJobsFragment activeJobsFragment) {
        this.mContext = context;
        this.deliveryJobs = deliveryJobs;

        // When a job throws here, for example because its job code is null, the exception is
        // logged and that job is left out of both lists while the loop goes on to the next one.
        for (int i = 0; i < deliveryJobs.size(); i++) {
            try {
                if (deliveryJobs.get(i).getJobCode().toLowerCase().equals("dummy")) {
                    // dummy jobs are left out of the searchable lists
                } else {
                    this.filterList.add(this.deliveryJobs.get(i));
                    this.realListonly.add(this.deliveryJobs.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Written through this, but the field is static, so this sets the shared class-wide value.
        this.TYPE_HEADER_SECOND = TYPE_HEADER_SECOND;
        this.deliveryItemOnClickListner = activeJobsFragment;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The titles are reread each time a holder is created; the bind step uses whatever values
        // were read last.
        titleCreated = ""+mContext.getResources().getString(R.string.pending);
        titleStarted = ""+mContext.getResources().getString(R.string.started);
        // The same view type can yield a different holder class depending on the mode at creation
        // time.
        if (isFilter == 0) {
            if (viewType == TYPE_HEADER) {
                // With no started jobs the offset is 0 and the second header goes right under the
                // first one, at position 1.
                if (TYPE_HEADER_SECOND == 0) {
                    TYPE_HEADER_SECOND = 1;
                }
                View v = inflater.inflate(R.layout.headerstarted, parent, false);
                return new HeaderViewStarted(v);
            } else if (viewType == TYPE_HEADER_CREATED) {
                View v = inflater.inflate(R.layout.headercreated, parent, false);
                return new HeaderViewCreated(v);
            } else if (viewType == TYPE_ITEM) {

                View v = inflater.inflate(R.layout.item_cardview_myjobsreviveright, parent, false);
                return new DeliveryJobsViewHolder(v);
            }
        } else if (isFilter == 1) {

            // Search mode has no headers, so every view type gets a job card.
            View v = inflater.inflate(R.layout.item_cardview_myjobsreviveright, parent, false);
            return new DeliveryJobsViewHolder(v);

        }

        // Reached for a view type neither branch handles, or for an isFilter value other than 0 or
        // 1.
        throw new RuntimeException("No match for " + viewType + ".");
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (isFilter == 0) {
            try {
                if (holder instanceof HeaderViewStarted) {
                    ((HeaderViewStarted) holder).tvTitle.setText("" + titleStarted);
                } else if (holder instanceof HeaderViewCreated) {
                    ((HeaderViewCreated) holder).tvTitle.setText("" + titleCreated);
                } else if (holder instanceof DeliveryJobsViewHolder) {
                    if (position - 1 == 0) {
                        ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                    } else {
                        ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                    }

                    try {
                        // A status ID of 2 gives the card the started look, with the truck image.
                        // Any other value gives it the pending look.
                        if (deliveryJobs.get(position - 1).getShipmentDeliveryJobStatusID() == 2) {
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
                    // Each field sits in its own try, so a failing getter or a null value shows
                    // "---" in that field alone while the other fields still fill.
                    try {
                        ((DeliveryJobsViewHolder) holder).trackingNumber.setText("" + deliveryJobs.get(position - 1).getTracking_No());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).trackingNumber.setText("---");

                    }


                    try {
                        ((DeliveryJobsViewHolder) holder).serialNumber.setText("" + deliveryJobs.get(position - 1).getJobCode());

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).serialNumber.setText("---");

                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvAddress.setText("" + deliveryJobs.get(position - 1).getName().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvAddress.setText("---");
                    }
                    try {

                        // A missing barcode may arrive as null or as the literal text "null"; both
                        // show "N/A".
                        if (deliveryJobs.get(position - 1).getBarcode() != null && !"null".equals(deliveryJobs.get(position - 1).getBarcode())) {
                            ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("" + deliveryJobs.get(position - 1).getBarcode());
                        } else {
                            ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("N/A");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("---");

                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvCOD.setText("" + deliveryJobs.get(position - 1).getCostOfGoods());

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvCOD.setText("---");

                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvRecpName.setText("" + deliveryJobs.get(position - 1).getRecipient_Name().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvRecpName.setText("---");

                    }
                    try {
                        ((DeliveryJobsViewHolder) holder).tvStatus.setText("" + deliveryJobs.get(position - 1).getTrackingStatus().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((DeliveryJobsViewHolder) holder).tvStatus.setText("---");

                    }
                    ((DeliveryJobsViewHolder) holder).itemCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the value captured at bind time, so the tap resolves to
                            // the job that was bound to this card.
                            DeliveryJobsModel model = deliveryJobs.get(position - 1);
                            // focusIndex is written before the callback so the fragment can read
                            // it there. In this mode it indexes deliveryJobs.
                            DataConstants.focusIndex = position - 1;
                            deliveryItemOnClickListner.onDeliveryItemClick(model);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception not caught by a per-field try lands here, gets logged and is
                // reported in a toast with the row's tracking number.
                CommonUtil.showToast("problem in " + deliveryJobs.get(position - 1).getTracking_No());
            }


        } else if (isFilter == 1) {

            if (holder instanceof DeliveryJobsViewHolder) {
                if (position == 0) {
                    ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                } else {
                    ((DeliveryJobsViewHolder) holder).itemCard.setVisibility(View.VISIBLE);
                }

                try {
                    // Same card layout and status rule as the default mode, but the row index maps
                    // straight into filterList with no header offset.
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
                    ((DeliveryJobsViewHolder) holder).trackingNumber.setText("" + filterList.get(position).getTracking_No());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).trackingNumber.setText("---");

                }


                try {
                    ((DeliveryJobsViewHolder) holder).serialNumber.setText("" + filterList.get(position).getJobCode());

                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).serialNumber.setText("---");

                }
                try {
                    ((DeliveryJobsViewHolder) holder).tvAddress.setText("" + filterList.get(position).getName().toString().trim());

                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvAddress.setText("---");
                }

                try {
                    ((DeliveryJobsViewHolder) holder).tvRecpName.setText("" + filterList.get(position).getRecipient_Name().toString().trim());

                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvRecpName.setText("---");

                }
                try {
                    if (filterList.get(position).getBarcode() != null && !"null".equals(filterList.get(position).getBarcode())) {
                        ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("" + filterList.get(position).getBarcode());
                    } else {
                        ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvBarcodeNumber.setText("---");

                }
                try {
                    ((DeliveryJobsViewHolder) holder).tvStatus.setText("" + filterList.get(position).getTrackingStatus().toString().trim());

                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvStatus.setText("---");

                }
                try {
                    ((DeliveryJobsViewHolder) holder).tvCOD.setText("" + filterList.get(position).getCostOfGoods());

                } catch (Exception e) {
                    e.printStackTrace();
                    ((DeliveryJobsViewHolder) holder).tvCOD.setText("---");

                }

                ((DeliveryJobsViewHolder) holder).itemCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeliveryJobsModel model = filterList.get(position);
                        // Here focusIndex indexes filterList, not deliveryJobs, so the same number
                        // points at a different job depending on the mode.
                        DataConstants.focusIndex = position;
                        deliveryItemOnClickListner.onDeliveryItemClick(model);
                    }
                });
            }
        }
    }

    /**
     * Keeps the part before "T" and splits it on "-". The three parts come back in reverse order
     * joined by "/", so year-month-day becomes day/month/year. Input with fewer than three
     * dash-separated parts throws ArrayIndexOutOfBoundsException.
     */
    private String GetDateFormat(String dateTime) {

        String dateTimeArray[] = dateTime.split("T");
        String dateStr = dateTimeArray[0];
        String arr[] = dateStr.split("-");
        String strFormat = arr[2] + "/" + arr[1] + "/" + arr[0];
        return strFormat;
    }

    @Override
    public int getItemCount() {
        if (isFilter == 0) {
            // A null or empty job list still yields one row, the first header.
            if (deliveryJobs == null ) {
                return 1;

            } else if (deliveryJobs.size()==0){
                return 1;
            } else {
                // One extra row for the first header. The second header reuses the slot of
                // deliveryJobs at offset - 1. With 5 jobs and offset 3 there are 6 rows: header,
                // jobs 0 and 1, the pending header (job 2 is not drawn as a card), then jobs 3 and
                // 4.
                return deliveryJobs.size() + 1;
            }
        } else if (isFilter == 1) {
            // Only matches are counted; search mode has no header row.
            return filterList.size();
        } else {
            // Any other isFilter value is counted like the default mode.
            return deliveryJobs.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFilter == 0) {
            // This check comes first, so when the offset is still 0, row 0 is the started header.
            // onCreateViewHolder then moves the offset to 1 for the rows after it.
            if (position == 0) {
                return TYPE_HEADER;
            }
            // The row at the offset shows the second header.
            if (position == TYPE_HEADER_SECOND) {
                return TYPE_HEADER_CREATED;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Looks up every card view once per holder, so binding only sets text, images and backgrounds.
     */
    public class DeliveryJobsViewHolder extends RecyclerView.ViewHolder {

        public CardView itemCard;
        public RelativeLayout relItemA;
        public ImageView ivBurjA;
        public TextView trackingNumber,
                tvAddress,
                tvBarcodeNumber,
                tvCOD,
                tvStatus,
                tvRecpName,
                serialNumber;

        public DeliveryJobsViewHolder(View itemView) {
            super(itemView);
            trackingNumber = itemView.findViewById(R.id.tvTrackingNoJob);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvBarcodeNumber = itemView.findViewById(R.id.tvBarcodeNumber);
            tvCOD = itemView.findViewById(R.id.tvCOD);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvRecpName = itemView.findViewById(R.id.tvRecpName);
            serialNumber = itemView.findViewById(R.id.tvJobSerial);
            relItemA = itemView.findViewById(R.id.relItemA);
            ivBurjA = itemView.findViewById(R.id.ivBurjA);
            itemCard = itemView.findViewById(R.id.card_viewItem);
        }

    }

    /**
     * Holder for the row 0 header; its title is set on every bind.
     */
    public class HeaderViewStarted extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public HeaderViewStarted(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            tvTitle = itemView.findViewById(R.id.tvHeaderStartedRv);
        }
    }

    /**
     * Holder for the header at the offset row; it is kept apart from job cards by its own view
     * type.
     */
    public class HeaderViewCreated extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public HeaderViewCreated(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            tvTitle = itemView.findViewById(R.id.tvHeaderCreatedRv);
        }
    }


    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread. The matches are built into a local on the worker; isFilter and filterList are
        // written only in publishResults, on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query does no search and returns filterList as it stands, which may
                // still hold the previous matches.
                List<DeliveryJobsModel> found = filterList;
                if (!charSequence.toString().isEmpty()) {
                    List<DeliveryJobsModel> filteredList = new ArrayList<>();
                    for (DeliveryJobsModel model : realListonly) {
                        // Uses a case-sensitive substring match on the tracking number; jobs with
                        // no tracking number never match.
                        if (model.getTracking_No() != null && model.getTracking_No().contains(charSequence)) {
                            filteredList.add(model);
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
                // Both lists performFiltering can return are ArrayLists, so the cast holds.
                filterList = (ArrayList<DeliveryJobsModel>) filterResults.values;
                // equals compares element by element, so a query that matches every non-dummy job
                // also returns to the sectioned mode, as does an empty query.
                if (charSequence.toString().isEmpty() || filterList.equals(realListonly)) {
                    isFilter = 0;
                } else {
                    isFilter = 1;
                }
                // The fragment gets the result before the redraw, including after an empty query,
                // when filterList may still hold the previous matches.
                deliveryItemOnClickListner.UpdateView(filterList);

                // A full refresh is needed because switching modes changes the row count, the
                // index mapping and the view types all at once.
                notifyDataSetChanged();
            }

        };
    }


}
