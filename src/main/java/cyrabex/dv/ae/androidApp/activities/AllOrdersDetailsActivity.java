/*
 * Shows the details of one shipment. onCreate gets a tracking number from the intent extras,
 * either from a serialized job or from a scanned number matched against
 * DataConstants.deliveryJobsModels, then binds the views, and GetShipmentDetails fetches the
 * shipment. The success callback parses the response into shipmentDetailsModel, shipmentItemsModel
 * and shipmentHistoryModel; checkNoOfPieces then fills up to five item rows and UpdateUI fills the
 * text views, while a malformed response swaps rel_details for rel_error. Two floating buttons
 * either open a list of the recipient's numbers that leads to the dialer, or geocode the recipient
 * address through GeocoderHandler and open a geo: map intent. The proof-of-delivery link shows the
 * stored image in one reusable dialog.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.OnCallingListener;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentDetailsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentHistoryModel;
import cyrabex.dv.ae.androidApp.model.ShipmentItemsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.Constants;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.GeocodingLocation;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

/**
 * Implements OnCallingListener so that CallingDialog can hand back the chosen number, which
 * OnCallingNumber passes to the dialer. All screen state lives in fields that onCreate and the
 * network callback fill in.
 */
public class AllOrdersDetailsActivity extends AppCompatActivity implements OnCallingListener {
    /**
     * rel_details and rel_error take turns: every error path hides the first and shows the second.
     * The location button reads rel_error's visibility to decide whether a shipment is valid.
     */
    RelativeLayout rel_details, rel_error, relTopSenderDetails, relShipmentDetails, relstatusbar;
    CoordinatorLayout detailsCoordinate;
    TextView tvRecpientname, tvRecpientmobile, tvRecpientaddress, tvSenderaddress, tvSendername;
    TextView tvcashondelivery, tvNoofPieces, tvCall, tvRecpientname2,
            tvShipmentStatus, tvShipmentStatus2, tvShipmentReceiverArea;
    TextView tvBarcode, tvShipmentReceiverAddress, tvProofOfdelivery;
    ImageView IVdelierydetails, IVShipmentdetails;
    /**
     * Set in onCreate from the job, the extra or an error label. The same value appears after the
     * ordrid label and is the key sent to the server.
     */
    String trackingNo = "";
    TextView tvPlaceOrderDetails, tvUpdatedOrderDetails, tvTrackingNodetails;
    /**
     * Copied from the job's delivery status ID. It falls back to 0 when that read throws or when
     * the job's shipment ID is 0.
     */
    int JobStatus = 0;

    long jobID = 0;
    /**
     * Starts as an empty model, so the reads in onCreate and GetShipmentDetails have an object to
     * call even when no extra or list match supplied one.
     */
    DeliveryJobsModel job = new DeliveryJobsModel();
    Context context;

