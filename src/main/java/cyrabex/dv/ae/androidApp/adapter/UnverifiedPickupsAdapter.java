/*
 * Lists tracking number strings as rows in a RecyclerView, each row numbered from 1 by its
 * position. The list given to the constructor replaces the empty default and is used as is, not
 * copied. getItemCount reports its size and onBindViewHolder reads the same index, so changes made
 * to that list appear only once the adapter is notified.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;

public class UnverifiedPickupsAdapter extends RecyclerView.Adapter<UnverifiedPickupsAdapter.PickupListViewHolder> {

    private List<String> trackingList = Collections.emptyList();
    private Context context;


    /**
     * A null list here replaces the empty default, and getItemCount would then throw.
     */
    public UnverifiedPickupsAdapter(Context context, List<String> trackingList) {
        this.trackingList = trackingList;
        this.context = context;
    }


    @Override
    public PickupListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unverifiedpickups_view, parent, false);

        return new PickupListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PickupListViewHolder holder, final int position) {

        // Positions are zero-based, so position 0 shows "1".
        holder.tvSerial.setText(""+(position+1));
        // Concatenating with an empty string turns a null entry into the text "null" instead of
        // throwing.
        holder.tvTrackingNo.setText(""+trackingList.get(position));

    }

    @Override
    public int getItemCount() {
        return trackingList.size();
    }


    class PickupListViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSerial,tvTrackingNo;

        public PickupListViewHolder(View itemView) {
            super(itemView);

            tvSerial = itemView.findViewById(R.id.tvSerial);
            tvTrackingNo = itemView.findViewById(R.id.tvTrackingNo);

        }

    }


}
