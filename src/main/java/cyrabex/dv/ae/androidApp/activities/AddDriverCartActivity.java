/*
 * Lists today's shipments in the driver's cart, with a search box that filters them by tracking
 * number and a button that opens the scan screen. onCreate binds the views to the current
 * DataConstants.driverCartShipments and then calls GetCartShipments. GetCartShipments fetches the
 * cart for the driver and today's date, keeps one row per tracking number, replaces
 * DataConstants.driverCartShipments and rebinds the views through initUI. When the scan screen
 * saves a shipment it sets DataConstants.isAddedToCart, and onResume clears that flag and fetches
 * again, so the list is current on return. The scan screen reads the same shared list to preload
 * its verified numbers.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.adapter.DriverCartAdapter;
import cyrabex.dv.ae.androidApp.model.DriverCartModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class AddDriverCartActivity extends AppCompatActivity
{
    Context context;
    TextView tvDriverCartCount,tvssdc;
    Button btnAddShipmentsCart;

    SearchView DriverCartSearch;
    RecyclerView rvCartShipments;
    DriverCartAdapter driverCartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cart_scan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        context=this;
        setTitle("Shipments in cart");
        // Views are bound before the fetch, so the search box, count and add button work offline
        // or on failure too; each successful fetch binds them again.
        initUI();
        GetCartShipments();
    }


    /**
     * Runs at start and after every successful fetch. It rebuilds the adapter on the new
     * DataConstants.driverCartShipments and binds the listeners again.
     */
    private void initUI()
    {
        rvCartShipments=findViewById(R.id.rvCartShipments);
        DriverCartSearch=findViewById(R.id.DriverCartSearch);
        tvDriverCartCount=findViewById(R.id.tvDriverCartCount);
        tvssdc=findViewById(R.id.tvssdc);
        btnAddShipmentsCart=findViewById(R.id.btnAddShipmentsCart);
        // The underline flag is ORed into the existing paint flags so the other flags stay set.
        tvssdc.setPaintFlags(tvssdc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Shows the number of rows held, which after a fetch is the number of distinct tracking
        // numbers.
        tvDriverCartCount.setText("   "+DataConstants.driverCartShipments.size());
        setAdaptor();
        DriverCartSearch.setQueryHint(getResources().getString(R.string.trckingno) + "");
        // Keeps the search box from taking focus when the screen opens.
        DriverCartSearch.setFocusable(false);

        // Filtering runs both on submit and on every edit. Returning false lets SearchView carry
        // on with its default handling.
        DriverCartSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                driverCartAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                driverCartAdapter.getFilter().filter(newText);
                return false;
            }
        });


        // The scan screen reports a saved shipment through DataConstants.isAddedToCart, which
        // onResume checks.
        btnAddShipmentsCart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(AddDriverCartActivity.this,AddCartScanActivity.class));
            }
        });

    }

    /**
     * A fetch assigns a new list object to DataConstants.driverCartShipments, so a new adapter has
     * to be built on that list each time; an older adapter would still hold the previous list.
     */
    private void setAdaptor()
    {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        rvCartShipments.setLayoutManager(linearLayoutManager);
        rvCartShipments.setItemAnimator(new DefaultItemAnimator());

        driverCartAdapter = new DriverCartAdapter(context, DataConstants.driverCartShipments);
        rvCartShipments.setAdapter(driverCartAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The flag is cleared before fetching, so one return from the scan screen triggers one
        // fetch.
        if (DataConstants.isAddedToCart)
        {
            DataConstants.isAddedToCart=false;
            GetCartShipments();
        }

    }

    private void GetCartShipments()
    {
        // With no network nothing is fetched and no message is shown; the list stays as last
        // loaded.
        if (VolleyUtil.isConnectedToNetwork())
        {
            final MaterialDialog materialDialog = CommonUtil.getProgressDialog(this, R.string.dialog_fetch, R.string.dialog_message_wait);
            materialDialog.show();
            long Driver_ID = DataConstants.driverDataModel.getDriver_ID();

            // Uses today's date from the device clock, formatted as year-month-day with a
            // four-digit year. The English locale keeps the digits ASCII whatever the device
            // language.
            Date c = Calendar.getInstance().getTime();
            Calendar cal = Calendar.getInstance();
            cal.setTime(c);
            String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());


            WsInvokerSingleton.getInstance().GetDriverCartShipments(this, Driver_ID, formattedDate, new VolleyCallBack()
            {
                @Override
                public void onSuccess(JSONObject jsonObject)
                {
                    if (jsonObject != null)
                    {
                        try
                        {
                            // A reply without a data array goes to the outer catch and shows "Cart
                            // not found..".
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            try
                            {
                                // The TypeToken carries the generic list type, so the JSON is read
                                // as a list of DriverCartModel.
                                Type DriverCartArray = new TypeToken<ArrayList<DriverCartModel>>()
                                {
                                }.getType();
                                List<DriverCartModel> cartShipments = new ArrayList<DriverCartModel>();
                                // If parsing fails, the inner catch runs before the shared list is
                                // replaced, so the previous cart stays on screen.
                                cartShipments = JsonUtil.fromJsonList(jsonArray.toString(), DriverCartArray);

                                DataConstants.driverCartShipments = new ArrayList<DriverCartModel>();

                                // Keep only one shipment per tracking number
                                ArrayList<String> list=new ArrayList<String>();

                                // Keeps the first row for each tracking number. For example, rows
                                // A, B, A give a cart of A and B with a count of 2.
                                for (DriverCartModel driverCartModel:cartShipments)
                                {
                                    if (!list.contains(driverCartModel.getTracking_No()))
                                    {
                                        list.add(driverCartModel.getTracking_No());
                                        DataConstants.driverCartShipments.add(driverCartModel);
                                    }
                                }

                                if (!materialDialog.isCancelled())
                                {
                                    materialDialog.dismiss();
                                }
                                // Rebinding is needed so the adapter, the count and the listeners
                                // use the new list.
                                initUI();
                            }
                            catch (Exception err)
                            {
                                err.printStackTrace();
                                CommonUtil.showToast("Cart not stable..");
                                if (!materialDialog.isCancelled())
                                {
                                    materialDialog.dismiss();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            CommonUtil.showToast("Cart not found..");
                            if (!materialDialog.isCancelled())
                            {
                                materialDialog.dismiss();
                            }
                        }
                    }
                    else
                    {
                        // A null reply leaves the shared list and the screen unchanged.
                        CommonUtil.showToast("No Cart found..");
                        if (!materialDialog.isCancelled())
                        {
                            materialDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error)
                {
                    // A failed request only shows a toast; the list stays as last loaded.
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();

                    if (!materialDialog.isCancelled())
                    {
                        materialDialog.dismiss();
                    }
                }
            });
        }
    }
}