    /**
     * Replaced by the parsed shipmentInformation on each successful fetch. UpdateUI,
     * checkNoOfPieces, the call list, the map lookup and the proof dialog all read it.
     */
    ShipmentDetailsModel shipmentDetailsModel = new ShipmentDetailsModel();
    /**
     * Parsed from tracking_ShipmentItems; at most its first five entries reach the cod and descp
     * views.
     */
    List<ShipmentItemsModel> shipmentItemsModel = new ArrayList<>();
    /**
     * Parsed from tracking_ShipmentStatusTracking on each successful fetch.
     */
    List<ShipmentHistoryModel> shipmentHistoryModel = new ArrayList<>();
    MyPreferences objPrefs;
    /**
     * Item i (counting from zero) is shown in cod(i+1), descp(i+1) and the row L_item(i+1). ItemUI
     * and checkNoOfPieces both rely on this numbering.
     */
    TextView cod1, cod2, cod3, cod4, cod5, descp1, descp2, descp3, descp4, descp5;
    LinearLayout L_item1, L_item2, L_item3, L_item4, L_item5;
    /**
     * Server path of the proof image. Empty means no proof, and the link click ignores taps while
     * it is empty.
     */
    String proofOfDeliveryAPIimage = "";
    /**
     * Created once in InitUI and reused by every ViewImagePOD call, which sets the content view
     * again each time.
     */
    Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders_details);
        // Kept so that ShowMaps can resolve and start the map intent.
        context = this;
        // needed before the extras are read, since the error layout may be shown there
        rel_details = findViewById(R.id.rel_details);
        rel_error = findViewById(R.id.rel_error);

        // With home-as-up enabled, the bar's back arrow delivers android.R.id.home to
        // onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        FloatingActionButton fab = findViewById(R.id.fab_call);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowRecipientCalls();
            }
        });
        FloatingActionButton fab2 = findViewById(R.id.fab_loc);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The error layout stands for an unknown or invalid shipment, so there is no
                // recipient address to geocode.
                if (rel_error.getVisibility() == View.VISIBLE) {
                    CommonUtil.showToast("Cannot track location, Invalid Shipment!");
                } else {
                    GetLongLatFromAddress();
                }


            }
        });
        setTitle("" + getResources().getString(R.string.shpmntdetails));
        objPrefs = new MyPreferences(this);
        Bundle extras = getIntent().getExtras();
        // Three sources are checked in this order: a serialized job under shipment_detail, a bare
        // tracking number under trackingNo, and otherwise an error label used as the title. With
        // no extras at all the activity finishes.
        if (extras != null) {
            if (extras.containsKey("shipment_detail")) {
                // A job passed from the list already carries its tracking number and status, so
                // isScanned stays false and the progress dialog later uses the delivery title.
                job = (DeliveryJobsModel) extras.getSerializable("shipment_detail");
                trackingNo = "";
                trackingNo = job.getTracking_No() + "";
                isScanned = false;


                setTitle("" + getResources().getString(R.string.shpmntdetails));
                // If reading the status throws, JobStatus falls back to 0 and loading carries on.
                try {
                    JobStatus = job.getShipmentDeliveryJobStatusID();
                    if (JobStatus == 3) {
                        job.getTrackingStatusID();
                    }


                } catch (Exception e) {
                    JobStatus = 0;
                    e.printStackTrace();

                }
            } else if (extras.containsKey("trackingNo")) {
                trackingNo = "";
                // Bundle.getString returns the given default "null" when the key maps to no
                // string.
                trackingNo = extras.getString("trackingNo", "null");
                isScanned = true;
                if (trackingNo.equals("Null") || trackingNo == null || trackingNo.equals("")) {
                    trackingNo = "Not found";
                    rel_details.setVisibility(View.GONE);
                    rel_error.setVisibility(View.VISIBLE);
                } else {
                    // Linear search of the cached job list. If tracking numbers repeat, the last
                    // match wins; if none matches, job stays the empty model and JobStatus stays
                    // 0.
                    for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                        if (DataConstants.deliveryJobsModels.get(i).getTracking_No().equals(trackingNo)) {
                            job = DataConstants.deliveryJobsModels.get(i);
                            JobStatus = job.getShipmentDeliveryJobStatusID();

                        }
                    }
                    if (JobStatus == 3) {
                        job.getTrackingStatusID();
                    }


                }

                setTitle("" + getResources().getString(R.string.shpmntdetails));
            } else {
                trackingNo = "Details Not found";
                setTitle("" + trackingNo.toString());
                rel_details.setVisibility(View.GONE);
                rel_error.setVisibility(View.VISIBLE);
            }
        } else {
            // finish() does not leave onCreate, so InitUIFirst below still runs. trackingNo is
            // still empty at that point, so no fetch starts.
            finish();
        }

        // The views must be bound before the fetch starts, because its callback writes into them.
        InitUIFirst();


        // The fetch runs for any trackingNo that is not empty and not exactly "Null", including
        // the error labels set above.
        if (!trackingNo.equals("Null") && trackingNo != null && !trackingNo.equals("")) {
            GetShipmentDetails(trackingNo);
        }
    }

    /**
     * Binds every view that the callbacks write to and shows the tracking number label, then calls
     * InitUI to wire the click handlers.
     */
    private void InitUIFirst() {
        detailsCoordinate = findViewById(R.id.detailsCoordinate);
        tvRecpientname = findViewById(R.id.tvRecpientname);
        tvRecpientname2 = findViewById(R.id.tvRecpientname2);
        tvRecpientmobile = findViewById(R.id.tvRecpientmobile);
        tvRecpientaddress = findViewById(R.id.tvRecpientaddress);
        tvBarcode = findViewById(R.id.tvBarcode);
        tvcashondelivery = findViewById(R.id.tvcashondelivery);
        tvNoofPieces = findViewById(R.id.tvNoofPieces);
        tvCall = findViewById(R.id.tvCall);
        tvProofOfdelivery = findViewById(R.id.tvProofOfdelivery);
        tvShipmentStatus = findViewById(R.id.tvShipmentStatus);
        tvShipmentStatus2 = findViewById(R.id.tvShipmentStatus2);
        tvTrackingNodetails = findViewById(R.id.tvTrackingNodetails);
        tvPlaceOrderDetails = findViewById(R.id.tvPlaceOrderDetails);
        tvUpdatedOrderDetails = findViewById(R.id.tvUpdatedOrderDetails);
        tvShipmentReceiverArea = findViewById(R.id.tvShipmentReceiverArea);
        tvShipmentReceiverAddress = findViewById(R.id.tvShipmentReceiverAddress);
        IVdelierydetails = findViewById(R.id.IVdelierydetails);
        IVShipmentdetails = findViewById(R.id.IVShipmentdetails);
        tvTrackingNodetails.setText(getResources().getString(R.string.ordrid) + trackingNo);
        tvSendername = findViewById(R.id.tvSendername);
        tvSenderaddress = findViewById(R.id.tvSenderaddress);
        cod1 = findViewById(R.id.cod1);
        cod2 = findViewById(R.id.cod2);
        cod3 = findViewById(R.id.cod3);
        cod4 = findViewById(R.id.cod4);
        cod5 = findViewById(R.id.cod5);
        descp1 = findViewById(R.id.descp1);
        descp2 = findViewById(R.id.descp2);
        descp3 = findViewById(R.id.descp3);
        descp4 = findViewById(R.id.descp4);
        descp5 = findViewById(R.id.descp5);
        L_item1 = findViewById(R.id.L_item1);
        L_item2 = findViewById(R.id.L_item2);
        L_item3 = findViewById(R.id.L_item3);
        L_item4 = findViewById(R.id.L_item4);
        L_item5 = findViewById(R.id.L_item5);
        InitUI();

    }

    /**
     * Looks up rel_details and rel_error again by the same IDs used in onCreate, creates the proof
     * dialog, and attaches the section toggles and the proof link.
     */
    private void InitUI() {
        rel_details = findViewById(R.id.rel_details);
        rel_error = findViewById(R.id.rel_error);
        relTopSenderDetails = findViewById(R.id.relTopSenderDetails);
        relShipmentDetails = findViewById(R.id.relShipmentDetails);
        relstatusbar = findViewById(R.id.relstatusbar);
         myDialog = new Dialog(AllOrdersDetailsActivity.this);
        relstatusbar.setVisibility(View.VISIBLE);
        // The proof popup opens only after a response has supplied a non-empty file path.
        tvProofOfdelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!proofOfDeliveryAPIimage.equals("")) {
                    ViewImagePOD();
                }

            }
        });

        // Each arrow toggles its section. Any state other than GONE, including INVISIBLE, counts
        // as shown, so a click hides it.
        IVdelierydetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relTopSenderDetails.getVisibility() == View.GONE) {
                    relTopSenderDetails.setVisibility(View.VISIBLE);
                } else {
                    relTopSenderDetails.setVisibility(View.GONE);
                }
            }
        });
        IVShipmentdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relShipmentDetails.getVisibility() == View.GONE) {
                    relShipmentDetails.setVisibility(View.VISIBLE);
                } else {
                    relShipmentDetails.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Set in onCreate before the fetch. It is true for a scanned number, which switches the
     * progress dialog title to the search text.
     */
    boolean isScanned = false;

    /**
     * Without a network connection it does nothing, and the views keep what InitUIFirst gave them.
     * Otherwise it shows a progress dialog, requests the shipment by tracking number and handles
     * the reply in the callback. The parameter shadows the field that holds the same value.
     */
    private void GetShipmentDetails(String trackingNo) {
        if (VolleyUtil.isConnectedToNetwork()) {
            int titleId = R.string.dialog_delivery;
            if (isScanned) {
                titleId = R.string.dialog_search;
            }

            try {
                // A shipment ID of 0, as in the empty default model when nothing matched, carries
                // no real status, so JobStatus is cleared.
                if (job.getShipmentID() == 0) {
                    JobStatus = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                JobStatus = 0;
            }


            final MaterialDialog dialog = CommonUtil.getProgressDialog(AllOrdersDetailsActivity.this, titleId, R.string.dialog_message_wait);
            dialog.show();
            // Every outcome of the callback dismisses the progress dialog, unless the user has
            // already cancelled it.
            WsInvokerSingleton.getInstance().getShipmentbyTrackingNo(AllOrdersDetailsActivity.this, trackingNo, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // getJSONObject and getJSONArray throw when a key is missing or holds
                            // another type. A failure in any of these four reads drops to the
                            // outer catch, which shows the error layout.
                            JSONObject data = response.getJSONObject("data");
                            JSONObject shipmentInformation = data.getJSONObject("shipmentInformation");
                            JSONArray tracking_ShipmentItems = data.getJSONArray("tracking_ShipmentItems");
                            JSONArray tracking_ShipmentStatusTracking = data.getJSONArray("tracking_ShipmentStatusTracking");

                            try {
                                // An absent key or a JSON null (no proof yet) gives "", which
                                // keeps the proof link inactive. The local catch lets model
                                // parsing continue.
                                proofOfDeliveryAPIimage = data.isNull("proofFilePath") ? "" : data.getString("proofFilePath");
                                if (!proofOfDeliveryAPIimage.equals("")) {
                                    tvProofOfdelivery.setText("");

                                    try {
                                        // For example, "a/b/proof.jpg" gives the link text
                                        // "proof.jpg", underlined so it reads as clickable.
                                        String parts[] = proofOfDeliveryAPIimage.split("/");
                                        if (parts.length != 0) {

                                            String imageName = parts[parts.length - 1];
                                            tvProofOfdelivery.setPaintFlags(tvProofOfdelivery.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                            tvProofOfdelivery.setText("" + imageName);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                // A failure while parsing the models only shows a toast. Views
                                // filled so far keep their values, and the error layout is not
                                // shown.
                                shipmentDetailsModel = JsonUtil.fromJson(shipmentInformation.toString(), ShipmentDetailsModel.class);
                                Type type = new TypeToken<ArrayList<ShipmentItemsModel>>() {
                                }.getType();
                                shipmentItemsModel = JsonUtil.fromJsonList(tracking_ShipmentItems.toString(), type);

                                type = new TypeToken<ArrayList<ShipmentHistoryModel>>() {
                                }.getType();

                                shipmentHistoryModel = JsonUtil.fromJsonList(tracking_ShipmentStatusTracking.toString(), type);


                                // Items are laid out before UpdateUI runs. Both read the freshly
                                // parsed shipmentDetailsModel, and an exception in either lands in
                                // the catch below.
                                checkNoOfPieces();


                                UpdateUI();

                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil.showToast("problem in class");
                            }

                            if (!dialog.isCancelled()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            if (!dialog.isCancelled()) {
                                dialog.dismiss();
                            }
                            e.printStackTrace();
                            // Once the error layout is showing, the location button refuses to
                            // geocode.
                            rel_details.setVisibility(View.GONE);
                            rel_error.setVisibility(View.VISIBLE);

                            CommonUtil.showToast("Not our Shipment");

                        }
                    } else {
                        if (!dialog.isCancelled()) {
                            dialog.dismiss();
                        }
                        CommonUtil.showToast("No data found..");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (!dialog.isCancelled()) {
                        dialog.dismiss();
                    }
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    // A failed request closes the screen after the toast.
                    finish();

                }
            });
        }
    }


    /**
     * Copies shipmentDetailsModel into the text views. Each field has its own try, so a missing
     * value (a NullPointerException from toString) affects only that view, which falls back to a
     * blank, " --- " or "---".
     */
    private void UpdateUI() {

        // Joins area, city and country with spaces, and a missing part adds nothing. For example,
        // area X with no city and country Y gives "X Y", while no area and city C with country Y
        // gives " C Y" with a leading space.
        String sendAddress = "";
        try {
            sendAddress += shipmentDetailsModel.getShipperAreaName().toString().trim();
        } catch (Exception e) {
            sendAddress += "";
        }
        try {
            sendAddress += " " + shipmentDetailsModel.getShipperCityName().toString().trim();
        } catch (Exception e) {
            sendAddress += "";
        }

        try {
            sendAddress += " " + shipmentDetailsModel.getShipperCountryName().toString().trim();
        } catch (Exception e) {
            sendAddress += "";
        }
        try {
            // GetDateFormat throws on a value without three dash-separated date fields, and the
            // view then shows "---".
            String orderDate = GetDateFormat(shipmentDetailsModel.getCreatedOn().toString().trim());
            tvPlaceOrderDetails.setText("" + orderDate);
        } catch (Exception e) {
            tvPlaceOrderDetails.setText("---");
            e.printStackTrace();
        }
        try {
            String orderDate = GetDateFormat(shipmentDetailsModel.getUpdatedOn().toString().trim());
            tvUpdatedOrderDetails.setText("" + orderDate);
        } catch (Exception e) {
            tvUpdatedOrderDetails.setText("---");
            e.printStackTrace();
        }


        tvSenderaddress.setText("" + sendAddress);


        try {
            tvSendername.setText("" + shipmentDetailsModel.getShipperName().toString().trim());
        } catch (Exception e) {
            tvSendername.setText(" ");
        }

        try {
            tvShipmentReceiverArea.setText("" + shipmentDetailsModel.getReceipientAreaName().toString().trim());
        } catch (Exception e) {
            tvShipmentReceiverArea.setText(" ");
        }

        try {
            tvShipmentReceiverAddress.setText("" + shipmentDetailsModel.getRecipient_Address().toString().trim());
        } catch (Exception e) {
            tvShipmentReceiverAddress.setText(" ");
        }


        try {
            tvRecpientname.setText("" + shipmentDetailsModel.getRecipient_Name().toString().trim());
            tvRecpientname2.setText("" + shipmentDetailsModel.getRecipient_Name().toString().trim());
        } catch (Exception e) {
            tvRecpientname.setText(" --- ");
            tvRecpientname2.setText(" --- ");
        }


        try {
            tvRecpientmobile.setText("" + shipmentDetailsModel.getRecipientMobile1().toString().trim());
        } catch (Exception e) {
            tvRecpientmobile.setText(" ");
        }


        try {
            tvRecpientaddress.setText("" + shipmentDetailsModel.getRecipient_Address().toString().trim());
        } catch (Exception e) {
            tvRecpientaddress.setText(" ");
        }


        try {
            tvBarcode.setText("" + shipmentDetailsModel.getBarcode().toString().trim());
        } catch (Exception e) {
            tvBarcode.setText(" ");
        }

        try {
            // Shown as the value followed by two spaces and AED.
            tvcashondelivery.setText(shipmentDetailsModel.getCostOfGoods() + "  AED");
        } catch (Exception e) {
            tvcashondelivery.setText(" ");
        }

        try {
            tvNoofPieces.setText("" + shipmentDetailsModel.getNo_Of_Pieces());
        } catch (Exception e) {
            tvNoofPieces.setText(" ");
        }
        try {
            tvShipmentStatus.setText("" + shipmentDetailsModel.getTrackingStatusName());
            tvShipmentStatus2.setText("" + shipmentDetailsModel.getTrackingStatusName());
        } catch (Exception e) {
            tvShipmentStatus.setText(" ");
            tvShipmentStatus2.setText(" ");
        }
    }


    /**
     * Shows one item row per parsed item, up to five, and fills them through ItemUI. A piece count
     * of 0 or an empty item list hides all five rows. With six or more items no case matches, so
     * the rows keep their earlier visibility while ItemUI fills rows one to five.
     */
    private void checkNoOfPieces() {
        if (shipmentDetailsModel.getNo_Of_Pieces() != 0) {


            int listSize = shipmentItemsModel.size();
            if (listSize > 0) {

                switch (listSize) {
                    case 1:
                        L_item1.setVisibility(View.VISIBLE);
                        L_item2.setVisibility(View.GONE);
                        L_item3.setVisibility(View.GONE);
                        L_item4.setVisibility(View.GONE);
                        L_item5.setVisibility(View.GONE);
                        break;
                    case 2:
                        L_item1.setVisibility(View.VISIBLE);
                        L_item2.setVisibility(View.VISIBLE);
                        L_item3.setVisibility(View.GONE);
                        L_item4.setVisibility(View.GONE);
                        L_item5.setVisibility(View.GONE);
                        break;
                    case 3:
                        L_item1.setVisibility(View.VISIBLE);
                        L_item2.setVisibility(View.VISIBLE);
                        L_item3.setVisibility(View.VISIBLE);
                        L_item4.setVisibility(View.GONE);
                        L_item5.setVisibility(View.GONE);
                        break;
                    case 4:
                        L_item1.setVisibility(View.VISIBLE);
                        L_item2.setVisibility(View.VISIBLE);
                        L_item3.setVisibility(View.VISIBLE);
                        L_item4.setVisibility(View.VISIBLE);
                        L_item5.setVisibility(View.GONE);
                        break;
                    case 5:
                        L_item1.setVisibility(View.VISIBLE);
                        L_item2.setVisibility(View.VISIBLE);
                        L_item3.setVisibility(View.VISIBLE);
                        L_item4.setVisibility(View.VISIBLE);
                        L_item5.setVisibility(View.VISIBLE);
                        break;
                }

                ItemUI(listSize);

            } else {
                itemsNotFound();
            }
        } else {
            itemsNotFound();
        }
    }

    /**
     * Index i goes to row i+1, and indices from 5 up match no branch. Cost and description have
     * separate tries, so one bad value blanks only its own view.
     */
    private void ItemUI(int listSize) {
        for (int i = 0; i < listSize; i++) {

            if (i == 0) {
                try {
                    cod1.setText("" + shipmentItemsModel.get(i).getCostOfGoods());
                } catch (Exception e) {
                    cod1.setText(" ");
                }
                try {
                    String description = shipmentItemsModel.get(i).getDescription();
                    descp1.setText("" + description);
                } catch (Exception e) {
                    try {

                        descp1.setText(" ");
                    } catch (Exception e1) {
                        descp1.setText(" ");
                    }
                }
            } else if (i == 1) {
                try {
                    cod2.setText("" + shipmentItemsModel.get(i).getCostOfGoods());
                } catch (Exception e) {
                    cod2.setText(" ");
                }
                try {
                    String description = shipmentItemsModel.get(i).getDescription();
                    descp2.setText("" + description);
                } catch (Exception e) {
                    try {

                        descp2.setText(" ");
                    } catch (Exception e1) {
                        descp2.setText(" ");
                    }
                }
            } else if (i == 2) {
                try {
                    cod3.setText("" + shipmentItemsModel.get(i).getCostOfGoods());
                } catch (Exception e) {
                    cod3.setText(" ");
                }
                try {
                    String description = shipmentItemsModel.get(i).getDescription();
                    descp3.setText("" + description);
                } catch (Exception e) {
                    try {

                        descp3.setText(" ");
                    } catch (Exception e1) {
                        descp3.setText(" ");
                    }
                }
            } else if (i == 3) {
                try {
                    cod4.setText("" + shipmentItemsModel.get(i).getCostOfGoods());
                } catch (Exception e) {
                    cod4.setText(" ");
                }
                try {
                    String description = shipmentItemsModel.get(i).getDescription();
                    descp4.setText("" + description);
                } catch (Exception e) {
                    try {

                        descp4.setText(" ");
                    } catch (Exception e1) {
                        descp4.setText(" ");
                    }
                }
            } else if (i == 4) {
                try {
                    cod5.setText("" + shipmentItemsModel.get(i).getCostOfGoods());
                } catch (Exception e) {
                    cod5.setText(" ");
                }
                try {
                    String description = shipmentItemsModel.get(i).getDescription();
                    descp5.setText("" + description);
                } catch (Exception e) {
                    try {

                        descp5.setText(" ");
                    } catch (Exception e1) {
                        descp5.setText(" ");
                    }
                }
            }
        }


    }


    /**
     * Called when the shipment reports zero pieces or when no items came back.
     */
    private void itemsNotFound() {

        L_item1.setVisibility(View.GONE);
        L_item2.setVisibility(View.GONE);
        L_item3.setVisibility(View.GONE);
        L_item4.setVisibility(View.GONE);
        L_item5.setVisibility(View.GONE);
    }

    /**
     * Builds the image URL from the last two path segments under
     * Constants.API_PROOF_OF_DELIVERY_PATH. For example, "x/folder/img.jpg" loads
     * API_PROOF_OF_DELIVERY_PATH + "folder/img.jpg". A path with fewer than two segments throws
     * inside the try, and the dialog opens without loading an image.
     */
    private void ViewImagePOD() {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round);

        // Setting the content view again gives each opening fresh views from custom_scan_popup.
        myDialog.setContentView(R.layout.custom_scan_popup);
        TextView tvTracking_noForProof = myDialog.findViewById(R.id.tvTracking_noForProof);
        ImageView ivProofOfDeliveryImage = myDialog.findViewById(R.id.ivProofOfDeliveryImage);
        RelativeLayout relclose = myDialog.findViewById(R.id.relclose);
        Button removeButton = myDialog.findViewById(R.id.removeButton);


        // The popup is view-only here, so its remove button is hidden.
        removeButton.setVisibility(View.GONE);


        try {
            String parts[] = proofOfDeliveryAPIimage.split("/");
            String imageName = parts[parts.length - 1];
            String imageFolder = parts[parts.length - 2];


            String imageOfFullPath = Constants.API_PROOF_OF_DELIVERY_PATH + imageFolder + "/" + imageName;
            // While the image loads, or if it fails, Glide shows the round launcher icon, cropped
            // to fill the view.
            Glide.with(this).load(imageOfFullPath).apply(options).into(ivProofOfDeliveryImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            String trackingLabel = getResources().getString(R.string.trackingno) + " " + shipmentDetailsModel.getTracking_No();
            tvTracking_noForProof.setText(trackingLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }


        relclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });


        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the dialog not cancelable, back presses and outside touches do nothing, so relclose
        // is the only way to close it.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Collects up to three numbers in this order: mobile 1, mobile 2 and the landline. Values that
     * are null, the literal text "null" or empty are skipped, and the rest go to CallingDialog.
     * Before a fetch succeeds, the list may be empty.
     */
    private void ShowRecipientCalls() {
        List<String> mobnos = new ArrayList<>();
        try {
            if (shipmentDetailsModel.getRecipientMobile1() != null && !shipmentDetailsModel.getRecipientMobile1().equals("null") && !shipmentDetailsModel.getRecipientMobile1().equals("")) {
                mobnos.add("" + shipmentDetailsModel.getRecipientMobile1().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (shipmentDetailsModel.getRecipientMobile2() != null && !shipmentDetailsModel.getRecipientMobile2().equals("null") && !shipmentDetailsModel.getRecipientMobile2().equals("")) {
                mobnos.add("" + shipmentDetailsModel.getRecipientMobile2().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (shipmentDetailsModel.getRecipientLandline() != null && !shipmentDetailsModel.getRecipientLandline().equals("null") && !shipmentDetailsModel.getRecipientLandline().equals("")) {
                mobnos.add("" + shipmentDetailsModel.getRecipientLandline().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CallingDialog alert = new CallingDialog(mobnos, AllOrdersDetailsActivity.this);
        alert.show(getSupportFragmentManager(), "calldialogdetails");
    }

    @Override
    public void OnCallingNumber(String selectedMobileNo) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user,
        // so no call permission is needed.
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse("tel:" + selectedMobileNo));
        startActivity(dial);
    }

    /**
     * Keeps the part before T and reverses its dash-separated fields, so "YYYY-MM-DDThh:mm:ss"
     * gives "DD-MM-YYYY". Fewer than three fields throws ArrayIndexOutOfBoundsException, which
     * UpdateUI catches.
     */
    private String GetDateFormat(String createdOn) {
        String formattedDate = "";
        String dateAndTime[] = createdOn.split("T");
        String parts[] = dateAndTime[0].split("-");


        formattedDate = "" + parts[2] + "-" + parts[1] + "-" + parts[0];
        return formattedDate;
    }

    /**
     * Hands the recipient address to GeocodingLocation, whose result comes back as a Message to a
     * new GeocoderHandler. That handler uses the calling thread's looper, which is the main thread
     * here, since a button click triggers this method.
     */
    void GetLongLatFromAddress() {

        try {
            String address = shipmentDetailsModel.getRecipient_Address();

            GeocodingLocation locationAddress = new GeocodingLocation();
            locationAddress.getAddressFromLocation(address,
                    getApplicationContext(), new GeocoderHandler());


        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showToast("Delivery Address not found..");
        }
    }

    /**
     * Reads the coordinates as latitude and longitude joined by a dash under the "address" key of
     * a message whose what is 1. Any other what counts as not found.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            if (locationAddress != null) {
                // Only a "-" after a digit separates the two, so a negative value keeps its sign.
                String latlongs[] = locationAddress.split("(?<=\\d)-");
                // For example, "25.2-55.3" gives 25.2 and 55.3, and "-33.9--18.4" gives -33.9 and
                // -18.4. Text with no digit followed by a dash stays in one part, so reading
                // latlongs[1] throws ArrayIndexOutOfBoundsException.
                double destLat = Double.parseDouble(latlongs[0]);
                double destLong = Double.parseDouble(latlongs[1]);
                ShowMaps(destLat, destLong);
            } else {
                CommonUtil.showToast("Delivery Address not found..");
            }

        }
    }

    private void ShowMaps(double destLat, double destLong) {
        try {
            // %f prints six decimals, so 26.2 becomes "26.200000" in the geo: URI. Locale.ENGLISH
            // keeps Western digits and the decimal point whatever the device locale.
            String strUri = String.format(Locale.ENGLISH, "geo:%f,%f", destLat, destLong);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
            // resolveActivity returns null when no installed app handles geo: URIs, and in that
            // case nothing happens and no toast is shown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showToast("Cannot show on map. Cooridantes not defined");
        }
    }
}
