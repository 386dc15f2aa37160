/*
 * Binds pickup request models to RecyclerView rows and filters them by a search string. The
 * constructor stores one list in both list and listFiltered, so they are the same object until a
 * filter runs. Binding, clicks and the item count read listFiltered, while getFilter always
 * searches the full list. Row taps, apart from the map link, only hand the row's model to
 * pickupJobClickListener or onWhatsappPickupJobListener. After each filter, publishResults swaps
 * listFiltered, reports it through UpdateView and redraws every row.
 */
package cyrabex.dv.ae.androidApp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappPickupJobListener;
import cyrabex.dv.ae.androidApp.callbacks.PickupJobClickListener;
import cyrabex.dv.ae.androidApp.fragments.PickupJobsFragment;
import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class PickupListAdapter extends RecyclerView.Adapter<PickupListAdapter.PickupJobsViewHolder>  implements Filterable {

    /**
     * Full data set; filtering reads it and never changes it.
     */
    public List<PickupRequestVMmodel> list;
    /**
     * Rows actually shown. Every position in onBindViewHolder and in the click handlers indexes
     * this list, and publishResults replaces it.
     */
    public List<PickupRequestVMmodel> listFiltered;
    PickupJobClickListener pickupJobClickListener;
    OnWhatsappPickupJobListener onWhatsappPickupJobListener;

    Context context;

    /**
     * Both listener parameters are declared as PickupJobsFragment and assigned to interface-typed
     * fields, so that fragment class must implement both PickupJobClickListener and
     * OnWhatsappPickupJobListener.
     */
    public PickupListAdapter(Context context, List<PickupRequestVMmodel> list, PickupJobsFragment pickupJobClickListener, PickupJobsFragment onWhatsappPickupJobListener) {
        this.context = context;
        this.list = list;
        // The caller's list is shared, not copied, so the caller's later changes to it appear on
        // the next notify.
        this.listFiltered = list;
        this.pickupJobClickListener = pickupJobClickListener;
        this.onWhatsappPickupJobListener = onWhatsappPickupJobListener;

    }

    /**
     * Finds each row view once per inflated layout, so later binds only set values on the cached
     * references.
     */
    public class PickupJobsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShipperNamePickup, tvShipperNumberPickup,tvCollectable,
                tvAddressPickup, tvTimePickup, tvDatePickup, tvNoOfItemsPickup,tvViewOnMap,tvViewPOP,tvSendWhatsapp;
        public Button btnRecievedPickup,btnCallShipper;
        public LinearLayout linBG;
        public PickupJobsViewHolder(View view) {
            super(view);
            tvShipperNamePickup = view.findViewById(R.id.tvShipperNamePickup);
            tvShipperNumberPickup = view.findViewById(R.id.tvShipperNumberPickup);
            tvAddressPickup = view.findViewById(R.id.tvAddressPickup);
            tvTimePickup = view.findViewById(R.id.tvTimePickup);
            tvViewOnMap = view.findViewById(R.id.tvViewOnMap);
            tvViewPOP = view.findViewById(R.id.tvViewPOP);
            tvDatePickup = view.findViewById(R.id.tvDatePickup);
            tvCollectable = view.findViewById(R.id.tvCollectable);
            tvNoOfItemsPickup = view.findViewById(R.id.tvNoOfItemsPickup);
            tvSendWhatsapp = view.findViewById(R.id.tvSendWhatsapp);
            btnRecievedPickup = view.findViewById(R.id.btnRecievedPickup);
            btnCallShipper = view.findViewById(R.id.btnCallShipper);
            linBG = view.findViewById(R.id.linBG);
        }
    }
    @NonNull
    @Override
    public PickupJobsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, while passing parent
        // still lets the layout's parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_jobs_itemview, parent, false);
        return new PickupListAdapter.PickupJobsViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull PickupJobsViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Exceptions not caught by the inner blocks end binding for this row here and are only
        // printed.
        try
        {
            // The background and button colour first follow whether proof files exist: with proof
            // paths the button reads pendngg, without them addproofpickup.
            if (listFiltered.get(position).getProofPaths() != null && ! listFiltered.get(position).getProofPaths().isEmpty()) {
                holder.linBG.setBackgroundColor(Color.parseColor("#32CD32"));
                holder.btnRecievedPickup.setBackgroundColor(Color.parseColor("#32CD32"));
                holder.btnCallShipper.setBackgroundColor(Color.parseColor("#32CD32"));
                holder.btnRecievedPickup.setText("" + context.getResources().getString(R.string.pendngg));
            }else {
                holder.linBG.setBackgroundColor(Color.parseColor("#FF4081"));
                holder.btnRecievedPickup.setBackgroundColor(Color.parseColor("#FF4081"));
                holder.btnCallShipper.setBackgroundColor(Color.parseColor("#FF4081"));
                holder.btnRecievedPickup.setText("" + context.getResources().getString(R.string.addproofpickup));
            }

            // Status 3 or 4 overrides the proof-based choice, so this block must stay after it.
            // For example, status 3 with no proofs still ends with the proof branch's colour and
            // the recvdd label.
            if (listFiltered.get(position).getPickup().getShipmentStatusPickupID() == 3 || listFiltered.get(position).getPickup().getShipmentStatusPickupID() == 4) {

                holder.linBG.setBackgroundColor(Color.parseColor("#32CD32"));
                holder.btnRecievedPickup.setBackgroundColor(Color.parseColor("#32CD32"));
                holder.btnCallShipper.setBackgroundColor(Color.parseColor("#32CD32"));
                holder.btnRecievedPickup.setText("" + context.getResources().getString(R.string.recvdd));
            }


            // The proof label is built from two IDs: shipment 12 and request 5 give "12-5.png".
            // Without proofs the label is cleared so a recycled row loses the old name.
            if (listFiltered.get(position).getProofPaths() != null && !listFiltered.get(position).getProofPaths().isEmpty()) {
                holder.tvViewPOP.setText(listFiltered.get(position).getPickup().getShipmentID()+"-"+listFiltered.get(position).getPickup().getShipmentPickupRequestID()+".png");
            }
            else
            {
                holder.tvViewPOP.setText("");
            }

            try
            {
                if(listFiltered.get(position).getPickup().getLatitude()!=0 && listFiltered.get(position).getPickup().getLongitude()!=0)
                {
                    holder.tvShipperNamePickup.setText(""+ listFiltered.get(position).getShipperName());
                }
                else
                {

                    holder.tvShipperNamePickup.setText(""+ listFiltered.get(position).getShipperName());
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Reached if getPickup() or a getter throws, for example on a null pickup.
                holder.tvShipperNamePickup.setText("N/A");
            }

            try
            {
                // The amount is appended as returned, followed by a fixed " AED" suffix.
                holder.tvCollectable.setText(context.getResources().getString(R.string.pckupcolcdble)+" : "+ listFiltered.get(position).getCollectables() + " AED");


            } catch (Exception ex) {
                ex.printStackTrace();
                holder.tvCollectable.setText(context.getResources().getString(R.string.pckupcolcdble)+" : 0 AED");
            }


            try
            {
                // The map link shows only when both coordinates are non-zero. A zero in either
                // hides it, and GONE also removes the space it took.
                if(listFiltered.get(position).getPickup().getLatitude()!=0 && listFiltered.get(position).getPickup().getLongitude()!=0)
                {
                    holder.tvViewOnMap.setVisibility(View.VISIBLE);
                }
                else
                {

                    holder.tvViewOnMap.setVisibility(View.GONE);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                holder.tvViewOnMap.setVisibility(View.GONE);
            }

            try
            {
                if(listFiltered.get(position).getPickup().getLatitude()!=0)
                {
                    double latitude = listFiltered.get(position).getPickup().getLatitude();
                    double longitude = listFiltered.get(position).getPickup().getLongitude();

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();

            }



            try
            {
                // With coordinates the pickup's full address is shown, otherwise the request's address
                if(listFiltered.get(position).getPickup().getLatitude()!=0 && listFiltered.get(position).getPickup().getLongitude()!=0)
                {
                    // A null address and an empty address both fall back to N/A.
                    if (listFiltered.get(position).getPickup().getFullAddress() != null && !listFiltered.get(position).getPickup().getFullAddress().isEmpty()) {
                        String fullAddress = listFiltered.get(position).getPickup().getFullAddress();
                        holder.tvAddressPickup.setText("" + fullAddress);
                    } else {

                        holder.tvAddressPickup.setText("N/A");
                    }
                }
                else
                {
                    if (listFiltered.get(position).getAddress() != null && !listFiltered.get(position).getAddress().isEmpty()) {
                        String fullAddress = listFiltered.get(position).getAddress();
                        holder.tvAddressPickup.setText("" + fullAddress);
                    } else {

                        holder.tvAddressPickup.setText("N/A");
                    }
                }

            }
            catch (Exception ex)
            {

                holder.tvAddressPickup.setText("N/A");
                ex.printStackTrace();
            }

            try {
                // GetTimeFormat keeps the first two colon fields: "10:30:00" shows as "10:30". A
                // value without a colon throws and shows N/A.
                String PickupTime = GetTimeFormat(listFiltered.get(position).getPickup().getPickupTime());
                holder.tvTimePickup.setText("" + PickupTime);
            } catch (Exception ex) {
                holder.tvTimePickup.setText("N/A");
                ex.printStackTrace();
            }

            try {
                holder.tvNoOfItemsPickup.setText("" + listFiltered.get(position).getPickup().getTotalNoOfShipments());
            } catch (Exception ex) {
                holder.tvNoOfItemsPickup.setText("N/A");
                ex.printStackTrace();
            }


            try {
                // The date passes through both helpers. "yyyy-MM-ddTHH:mm:ss" becomes
                // "yyyy-MM-ddTHH:mm" in GetTimeFormat, then "yyyy-MM-dd" in GetDateFormat. A
                // missing colon, T part or dash field lands in the " --- " fallback.
                String PickupDate = GetDateFormat(GetTimeFormat(listFiltered.get(position).getPickup().getPickupDate()));
                holder.tvDatePickup.setText(""+PickupDate);
            } catch (Exception ex) {
                holder.tvDatePickup.setText(" --- ");
                ex.printStackTrace();
            }


            // Each bind replaces the holder's listeners, so a recycled row never keeps an earlier
            // row's handler. The handlers look the model up again at click time, using the
            // position captured here.
            holder.btnCallShipper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickupRequestVMmodel itemData = listFiltered.get(position);
                    pickupJobClickListener.OnCallingShipper(itemData);
                }
            });

            holder.btnRecievedPickup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only status 2 reacts to this button: with proof paths it calls
                    // onRecievedItemClick, without them OnProofPickup. A tap on any other status
                    // does nothing.
                    if(listFiltered.get(position).getPickup().getShipmentStatusPickupID()==2)
                    {
                        PickupRequestVMmodel itemData = listFiltered.get(position);
                        if((listFiltered.get(position).getProofPaths() != null && !listFiltered.get(position).getProofPaths().isEmpty()))
                        {
                            pickupJobClickListener.onRecievedItemClick(itemData);
                        }
                        else
                        {
                            pickupJobClickListener.OnProofPickup(itemData);
                        }

                    }


                }
            });

            // The tap is passed on even when the label is empty, leaving OnViewProofPickup to
            // handle a model without proofs.
            holder.tvViewPOP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickupRequestVMmodel itemData = listFiltered.get(position);
                    pickupJobClickListener.OnViewProofPickup(itemData);
                }
            });

            holder.tvViewOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowMaps(listFiltered.get(position).getPickup().getLatitude(),listFiltered.get(position).getPickup().getLongitude());
                }
            });

            holder.tvSendWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickupRequestVMmodel itemData = listFiltered.get(position);
                    onWhatsappPickupJobListener.OnWhatsappPickup(itemData);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a view intent for a URL with the coordinates as destination, limited to the package
     * given to setPackage. If resolveActivity finds no matching activity, nothing happens and no
     * toast appears. The toast shows only when building or starting the intent throws.
     */
    private void ShowMaps(double lat,double lon)
    {
        try
        {
            String strUri = String.format(Locale.ENGLISH, "geo:%f,%f", lat,lon);

            // The doubles use Java's default formatting: 1.5 and 2.25 give daddr=1.5,2.25.
            String geoUri = "http://maps.google.com/maps?daddr=" + lat + "," + lon ;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            CommonUtil.showToast("Cannot show on map. Cooridantes not defined");
        }
    }


    /**
     * Keeps the text before T and rejoins its first three dash fields, so "yyyy-MM-ddTHH:mm" gives
     * "yyyy-MM-dd". Fewer than three fields throw ArrayIndexOutOfBoundsException, and the caller
     * catches it.
     */
    private String GetDateFormat(String date)
    {
        String dd_MM_yyyy = "";
        String  year = "";
        String  month = "";
        String  date_value = "";
        String split [] = date.split("T");
        String split_2 []=split[0].split("-");
        year = split_2[0];
        month = split_2[1];
        date_value = split_2[2];

        dd_MM_yyyy=year+"-"+month+"-"+date_value;
        return  dd_MM_yyyy;
    }

    /**
     * Returns the first two colon-separated fields joined by a colon, dropping seconds or anything
     * after them. With no colon, split2[1] throws and the caller shows its fallback.
     */
    private String GetTimeFormat(String date)
    {
        String hhmm="";
        String hh="";
        String mm="";

        String split2[] = date.split(":");
        hh=split2[0];
        mm=split2[1];

        hhmm =  hh+":"+mm;
        return hhmm;
    }

    /**
     * Returns 0 while list is null; otherwise it returns the size of the filtered list.
     */
    @Override
    public int getItemCount() {
        if (list != null) {
            return listFiltered.size();
        } else {
            return 0;
        }
    }

    /**
     * A new Filter object is built on every call.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Built here, on the worker thread, into a local: the shown list changes only in
                // publishResults, on the main thread.
                List<PickupRequestVMmodel> found;
                // An empty constraint restores the full list object itself, not a copy.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    found = list;
                } else {
                    List<PickupRequestVMmodel> filteredList = new ArrayList<>();
                    for (PickupRequestVMmodel model : list) {
                        // Models with a usable address are matched on the address only
                        if (model.getPickup().getFullAddress() != null && !(model.getPickup().getFullAddress().isEmpty()) && !model.getPickup().getFullAddress().equals("null")) {
                            // Matching is a case-insensitive substring test, so "abc" matches an
                            // address containing "ABC". An address equal to the text "null" counts
                            // as missing, and such models fall through to a match on shipper name.
                            if ((model.getPickup().getFullAddress()).toLowerCase().contains(charString.toLowerCase()) || (model.getPickup().getFullAddress()).toLowerCase().contains(constraint))
                                filteredList.add(model);
                        }
                        else if (model.getShipperName().toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The raw cast requires an ArrayList. An empty constraint publishes the
                // constructor's list unchanged, so that list must be an ArrayList too.
                listFiltered = (ArrayList) results.values;
                // UpdateView runs before notifyDataSetChanged, so the listener already holds the
                // new list when rows redraw.
                pickupJobClickListener.UpdateView(listFiltered);
                notifyDataSetChanged();
            }
        };
    }
}
