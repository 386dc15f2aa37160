/*
 * Shows collection jobs as cards, each with buttons to call the shipper, mark the job received and
 * send a WhatsApp message. The adapter only draws rows and forwards the tapped CollectionJobsModel
 * to the host activity; it changes no job status itself. Rows are styled by collection job status
 * ID. There is no filter: rows come straight from list by position.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.CollectionJobActivity;
import cyrabex.dv.ae.androidApp.callbacks.CollectionJobClickListener;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappCollectionJobListener;
import cyrabex.dv.ae.androidApp.model.CollectionJobsModel;

public class CollectionJobListAdapter extends RecyclerView.Adapter<CollectionJobListAdapter.CollectionJobsViewHolder> {

    /**
     * Receives taps on the call button and the received button.
     */
    CollectionJobClickListener collectionJobClickListener;
    /**
     * Receives taps on the WhatsApp link.
     */
    OnWhatsappCollectionJobListener onWhatsappCollectionJobListener;
    public List<CollectionJobsModel> list;
    Context context;
    /**
     * The same activity may be passed for both listener parameters. context is used to read
     * strings and colours from resources.
     */
    public CollectionJobListAdapter(Context context, List<CollectionJobsModel> list, CollectionJobActivity collectionJobClickListener, CollectionJobActivity onWhatsappCollectionJobListener) {
        this.context = context;
        this.list = list;
        this.collectionJobClickListener = collectionJobClickListener;
        this.onWhatsappCollectionJobListener = onWhatsappCollectionJobListener;
    }

    @NonNull
    @Override
    public CollectionJobsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collection_jobs_itemview, viewGroup, false);
        return new CollectionJobsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionJobsViewHolder collectionJobsViewHolder, int i) {

        // The outer catch stops any failure from reaching RecyclerView. However, a throw in the
        // status block skips every field and listener after it for that row.
        try {
            // Status 2 colours the background and both buttons "#32CD32", replaces the received
            // button text and hides the WhatsApp link. Any other status sets them back, as a
            // recycled row may have shown a completed job.
            if (list.get(i).getCollectionJobStatusId() == 2) {
                /*for job Completed*/
                collectionJobsViewHolder.linBG.setBackgroundColor(Color.parseColor("#32CD32"));
                collectionJobsViewHolder.btnRecievedCJ.setBackgroundColor(Color.parseColor("#32CD32"));
                collectionJobsViewHolder.btnCallShipper.setBackgroundColor(Color.parseColor("#32CD32"));
                collectionJobsViewHolder.btnRecievedCJ.setText(""+context.getResources().getString(R.string.cmpltd));
                collectionJobsViewHolder.tvSendWhatsappCJ.setVisibility(View.GONE);
            } else {
                collectionJobsViewHolder.linBG.setBackgroundColor(context.getResources().getColor(R.color.cardBackground));
                collectionJobsViewHolder.btnRecievedCJ.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                collectionJobsViewHolder.btnCallShipper.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                collectionJobsViewHolder.btnRecievedCJ.setText(""+context.getResources().getString(R.string.receive));
                collectionJobsViewHolder.tvSendWhatsappCJ.setVisibility(View.VISIBLE);
            }


            try {
                // Concatenation shows a null shipper name as "null". The catch only covers throws,
                // such as a bad position.
                collectionJobsViewHolder.tvShipperNameJC.setText("" + list.get(i).getShipperName());
            } catch (Exception e) {
                e.printStackTrace();
                collectionJobsViewHolder.tvShipperNameJC.setText("N/A");
            }


            try {
                collectionJobsViewHolder.tvShipperCodeJC.setText("" + list.get(i).getShipperCode());
            } catch (Exception e) {
                e.printStackTrace();
                collectionJobsViewHolder.tvShipperCodeJC.setText("N/A");
            }

            try {

                collectionJobsViewHolder.tvAddressJC.setText("" + list.get(i).getShipperAddress());
            } catch (Exception e) {
                collectionJobsViewHolder.tvAddressJC.setText("N/A");
                e.printStackTrace();
            }

            try {
                // A null total shows "---", while a throw shows "N/A".
                if (list.get(i).getTotalCollected() == null) {
                    collectionJobsViewHolder.tvTimeCJ.setText("---");
                } else {
                    collectionJobsViewHolder.tvTimeCJ.setText("" + list.get(i).getTotalCollected());
                }
            } catch (Exception e) {
                collectionJobsViewHolder.tvTimeCJ.setText("N/A");
                e.printStackTrace();
            }
            try {
                // Same rule as the total: null shows "---" and a throw shows "N/A".
                if (list.get(i).getManifestNo() == null) {
                    collectionJobsViewHolder.tvManifestNoCJ.setText("---");
                } else {
                    collectionJobsViewHolder.tvManifestNoCJ.setText("" + list.get(i).getManifestNo());
                }
            } catch (Exception e) {
                collectionJobsViewHolder.tvManifestNoCJ.setText("N/A");
                e.printStackTrace();
            }


            // Listeners are set on every bind, replacing those from the row's previous job. Each
            // one reads list at tap time, at the bound position.
            collectionJobsViewHolder.btnCallShipper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CollectionJobsModel collectionJobsModel = list.get(i);
                    collectionJobClickListener.OnCallingShipper(collectionJobsModel);

                }
            });

            collectionJobsViewHolder.btnRecievedCJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*check for job status*/
                    if (list.get(i).getCollectionJobStatusId() == 1) {
                        CollectionJobsModel collectionJobsModel = list.get(i);
                        collectionJobClickListener.onRecievedItemClick(collectionJobsModel);
                    }


                }
            });
            // The link is GONE for status 2, so only rows with other statuses can trigger this
            // listener.
            collectionJobsViewHolder.tvSendWhatsappCJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectionJobsModel collectionJobsModel = list.get(i);
                    onWhatsappCollectionJobListener.OnWhatsappCollectionJob(collectionJobsModel);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a non-null list, since size() is called with no null check.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each card's views once per inflation, so binding only sets values and listeners.
     */
    public class CollectionJobsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShipperNameJC;
        public TextView tvShipperNumberPickup;
        public TextView tvAddressJC;
        public TextView tvTimeCJ;
        public TextView tvDatePickup;
        public TextView tvShipperCodeJC;
        public TextView tvManifestNoCJ;
        public TextView tvSendWhatsappCJ;
        public Button btnRecievedCJ;
        public Button btnCallShipper;
        public LinearLayout linBG;


        public CollectionJobsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvShipperNameJC = itemView.findViewById(R.id.tvShipperNameJC);
            this.tvShipperNumberPickup = itemView.findViewById(R.id.tvShipperNumberPickup);
            this.tvAddressJC = itemView.findViewById(R.id.tvAddressJC);
            this.tvTimeCJ = itemView.findViewById(R.id.tvTimeCJ);
            this.tvDatePickup = itemView.findViewById(R.id.tvDatePickup);
            this.tvShipperCodeJC = itemView.findViewById(R.id.tvShipperCodeJC);

            this.tvManifestNoCJ = itemView.findViewById(R.id.tvManifestNoCJ);
            this.tvSendWhatsappCJ = itemView.findViewById(R.id.tvSendWhatsappCJ);
            this.btnRecievedCJ = itemView.findViewById(R.id.btnRecievedCJ);
            this.btnCallShipper = itemView.findViewById(R.id.btnCallShipper);
            this.linBG = itemView.findViewById(R.id.linBG);


        }
    }
}
