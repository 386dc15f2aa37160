/*
 * Lists driver cart items in a RecyclerView, showing each item's tracking number, barcode and
 * recipient address, and filters them by tracking number. The adapter keeps the full list and the
 * shown list, which start as the same object. The Filter builds its matches from the full list on
 * a worker thread, and publishResults swaps in the shown list on the main thread before redrawing.
 * Unlike DeliveryFinishedListAdapter, it sets no click listener and reports filter results to no
 * one.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.model.DriverCartModel;

public class DriverCartAdapter extends RecyclerView.Adapter<DriverCartAdapter.DriverCartViewHolder> implements Filterable {


    Context context;
    /**
     * All cart items. Filtering always starts from this list, so clearing the query brings back
     * every item.
     */
    public List<DriverCartModel> list;
    /**
     * Rows on screen. Binding and counting read this list, and it is replaced as a whole after
     * each filter pass.
     */
    public List<DriverCartModel> listFiltered;


    public DriverCartAdapter(Context context, List<DriverCartModel> list) {
        this.context = context;
        this.list = list;
        this.listFiltered = list;

    }

    @NonNull
    @Override
    public DriverCartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_cart_cardview,parent,false);
        return new DriverCartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DriverCartViewHolder holder, int position) {
       // The outer try guards the whole bind. Each field's own try keeps one failed field from
       // stopping the rest and shows " -- " in its place.
       try{

        try{
            // The text "null" counts as missing and shows "N/A", the same as a real null.
            if(listFiltered.get(position).getTracking_No()!=null&&!listFiltered.get(position).getTracking_No().equals("null")) {
                holder.tvTrackingNoDC.setText("" + listFiltered.get(position).getTracking_No());
            }
            else {
                holder.tvTrackingNoDC.setText("N/A");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            holder.tvTrackingNoDC.setText(" -- ");
        }
        try{

                try{
                    if(listFiltered.get(position).getBarcode()!=null&&!listFiltered.get(position).getBarcode().equals("null")){
                        holder.tvBarcodeNumberDC.setText(""+listFiltered.get(position).getBarcode());
                    }
                    else{
                        holder.tvBarcodeNumberDC.setText("N/A");
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                    holder.tvBarcodeNumberDC.setText(" -- ");
                }
                try{
                // The address shown is the recipient's, read with the same "null"-text and "N/A"
                // rules as the other fields.
                if(listFiltered.get(position).getRecipientAddress()!=null&&!listFiltered.get(position).getRecipientAddress().equals("null")){
                    holder.tvDeliveryAddressDC.setText(""+listFiltered.get(position).getRecipientAddress());
                }
                else{
                    holder.tvDeliveryAddressDC.setText("N/A");
                }


            }
                catch (Exception e){
                    e.printStackTrace();
                    holder.tvDeliveryAddressDC.setText(" -- ");
                }
        }
        catch (Exception e){
            e.printStackTrace();
        }
       }
       catch (Exception e){
           e.printStackTrace();
       }


    }


    @Override
    public int getItemCount() {
        // Returns zero when no list was supplied; otherwise the count comes from the shown rows.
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
                List<DriverCartModel> found;
                // An empty query restores the full list. Other text keeps the rows whose tracking
                // number contains it exactly, case included. For example, "45" keeps "X456" and
                // drops "X4-5".
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    found = list;
                } else {
                    List<DriverCartModel> filteredList = new ArrayList<>();
                    for (DriverCartModel row :list ) {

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
                // Replaces the shown list on the main thread, then redraws every row, since the
                // filtered rows need not keep their old positions.
                listFiltered = (ArrayList<DriverCartModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Finds the three text views once per card, so rebinding a recycled card does not search its
     * layout again.
     */
    public class DriverCartViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private, so only this adapter and other code in the package set their text.
         */
        TextView tvTrackingNoDC,tvDeliveryAddressDC,tvBarcodeNumberDC;



        public DriverCartViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTrackingNoDC=itemView.findViewById(R.id.tvTrackingNoDC);
            tvBarcodeNumberDC=itemView.findViewById(R.id.tvBarcodeNumberDC);
            tvDeliveryAddressDC=itemView.findViewById(R.id.tvDeliveryAddressDC);

        }


    }
}
