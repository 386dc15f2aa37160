/*
 * Shows return job reports as RecyclerView rows, one per model in list, with no filtering.
 * onBindViewHolder fills each row from the model at its position, falling back to N/A where a read
 * fails. A card tap goes to returnItemClickListener, the ReturnJobsActivity given to the
 * constructor. Positions index list directly, so whoever changes that list must notify this
 * adapter before rows are rebound.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.ReturnJobsActivity;
import cyrabex.dv.ae.androidApp.callbacks.ReturnItemClickListener;
import cyrabex.dv.ae.androidApp.model.ReturnJobsModel;

public class ReturnJobListAdapter extends RecyclerView.Adapter<ReturnJobListAdapter.ReturnJobsViewHolder> {

    public List<ReturnJobsModel> list;
    Context context;
    ReturnItemClickListener returnItemClickListener;

    /**
     * The activity is stored as a ReturnItemClickListener, so ReturnJobsActivity must implement
     * that interface.
     */
    public ReturnJobListAdapter(Context context, List<ReturnJobsModel> list, ReturnJobsActivity returnItemClickListener) {
        this.context = context;
        this.list = list;
        this.returnItemClickListener = returnItemClickListener;

    }

    /**
     * Caches the row's views once per inflated layout so each bind only sets values.
     */
    public class ReturnJobsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShipperNameJC,tvShipperNumberPickup,tvAddressJC,tvTimeCJ,tvDatePickup,tvShipperCodeJC,tvCreateddate,tvReturnJobStatus,tvReturnJobID;
        public LinearLayout linBG;
        public CardView card_viewItemReturnJob;
        public ReturnJobsViewHolder(View view) {
            super(view);
            tvShipperNameJC = view.findViewById(R.id.tvShipperNameJC);
            tvShipperNumberPickup = view.findViewById(R.id.tvShipperNumberPickup);
            tvAddressJC = view.findViewById(R.id.tvAddressJC);
            tvTimeCJ = view.findViewById(R.id.tvTimeCJ);
            tvDatePickup = view.findViewById(R.id.tvDatePickup);
            tvShipperCodeJC = view.findViewById(R.id.tvShipperCodeJC);
            tvCreateddate= view.findViewById(R.id.tvCreateddate);
            tvReturnJobStatus = view.findViewById(R.id.tvReturnJobStatus);
            tvReturnJobID = view.findViewById(R.id.tvReturnJobID);
            linBG = view.findViewById(R.id.linBG);
            card_viewItemReturnJob = view.findViewById(R.id.card_viewItemReturnJob);
        }
    }
    @NonNull
    @Override
    public ReturnJobsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.return_jobs_itemview, parent, false);
        return new ReturnJobListAdapter.ReturnJobsViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ReturnJobsViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each field has its own try, so one failing getter leaves the other fields filled.
        try
        {


            // Status 2 is the only status that colours the background and shows a status text;
            // any other status clears them, as a recycled row may have shown a returned job.
            if (list.get(position).getReturnReportStatusID() == 2) {

                    holder.linBG.setBackgroundColor(Color.parseColor("#32CD32"));
                    holder.tvReturnJobStatus.setText("" + context.getResources().getString(R.string.returnd));

            } else {
                holder.linBG.setBackgroundColor(Color.TRANSPARENT);
                holder.tvReturnJobStatus.setText("");
            }

            try
            {
                // Unlike the fields below, a failure here sets no fallback text.
                holder.tvReturnJobID.setText(""+list.get(position).getReturnReportNo());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            try
            {
                holder.tvShipperNameJC.setText(""+list.get(position).getShipperName());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                holder.tvShipperNameJC.setText("N/A");
            }

            try
            {
                // This view is filled from getContactNo_Office1, whatever its id suggests.
                holder.tvShipperCodeJC.setText(""+list.get(position).getContactNo_Office1());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                holder.tvShipperCodeJC.setText("N/A");
            }

            try
            {
                holder.tvAddressJC.setText(""+ list.get(position).getShipperAddress());
            }
            catch (Exception ex)
            {

                holder.tvAddressJC.setText("N/A");
                ex.printStackTrace();
            }

            try {
                // tvTimeCJ receives the total shipment count.
                holder.tvTimeCJ.setText("" + list.get(position).getTotalShipment());
            } catch (Exception ex) {
                holder.tvTimeCJ.setText("N/A");
                ex.printStackTrace();
            }


            try {
                // A missing T part or too few dash fields throws, and the catch shows N/A.
                String reportDate = GetDateFormat(list.get(position).getReturnReportDate());
                holder.tvCreateddate.setText(""+reportDate);
            } catch (Exception ex) {
                // The inner try repeats the same fallback if the first attempt throws again.
                try
                {
                    ex.printStackTrace();
                    holder.tvCreateddate.setText("N/A");
                }
                catch (Exception ex2)
                {
                    holder.tvCreateddate.setText("N/A");
                    ex2.printStackTrace();
                }
            }


            // The listener is set on every bind and looks the model up again by the captured
            // position when tapped.
            holder.card_viewItemReturnJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReturnJobsModel itemData = list.get(position);

                        returnItemClickListener.onRecievedItemClick(itemData);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Turns "yyyy-MM-ddT..." into "dd-MM"
    private String GetDateFormat(String date)
    {
        // "yyyy-MM-ddTHH:mm:ss" keeps "yyyy-MM-dd", whose second and third fields give "dd-MM".
        // Input without a T still works, but fewer than three dash fields throw, and the caller
        // turns that into N/A.
        String dd_MM = "";
        String  month = "";
        String  date_value = "";
        String split [] = date.split("T");
        String split_2 []=split[0].split("-");
        month = split_2[1];
        date_value = split_2[2];

        dd_MM=date_value+"-"+month;
        return  dd_MM;
    }


    @Override
    public int getItemCount() {
        // list must not be null, since size() is called on it directly.
        return list.size();
    }
}
