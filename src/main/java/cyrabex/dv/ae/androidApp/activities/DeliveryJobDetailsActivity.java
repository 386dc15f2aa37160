/*
 * Shows one delivery job's shipment to a driver and moves the job through its delivery states.
 * onCreate takes the job from the intent, either as a serialized job or by tracking number from
 * the shared DataConstants list, then fetches the shipment and fills the sender, recipient and
 * item views. Dialogs call back into the listener methods to dial or message the recipient, attach
 * up to four proof images from a camera or signature screen, and pick a status and payment method.
 * Sliding the unlock bar advances the status and chains the status, receiver-name, payment and
 * proof uploads; job, JobStatus, statusIndex, paymentIndex, currentPOD and proofPath1 to
 * proofPath4 carry state between these steps.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.OnCallingListener;
import cyrabex.dv.ae.androidApp.callbacks.OnOptionSelectListener;
import cyrabex.dv.ae.androidApp.callbacks.OnPaymentMethodSelectListener;
import cyrabex.dv.ae.androidApp.callbacks.OnProofOptionSelectListener;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappListener;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentDetailsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentHistoryModel;
import cyrabex.dv.ae.androidApp.model.ShipmentItemsModel;
import cyrabex.dv.ae.androidApp.unlockbar.UnlockBar;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.Constants;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.PaymentMethodDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ProofDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.StatusDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappDialog;
import cyrabex.dv.ae.androidApp.utils.GeocodingLocation;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.MultiPartRequest;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleySingleton;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

/**
 * Each dialog opened here is constructed with this activity, which implements the five listener
 * interfaces. Their callbacks (ItemClicked, OnProofOptionSelect, OnCallingNumber, OnWhatsappNumber
 * and OnPaymentClicked) only record the choice or start the matching action. Status and payment
 * choices are sent to the server later, when the unlock bar is slid.
 */
public class DeliveryJobDetailsActivity extends AppCompatActivity implements OnOptionSelectListener, OnProofOptionSelectListener, OnCallingListener, OnWhatsappListener, OnPaymentMethodSelectListener {
    RelativeLayout rel_error;
    RelativeLayout rel_details, updatePODs, btnWhatsappMessage;
    /**
     * Set from the intent and replaced by "Not found" when no usable number arrives. It is used in
     * the title, to find the job in the shared list, as the server lookup key, and as the base
     * name of saved proof image files.
     */
    String trackingNo = "";
    TextView  tvRecpientaddress, tvProofOfdelivery, tvShipmentStatus;
    TextView  tvSenderaddress, cod1, cod2, cod3, cod4, cod5, descp1, descp2, descp3, descp4, descp5;
    TextView tvSendername, tvRecpientname, tvBarcode, tvNoofPieces, tvcashondelivery;
    TextView tvCall, tvwatt, tvRecpientmobile, tvCallSender, tvSendermobile, tvShipmentRemarks;
    TextView profile_image1Sender, profile_image1;
    Button btnMapDraw, btnPaymentMethod, btnUpdateStatus;
    EditText etReceiverName;
    LinearLayout L_item5, L_item4, L_item3, L_item2, L_item1;
    Dialog myDialog;
    Context context;
    ImageView btnProofOfDelivery1, btnProofOfDelivery2, btnProofOfDelivery3, btnProofOfDelivery4;
    CoordinatorLayout detailsCoordinate;
    SwitchCompat whasappSwitch;
    UnlockBar unlock;
    MyPreferences objPrefs;
    File profileDirectory;
    CharSequence[] sequenceList;

    /**
     * Delivery-job status ID of the current job. A value of 0 means no job was matched or the
     * fetched job has ShipmentID 0; unlockBehaviour then stops the slider and the slide callback
     * does nothing. onCreate hides the editing controls for 1, and for 3 only when the tracking
     * status is 5. UpdateStatusOnSlide raises it by one, capped at 3.
     */
    int JobStatus = 0;
    long jobID = 0;
    /**
     * Starts as an empty model so its getters can be called even when nothing matched. In that
     * case its ID and status fields keep the model's defaults.
     */
    DeliveryJobsModel job = new DeliveryJobsModel();
    ShipmentDetailsModel shipmentDetailsModel = new ShipmentDetailsModel();
    List<ShipmentItemsModel> shipmentItemsModel = new ArrayList<>();
    List<ShipmentHistoryModel> shipmentHistoryModel = new ArrayList<>();
    /**
     * Proof image URLs from the shipment response, kept in response order. Indexes 0 to 3 map to
     * proof slots 1 to 4, both for the thumbnails loaded in GetShipmentDetails and for
     * ViewImagePOD.
     */
    List<String> proofOfDeliveryAPIimage = new ArrayList<>();
    /**
     * True only when the activity was opened with a bare tracking number. It selects the search
     * title for the progress dialog and makes UpdateStatusOnSlide look the job up again in the
     * shared list instead of using job directly.
     */
    boolean isScanned = false;


    String mCameraFileName = "";
    /**
     * Local file paths of captured proofs for slots 1 to 4; an empty string marks an empty slot.
     * setPOD_Path_string fills them, the remove button in LocalImagePopup clears them, and
     * sendProofOfDeliveryOnly uploads each non-empty one.
     */
    String proofPath1 = "", proofPath2 = "", proofPath3 = "", proofPath4 = "";
    ArrayList<String> statusList = new ArrayList<>();
    /**
     * statusIndex stays -1 until the status dialog reports a choice, and -1 blocks the move to
     * status 3. paymentIndex is sent as it is by sendPaymentMethod, so 1 goes out when no method
     * was picked. currentPOD is the slot, 1 to 4, that the next camera or signature result is
     * saved into.
     */
    int statusIndex = -1, paymentIndex = 1, SIGNATURE_ACTIVITY_RESULT_CODE = 3, CAMERA_CODE = 22, currentPOD = 1;
    private MultiPartRequest mMultiPartRequest;
    private RequestQueue mRequest;
    /**
     * successPP counts the filled proof slots and currentPP counts the uploads started.
     * sendProofOfDeliveryOnly resets both, and PostDeliveryProof compares them when a response
     * arrives.
     */
    int successPP = 0, currentPP = 0;
    private static final int REQUEST_BELLOW_11 = 1102;
    String[] my_permissions;
    String[] my_permissions_13;

    /**
     * The order here matters. The views touched by UIDisable and UIVisible are looked up before
     * the extras are read, because the status branches call those methods. InitUIFirst binds the
     * rest and its unlockBehaviour reads the JobStatus the extras set. The server fetch comes last
     * because its callback writes into all of these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_job_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = DeliveryJobDetailsActivity.this;
        // Shared Volley queue; PostDeliveryProof adds its multipart proof uploads to it.
        mRequest = VolleySingleton.getInstance(this).getRequestQueue();
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        objPrefs = new MyPreferences(this);
        btnMapDraw = findViewById(R.id.btnMapDraw);
        btnUpdateStatus = findViewById(R.id.btnUpdateStatus);
        tvwatt = findViewById(R.id.tvwatt);
        btnPaymentMethod = findViewById(R.id.btnPaymentMethod);
        btnProofOfDelivery1 = findViewById(R.id.btnProofOfDelivery1);
        btnProofOfDelivery2 = findViewById(R.id.btnProofOfDelivery2);
        btnProofOfDelivery3 = findViewById(R.id.btnProofOfDelivery3);
        btnProofOfDelivery4 = findViewById(R.id.btnProofOfDelivery4);
        etReceiverName = findViewById(R.id.etReceiverName);
        updatePODs = findViewById(R.id.updatePODs);
        whasappSwitch = findViewById(R.id.lang_switch_whatsapp);
        rel_details = findViewById(R.id.rel_details);
        rel_error = findViewById(R.id.rel_error);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A serialized job from the job list: its own status fields decide the controls, and
            // the shared list is not searched.
            if (bundle.containsKey("shipment_detail")) {
                job = (DeliveryJobsModel) bundle.getSerializable("shipment_detail");
                trackingNo = "";
                trackingNo = "" + job.getTracking_No();
                isScanned = false;
                setTitle(trackingNo.toString() + "   JOB # " + job.getJobCode());
                JobStatus = job.getShipmentDeliveryJobStatusID();
                // Status 1 hides the editing controls. Status 3 hides them only when the tracking
                // status is 5 and shows them otherwise. Any other status, for example 2, leaves
                // the visibility set in the layout.
                if (JobStatus == 1 || JobStatus == 3) {
                    if (JobStatus == 1) {
                        UIDisable();
                    } else if (JobStatus == 3) {
                        if (job.getTrackingStatusID() == 5) {
                            UIDisable();
                        } else {
                            UIVisible();
                        }
                    }
                }
            } else if (bundle.containsKey("trackingNo")) {
                trackingNo = "";
                // This branch already knows the key exists, so the "null" default applies only
                // when the key maps to a null value.
                trackingNo = bundle.getString("trackingNo", "null");
                isScanned = true;
                // An empty tracking number, or one equal to "Null", becomes "Not found", and the
                // details panel is swapped for the error panel.
                if (trackingNo.equals("Null") || trackingNo == null || trackingNo.equals("")) {
                    trackingNo = "Not found";
                    rel_details.setVisibility(View.GONE);
                    rel_error.setVisibility(View.VISIBLE);
                } else {
                    // The loop scans the whole list without stopping, so when several jobs share a
                    // tracking number the last one wins. With no match, job stays the empty model
                    // and JobStatus stays 0. UpdateStatusOnSlide, by contrast, stops at the first
                    // match.
                    for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                        if (DataConstants.deliveryJobsModels.get(i).getTracking_No().equals(trackingNo)) {
                            job = DataConstants.deliveryJobsModels.get(i);
                            JobStatus = job.getShipmentDeliveryJobStatusID();
                        }
                    }
                    if (JobStatus == 1 || JobStatus == 3) {
                        if (JobStatus == 1) {
                            UIDisable();
                        } else if (JobStatus == 3) {
                            if (job.getTrackingStatusID() == 5) {
                                UIDisable();
                            } else {
                                UIVisible();
                            }
                        }
                    }


                }
                setTitle(trackingNo.toString() + "   JOB # " + job.getJobCode());

            } else {

                // Neither key is present: the title shows "Not found" with the job code of the
                // empty model, and only the error panel is visible.
                trackingNo = "Not found";
                setTitle(trackingNo.toString() + "   JOB # " + job.getJobCode());
                rel_details.setVisibility(View.GONE);
                rel_error.setVisibility(View.VISIBLE);
            }

        }

        // Permission sets chosen by API level in requestForSpecificPermission and
        // isStoragePermissionGranted. Below API 33 the app asks for the camera plus external
        // storage write and read; from API 33 on it asks for the camera plus READ_MEDIA_IMAGES.
        my_permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        my_permissions_13 = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES
        };

        btnMapDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A latitude of exactly 0 is taken to mean the job has no coordinates, so the
                    // recipient address is geocoded instead. That address comes from
                    // shipmentDetailsModel, which only GetShipmentDetails fills. Any exception
                    // from either path ends in the map-information toast.
                    if (job.getLatitude() != 0) {
                        double latitude = job.getLatitude();
                        double longitude = job.getLongitude();
                        ShowMaps(latitude, longitude, "Job " + job.getJobCode());
                    } else {
                        GetLongLatFromAddress();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showToast("Problem reading map information");
                }
            }
        });
        // GenerateList only reads shared status models, while GetShipmentDetails must follow
        // InitUIFirst. The fetch runs for any tracking number other than "Null" and empty, and
        // that includes the "Not found" value.
        GenerateList();
        InitUIFirst();
        if (!trackingNo.equals("Null") && trackingNo != null && !trackingNo.equals("")) {
            GetShipmentDetails(trackingNo);
        }

    }

    /**
     * The geocoding is asynchronous. GeocodingLocation gets the recipient address and a
     * GeocoderHandler, and the map opens later from handleMessage. Only exceptions thrown while
     * starting the lookup produce the not-found toast here.
     */
    void GetLongLatFromAddress() {
        try {
            String product_address = shipmentDetailsModel.getRecipient_Address();
            GeocodingLocation locationAddress = new GeocodingLocation();
            locationAddress.getAddressFromLocation(product_address,
                    getApplicationContext(), new GeocoderHandler());
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showToast("Delivery Address not found..");
        }
    }

    /**
     * Created in GetLongLatFromAddress on the UI thread, so handleMessage runs on that thread and
     * may start the map activity. Only what == 1 carries a result, in the "address" string; any
     * other what value, or a null string, shows the not-found toast.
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
                String[] seperateAddress = locationAddress.split("(?<=\\d)-");
                // Example: "25.2048-55.2708" splits into "25.2048" and "55.2708". A string without
                // a dash after a digit gives a single element, and reading index 1 then throws.
                double latitude = Double.parseDouble(seperateAddress[0]);
                double longitude = Double.parseDouble(seperateAddress[1]);
                ShowMaps(latitude, longitude, "Job " + job.getJobCode());
            } else {
                CommonUtil.showToast("Delivery Address not found..");
            }

        }
    }

    /**
     * Opens turn-by-turn navigation to the given point, labelled with the address text. The URI is
     * formatted with Locale.ENGLISH so %f always writes a dot, with six decimals. The label
     * already carries its own parentheses, so 25.5, 51.2 and "Job 7" give
     * "daddr=25.500000,51.200000 ((Job 7))".
     */
    private void ShowMaps(double mLatitude, double mLongitude, String address) {
        try {
            String format = "http://maps.google.com/maps?daddr=%f,%f (%s)";
            String uri = String.format(Locale.ENGLISH, format, mLatitude, mLongitude, "("
                    + address + ")");
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));

            // The intent is first limited to the Google Maps package. If that app is not
            // installed, the same URI goes to any app that can view it, and the install toast
            // appears only when no such app exists.
            intent.setPackage("com.google.android.apps.maps");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                try {
                    Intent unrestrictedIntent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(unrestrictedIntent);
                } catch (ActivityNotFoundException innerEx) {
                    CommonUtil.showToast("Please install a maps application");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showToast("Cannot show on map. Coordinates not defined");
        }
    }

    /**
     * Builds the status labels from the shared status models, in list order. Each label is
     * TrackingStatus when the status-type preference is set and TrackingStatus_Ar otherwise,
     * trimmed. sequenceList is an array copy taken after the loop. Labels are appended, so a
     * second call would list each status twice.
     */
    private void GenerateList() {
        for (int i = 0; i < DataConstants.shipmentStatusModels.size(); i++) {
            if (objPrefs.getStatusTypeConfig()) {
                statusList.add("" + DataConstants.shipmentStatusModels.get(i).getTrackingStatus().trim());
            } else {
                statusList.add("" + DataConstants.shipmentStatusModels.get(i).getTrackingStatus_Ar().trim());
            }

        }
        sequenceList = statusList.toArray(new CharSequence[statusList.size()]);

    }

    /**
     * Binds the display views that only the fetched data fills, then runs InitUI. It must run
     * before GetShipmentDetails, whose callback writes into these fields.
     */
    private void InitUIFirst() {
        detailsCoordinate = findViewById(R.id.detailsCoordinate);
        profile_image1 = findViewById(R.id.profile_image1);
        tvRecpientname = findViewById(R.id.tvRecpientname);
        tvRecpientmobile = findViewById(R.id.tvRecpientmobile);
        tvRecpientaddress = findViewById(R.id.tvRecpientaddress);
        tvBarcode = findViewById(R.id.tvBarcode);
        tvcashondelivery = findViewById(R.id.tvcashondelivery);
        tvNoofPieces = findViewById(R.id.tvNoofPieces);
        tvCall = findViewById(R.id.tvCall);
        tvShipmentRemarks = findViewById(R.id.tvShipmentRemarks);
        tvProofOfdelivery = findViewById(R.id.tvProofOfdelivery);
        tvShipmentStatus = findViewById(R.id.tvShipmentStatus);
        profile_image1Sender = findViewById(R.id.profile_image1Sender);
        tvSendername = findViewById(R.id.tvSendername);
        tvSendermobile = findViewById(R.id.tvSendermobile);
        tvSenderaddress = findViewById(R.id.tvSenderaddress);
        tvCallSender = findViewById(R.id.tvCallSender);
        btnWhatsappMessage = findViewById(R.id.btnWhatsappMessage);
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
     * myDialog is a single Dialog that both image popups reuse; each popup replaces its content
     * view before showing it. unlockBehaviour runs here, after onCreate has read the extras, so
     * the slider reflects the JobStatus set there.
     */
    private void InitUI() {
        rel_details = findViewById(R.id.rel_details);
        rel_error = findViewById(R.id.rel_error);
        unlock = findViewById(R.id.unlock);
        myDialog = new Dialog(this);
        unlockBehaviour();


        btnUpdateStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus();
            }
        });
        btnPaymentMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMethod();
            }
        });

        btnWhatsappMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowRecipientWhatsapps();
            }
        });


        // The switch writes straight to preferences. OnWhatsappNumber reads the value at send time
        // to choose the Arabic or the English message text.
        whasappSwitch.setChecked(objPrefs.getwhatsappId());
        whasappSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                objPrefs.setwhatsappId(isChecked);
            }
        });
        // The label follows the WhatsApp config preference, which OnWhatsappNumber also uses to
        // choose the business or the standard app package. The label is set once here and is not
        // refreshed if the preference changes.
        if (objPrefs.getwhatsappConfig()) {
            tvwatt.setText("Business Whatsapp");

        } else {
            tvwatt.setText("Normal Whatsapp");
        }

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowRecipientCalls();
            }
        });

        tvCallSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowSenderCalls();
            }
        });
        // Each of the four slots follows the same path. Without the permissions, the tap only
        // requests them. With tracking status 5, the slot shows the server image at index slot -
        // 1. Otherwise, an empty slot stores its number in currentPOD and opens ProofDialog, and a
        // filled slot opens LocalImagePopup to view or remove its file.
        btnProofOfDelivery1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted(DeliveryJobDetailsActivity.this, my_permissions)) {
                    if (job.getTrackingStatusID() != 5) {
                        if (proofPath1.equals("") || proofPath1 == null || proofPath1.equals("")) {
                            // currentPOD must be set before the dialog opens, because
                            // onActivityResult, setPOD_Path_string and setImageName read it later
                            // to pick the path field and the thumbnail.
                            currentPOD = 1;
                            new ProofDialog(DeliveryJobDetailsActivity.this).show(getSupportFragmentManager(), "proofDialog1");
                        } else {
                            LocalImagePopup(1);
                        }
                    } else {
                        ViewImagePOD(0);
                    }
                } else {
                    requestForSpecificPermission();
                }
            }
        });

        // Slot 2: same flow as slot 1, using proofPath2, currentPOD 2 and server image index 1.
        btnProofOfDelivery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted(DeliveryJobDetailsActivity.this, my_permissions)) {

                    if (job.getTrackingStatusID() != 5) {
                        if (proofPath2.equals("") || proofPath2 == null || proofPath2.equals("")) {
                            currentPOD = 2;
                            new ProofDialog(DeliveryJobDetailsActivity.this).show(getSupportFragmentManager(), "proofDialog2");
                        } else {
                            LocalImagePopup(2);
                        }
                    } else {
                        ViewImagePOD(1);
                    }
                } else {
                    requestForSpecificPermission();
                }
            }
        });

        // Slot 3: same flow, using proofPath3, currentPOD 3 and server image index 2.
        btnProofOfDelivery3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted(DeliveryJobDetailsActivity.this, my_permissions)) {

                    if (job.getTrackingStatusID() != 5) {
                        if (proofPath3.equals("") || proofPath3 == null || proofPath3.equals("")) {
                            currentPOD = 3;
                            new ProofDialog(DeliveryJobDetailsActivity.this).show(getSupportFragmentManager(), "proofDialog3");
                        } else {
                            LocalImagePopup(3);
                        }
                    } else {
                        ViewImagePOD(2);
                    }
                } else {
                    requestForSpecificPermission();
                }
            }
        });

        // Slot 4: same flow, using proofPath4, currentPOD 4 and server image index 3.
        btnProofOfDelivery4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted(DeliveryJobDetailsActivity.this, my_permissions)) {

                    if (job.getTrackingStatusID() != 5) {
                        if (proofPath4.equals("") || proofPath4 == null || proofPath4.equals("")) {
                            currentPOD = 4;
                            new ProofDialog(DeliveryJobDetailsActivity.this).show(getSupportFragmentManager(), "proofDialog4");
                        } else {
                            LocalImagePopup(4);
                        }
                    } else {
                        ViewImagePOD(3);
                    }

                } else {
                    requestForSpecificPermission();
                }
            }

        });
    }


    /**
     * Shows every editing control: status and payment buttons, the receiver-name field, all four
     * proof thumbnails and their panel.
     */
    void UIVisible() {
        btnUpdateStatus.setVisibility(View.VISIBLE);
        btnPaymentMethod.setVisibility(View.VISIBLE);
        etReceiverName.setVisibility(View.VISIBLE);
        btnProofOfDelivery1.setVisibility(View.VISIBLE);
        btnProofOfDelivery2.setVisibility(View.VISIBLE);
        btnProofOfDelivery3.setVisibility(View.VISIBLE);
        btnProofOfDelivery4.setVisibility(View.VISIBLE);
        updatePODs.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same controls UIVisible shows. The unlock bar and the call and message actions
     * stay available.
     */
    void UIDisable() {
        btnUpdateStatus.setVisibility(View.GONE);
        btnPaymentMethod.setVisibility(View.GONE);
        etReceiverName.setVisibility(View.GONE);
        updatePODs.setVisibility(View.GONE);
        btnProofOfDelivery1.setVisibility(View.GONE);
        btnProofOfDelivery2.setVisibility(View.GONE);
        btnProofOfDelivery3.setVisibility(View.GONE);
        btnProofOfDelivery4.setVisibility(View.GONE);
    }

    /**
     * Collects the recipient's first mobile, second mobile and landline in that order. Each number
     * sits in its own try, so a failing getter skips only that number, and null values are left
     * out. The list, which may be empty, goes to WhatsappDialog with this activity as its
     * listener.
     */
    private void ShowRecipientWhatsapps() {
        List<String> numbers = new ArrayList<>();
        try {
            if (shipmentDetailsModel.getRecipientMobile1() != null && shipmentDetailsModel.getRecipientMobile1() != "null"
                    && shipmentDetailsModel.getRecipientMobile1() != "") {
                numbers.add("" + shipmentDetailsModel.getRecipientMobile1().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (shipmentDetailsModel.getRecipientMobile2() != null && shipmentDetailsModel.getRecipientMobile2() != "null"
                    && shipmentDetailsModel.getRecipientMobile2() != "") {
                numbers.add("" + shipmentDetailsModel.getRecipientMobile2().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (shipmentDetailsModel.getRecipientLandline() != null && shipmentDetailsModel.getRecipientLandline() != "null"
                    && shipmentDetailsModel.getRecipientLandline() != "") {
                numbers.add("" + shipmentDetailsModel.getRecipientLandline().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new WhatsappDialog(numbers, DeliveryJobDetailsActivity.this).show(getSupportFragmentManager(), "whatsappdialog");
    }

    /**
     * val is a zero-based index into the server proof URLs. If the list has no entry there, the
     * exception is caught, and the freshly set layout shows its default image. Glide's
     * launcher-icon placeholder covers only loading and load failures. The remove button is hidden
     * because server images can only be viewed, and the close area is the only way out since the
     * dialog is not cancelable.
     */
    private void ViewImagePOD(int val) {

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round);

        myDialog.setContentView(R.layout.custom_scan_popup);
        TextView mCurrentPodTrackingnumber = myDialog.findViewById(R.id.tvTracking_noForProof);
        ImageView mImageView = myDialog.findViewById(R.id.ivProofOfDeliveryImage);
        RelativeLayout closePopup = myDialog.findViewById(R.id.relclose);
        Button removeButton = myDialog.findViewById(R.id.removeButton);
        removeButton.setVisibility(View.GONE);
        String imageUrl = "";

        try {
            imageUrl = proofOfDeliveryAPIimage.get(val);
            Glide.with(this).load(imageUrl).apply(options).into(mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mCurrentPodTrackingnumber.setText("Tracking No :   " + shipmentDetailsModel.getTracking_No());
        } catch (Exception e) {
            e.printStackTrace();
        }
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.show();

    }


    /**
     * Sets the slider from the current state. A known job with tracking status 5 gets UpdateUI(3),
     * and any other known job that is not at status 1 gets UpdateUI(2). Status 1 leaves the bar as
     * it is. JobStatus 0 resets and stops the slider and hides the editing controls.
     */
    private void unlockBehaviour() {
        if (JobStatus != 0) {
            if (job.getTrackingStatusID() == 5) {
                unlock.UpdateUI(3);
            } else if (JobStatus != 1) {
                unlock.UpdateUI(2);
            }
        } else {
            unlock.reset();
            unlock.StopSlider();
            UIDisable();
        }
        // The listener resets the bar first so it can be slid again. It calls UpdateStatusOnSlide
        // only while JobStatus is non-zero and the tracking status is not 5. Both values are read
        // at slide time, so changes made by GetShipmentDetails or by a finished status update take
        // effect.
        unlock.setOnUnlockListener(new UnlockBar.OnUnlockListener() {
            @Override
            public void onUnlock() {
                unlock.reset();
                if (JobStatus != 0 && job.getTrackingStatusID() != 5) {
                    UpdateStatusOnSlide();
                }


            }
        });

    }

    /**
     * Only the shipper's mobile is offered, and the list may be empty. CallingDialog gets this
     * activity as its listener; the actual dialing happens in OnCallingNumber.
     */
    private void ShowSenderCalls() {
        List<String> numbers = new ArrayList<>();
        try {
            if (shipmentDetailsModel.getShipperMobile() != null && shipmentDetailsModel.getShipperMobile() != "null"
                    && shipmentDetailsModel.getShipperMobile() != "") {
                numbers.add("" + shipmentDetailsModel.getShipperMobile().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallingDialog(numbers, DeliveryJobDetailsActivity.this).show(getSupportFragmentManager(), "calldialog");
    }

    /**
     * Offers the same three recipient numbers, in the same order, as ShowRecipientWhatsapps, but
     * hands them to CallingDialog.
     */
    private void ShowRecipientCalls() {
        List<String> numbers = new ArrayList<>();
        try {
            if (shipmentDetailsModel.getRecipientMobile1() != null && shipmentDetailsModel.getRecipientMobile1() != "null"
                    && shipmentDetailsModel.getRecipientMobile1() != "") {
                numbers.add("" + shipmentDetailsModel.getRecipientMobile1().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (shipmentDetailsModel.getRecipientMobile2() != null && shipmentDetailsModel.getRecipientMobile2() != "null"
                    && shipmentDetailsModel.getRecipientMobile2() != "") {
                numbers.add("" + shipmentDetailsModel.getRecipientMobile2().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (shipmentDetailsModel.getRecipientLandline() != null && shipmentDetailsModel.getRecipientLandline() != "null"
                    && shipmentDetailsModel.getRecipientLandline() != "") {
                numbers.add("" + shipmentDetailsModel.getRecipientLandline().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallingDialog(numbers, DeliveryJobDetailsActivity.this).show(getSupportFragmentManager(), "calldialog");
    }


    /**
     * The status dialog receives this activity both as context and as listener. The choice is
     * recorded in ItemClicked and sent only when the slider is used.
     */
    private void showStatus() {
        StatusDialog statusDialog = new StatusDialog(DeliveryJobDetailsActivity.this, DeliveryJobDetailsActivity.this);
        statusDialog.show(getSupportFragmentManager(), "statusDialog");
    }

    /**
     * The chosen method is recorded in OnPaymentClicked. sendPaymentMethod sends it only after a
     * status update that ends with tracking status 5.
     */
    private void showPaymentMethod() {
        PaymentMethodDialog paymentDialog = new PaymentMethodDialog(DeliveryJobDetailsActivity.this);
        paymentDialog.show(getSupportFragmentManager(), "paymentDialog");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow enabled in onCreate finishes the activity; the event is still passed on
        // to the superclass.
        if (id == android.R.id.home) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * With no network it returns before showing anything, and the views stay empty. A job with
     * ShipmentID 0 forces JobStatus to 0 before the request, which stops the slide callback from
     * updating anything. A successful response fills the models, the item rows and the labels; a
     * Volley error closes the activity.
     */
    private void GetShipmentDetails(String trackingNumber) {
        if (!VolleyUtil.isConnectedToNetwork()) {
            return;
        }
        int titleId = R.string.dialog_delivery;
        if (isScanned) {
            titleId = R.string.dialog_search;
        }

        try {
            if (job.getShipmentID() == 0) {
                JobStatus = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            JobStatus = 0;
        }

        final MaterialDialog mProgressDialog = CommonUtil.getProgressDialog(this, titleId, R.string.dialog_message_wait);
        mProgressDialog.show();
        WsInvokerSingleton.getInstance().getShipmentbyTrackingNo(this, trackingNumber, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    try {
                        // data, shipmentInformation, tracking_ShipmentItems and
                        // tracking_ShipmentStatusTracking are all required. If any one is missing,
                        // the outer catch dismisses the progress dialog, shows the error panel and
                        // toasts "Not our Shipment". proofFilePaths is optional and has its own
                        // try.
                        JSONObject data = result.getJSONObject("data");
                        JSONObject shipmentInformation = data.getJSONObject("shipmentInformation");
                        JSONArray jsShipmentItem = data.getJSONArray("tracking_ShipmentItems");
                        JSONArray jsShipmentHistory = data.getJSONArray("tracking_ShipmentStatusTracking");
                        try {
                            JSONArray proofFilePaths = data.getJSONArray("proofFilePaths");
                            for (int i = 0; i < proofFilePaths.length(); i++) {
                                String proofUrl = proofFilePaths.getString(i);
                                // URLs are appended to the existing list rather than replacing it.
                                proofOfDeliveryAPIimage.add(proofUrl);
                            }
                            // Server proofs mean the delivery already has images. The proof panel
                            // is shown to display them and the receiver-name field is hidden. Only
                            // the first four URLs get a thumbnail; any others stay in the list
                            // unused.
                            if (!proofOfDeliveryAPIimage.isEmpty()) {
                                updatePODs.setVisibility(View.VISIBLE);
                                etReceiverName.setVisibility(View.GONE);
                                try {
                                    String imageUrl = "";
                                    RequestOptions options = new RequestOptions()
                                            .centerCrop()
                                            .placeholder(R.mipmap.ic_launcher_round)
                                            .error(R.mipmap.ic_launcher_round);
                                    for (int i = 0; i < proofOfDeliveryAPIimage.size(); i++) {
                                        imageUrl = proofOfDeliveryAPIimage.get(i);
                                        if (i == 0) {
                                            btnProofOfDelivery1.setVisibility(View.VISIBLE);
                                            Glide.with(context).load(imageUrl).apply(options).into(btnProofOfDelivery1);

                                        } else if (i == 1) {
                                            btnProofOfDelivery2.setVisibility(View.VISIBLE);
                                            Glide.with(context).load(imageUrl).apply(options).into(btnProofOfDelivery2);

                                        } else if (i == 2) {
                                            btnProofOfDelivery3.setVisibility(View.VISIBLE);
                                            Glide.with(context).load(imageUrl).apply(options).into(btnProofOfDelivery3);

                                        } else if (i == 3) {
                                            btnProofOfDelivery4.setVisibility(View.VISIBLE);
                                            Glide.with(context).load(imageUrl).apply(options).into(btnProofOfDelivery4);

                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The details and the two lists are parsed separately with JsonUtil.
                            // If parsing fails, the "problem in class" toast appears, models
                            // parsed before the failure keep their new values, and the progress
                            // dialog is still dismissed below.
                            shipmentDetailsModel = JsonUtil.fromJson(shipmentInformation.toString(), ShipmentDetailsModel.class);
                            Type listType_items = new TypeToken<ArrayList<ShipmentItemsModel>>() {
                            }.getType();
                            shipmentItemsModel = JsonUtil.fromJsonList(jsShipmentItem.toString(), listType_items);
                            Type listType_history = new TypeToken<ArrayList<ShipmentHistoryModel>>() {
                            }.getType();
                            shipmentHistoryModel = JsonUtil.fromJsonList(jsShipmentHistory.toString(), listType_history);


                            // checkNoOfPieces reads the newly parsed items and UpdateUI reads the
                            // parsed details, so both must run after parsing.
                            checkNoOfPieces();
                            UpdateUI();

                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("problem in class");
                        }


                        if (!mProgressDialog.isCancelled()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        if (!mProgressDialog.isCancelled()) {
                            mProgressDialog.dismiss();
                        }
                        e.printStackTrace();
                        rel_details.setVisibility(View.GONE);
                        rel_error.setVisibility(View.VISIBLE);
                        CommonUtil.showToast("Not our Shipment");
                    }
                } else {
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }

                    CommonUtil.showToast("No data found..");
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (!mProgressDialog.isCancelled()) {
                    mProgressDialog.dismiss();
                }
                CommonUtil.showToast("Server did not respond. Please try later.");
                e.printStackTrace();
                DeliveryJobDetailsActivity.this.finish();
            }
        });
    }
    /**
     * Requests the permission set for the running API level, both under the REQUEST_BELLOW_11
     * request code.
     */
    private void requestForSpecificPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, my_permissions_13, REQUEST_BELLOW_11);

        } else {
            ActivityCompat.requestPermissions(this, my_permissions, REQUEST_BELLOW_11);
        }
    }


    /**
     * On API 33 and later it checks the my_permissions_13 field, whatever array is passed. Below
     * 33 the passed array is only tested for null, and the my_permissions field is checked. Every
     * permission must be granted for a true result; a null context or array skips the loop and
     * returns true.
     */
    private boolean isStoragePermissionGranted(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (context != null && my_permissions_13 != null) {
                for (String permission : my_permissions_13) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } else {
            if (context != null && permissions != null) {
                for (String permission : my_permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Builds two-letter initials for the recipient badge. A trimmed name with whitespace uses the
     * first letter of each of the first two words, so "Sara Khan" gives "SK". A name without a
     * space uses its first two characters, so "Omar" gives "Om". A one-character or null name
     * throws, and the outer catch shows "--".
     */
    private void UpdateUI() {
        try {
            String name = shipmentDetailsModel.getRecipient_Name().trim();
            String title = "";
            if (name.contains(" ")) {
                String[] separated = name.split("\\s+");
                if (separated[0] == null || separated[0] == "" || separated[1] == null || separated[1] == "") {
                    char mfName = name.charAt(0);
                    char mlName = name.charAt(1);
                    title = mfName + "" + mlName;
                    profile_image1.setText(title);
                } else {
                    try {
                        char mfName = separated[0].charAt(0);
                        char mlName = separated[1].charAt(0);
                        title = mfName + "" + mlName;
                        profile_image1.setText(title);
                    } catch (Exception e) {
                        e.printStackTrace();
                        title = "--";
                        profile_image1.setText(title);

                    }
                }

            } else {
                char mfName = name.charAt(0);
                char mlName = name.charAt(1);
                title = mfName + "" + mlName;
                profile_image1.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String title = "--";
            profile_image1.setText(title);
        }


        // Same initials rule for the shipper name, written to the sender badge.
        try {
            String name = shipmentDetailsModel.getShipperName().trim();
            String title = "";
            if (name.contains(" ")) {
                String[] separated = name.split("\\s+");
                if (separated[0] == null || separated[0] == "" || separated[1] == null || separated[1] == "") {
                    char mfName = name.charAt(0);
                    char mlName = name.charAt(1);
                    title = mfName + "" + mlName;
                    profile_image1Sender.setText(title);
                } else {
                    try {
                        char mfName = separated[0].charAt(0);
                        char mlName = separated[1].charAt(0);
                        title = mfName + "" + mlName;
                        profile_image1Sender.setText(title);
                    } catch (Exception e) {
                        e.printStackTrace();
                        title = "--";
                        profile_image1Sender.setText(title);

                    }
                }

            } else {
                char mfName = name.charAt(0);
                char mlName = name.charAt(1);
                title = mfName + "" + mlName;
                profile_image1Sender.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String title = "--";
            profile_image1Sender.setText(title);
        }

        // The sender address joins the trimmed area, city and country with single spaces, so
        // "Area", "City" and "Country" give "Area City Country". A part whose getter throws is
        // skipped; a missing area therefore leaves a leading space before the city.
        String address = "";
        try {
            address += "" + shipmentDetailsModel.getShipperAreaName().toString().trim();
        } catch (Exception e) {
            address += "" + "";
        }

        try {
            address += "" + " " + shipmentDetailsModel.getShipperCityName().toString().trim();
        } catch (Exception e) {
            address = "" + address;
        }

        try {
            address += "" + " " + shipmentDetailsModel.getShipperCountryName().toString().trim();

        } catch (Exception e) {
            address = "" + address;
        }
        tvSenderaddress.setText("" + address);


        // Each field has its own try, so one missing value blanks only its own view. Missing text
        // fields fall back to a single space, and missing remarks to " --- ".
        try {
            tvSendername.setText("" + shipmentDetailsModel.getShipperName().toString().trim());
        } catch (Exception e) {
            tvSendername.setText(" ");
        }
        try {
            tvShipmentRemarks.setText("" + shipmentDetailsModel.getRemarks().toString().trim());
        } catch (Exception e) {
            tvShipmentRemarks.setText(" --- ");
        }
        try {
            tvSendermobile.setText("" + shipmentDetailsModel.getShipperMobile().toString().trim());
        } catch (Exception e) {
            tvSendermobile.setText(" ");
        }
        try {

            tvRecpientname.setText("" + shipmentDetailsModel.getRecipient_Name().toString().trim());
        } catch (Exception e) {
            tvRecpientname.setText(" ");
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
            tvcashondelivery.setText("" + shipmentDetailsModel.getCostOfGoods());
        } catch (Exception e) {
            tvcashondelivery.setText(" ");
        }
        try {
            tvNoofPieces.setText("" + shipmentDetailsModel.getNo_Of_Pieces());
        } catch (Exception e) {
            tvNoofPieces.setText(" ");
        }
        try {
            // Shows the server's status name. ItemClicked overwrites this label with the dialog
            // choice before anything is sent.
            tvShipmentStatus.setText("" + shipmentDetailsModel.getTrackingStatusName());
        } catch (Exception e) {
            tvShipmentStatus.setText(" ");
        }
    }

    /**
     * Row visibility follows the number of parsed items; No_Of_Pieces only gates the whole
     * section, and 0 pieces or an empty item list hides all five rows. For example, 3 items show
     * rows 1 to 3 and hide rows 4 and 5. More than five items match no case, so the rows keep
     * their layout visibility and ItemUI fills only the first five.
     */
    private void checkNoOfPieces() {
        if (shipmentDetailsModel.getNo_Of_Pieces() != 0) {
            if (shipmentItemsModel.size() > 0) {
                int mPieces = shipmentItemsModel.size();
                switch (mPieces) {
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
                ItemUI(mPieces);
            } else {
                itemsNotFound();
            }
        } else {
            itemsNotFound();

        }
    }


    /**
     * Writes the cost and description of each item below mPieces into the matching row; indexes of
     * 5 and above have no row and are skipped. A failing getter blanks only that cell.
     */
    private void ItemUI(int mPieces) {
        for (int i = 0; i < mPieces; i++) {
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
                    } catch (Exception e2) {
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
                    } catch (Exception e2) {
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
                    } catch (Exception e2) {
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
                    } catch (Exception e2) {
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
                    } catch (Exception e2) {
                        descp5.setText(" ");
                    }
                }
            }
        }
    }

    /**
     * Hides all five item rows; used when the shipment reports 0 pieces or no item records.
     */
    private void itemsNotFound() {
        L_item1.setVisibility(View.GONE);
        L_item2.setVisibility(View.GONE);
        L_item3.setVisibility(View.GONE);
        L_item4.setVisibility(View.GONE);
        L_item5.setVisibility(View.GONE);
    }

    /**
     * The position from the status dialog is stored as statusIndex, and later sent to
     * updateShipmentStatus and saved as the job's TrackingStatusID. The position therefore works
     * directly as the tracking status ID. The label changes right away, but nothing is sent until
     * the slide.
     */
    @Override
    public void ItemClicked(int position, String status) {
        statusIndex = position;
        tvShipmentStatus.setText("" + status);
    }

    /**
     * Option 0 opens NewCameraActivity, whose result onActivityResult reads from
     * DataConstants.cameradata. Option 1 opens SignatureActivity, whose result arrives in the
     * "signature" extra. Both results are saved into the slot held in currentPOD.
     */
    @Override
    public void OnProofOptionSelect(int position) {
        if (position == 0) {
            startActivityForResult(new Intent(context, NewCameraActivity.class), DataConstants.NEW_CAMERA_INT);
        } else if (position == 1) {
            startActivityForResult(new Intent(DeliveryJobDetailsActivity.this, SignatureActivity.class), SIGNATURE_ACTIVITY_RESULT_CODE);
        }
    }

    /**
     * Stores the saved file path in the slot named by currentPOD. A currentPOD outside 1 to 4
     * stores nothing.
     */
    void setPOD_Path_string(String Path) {
        if (currentPOD == 1) {
            proofPath1 = Path;
        } else if (currentPOD == 2) {
            proofPath2 = Path;
        } else if (currentPOD == 3) {
            proofPath3 = Path;
        } else if (currentPOD == 4) {
            proofPath4 = Path;
        }
    }

    /**
     * Both branches save to <public Pictures, else DCIM, Documents or
     * Downloads>/Cyrabex/<trackingNo>-<currentPOD>.png. A new capture for the same slot
     * therefore overwrites the old file. The file is written 300 ms later on the main thread, and
     * currentPOD is read when that runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNATURE_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                byte[] byteArray = data.getByteArrayExtra("signature");
                // The signature arrives as encoded image bytes. It is decoded into a bitmap and
                // resized with 850 as the size argument before it is saved.
                Bitmap mBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                int bSize = 850;
                Bitmap complressed = CommonUtil.getResizedBitmap(mBitmap, bSize);
                // The one-element array lets the delayed Runnable assign the stream, because a
                // captured local variable must be effectively final.
                final FileOutputStream[] outputStream = {null};


                // Tries the public Pictures, DCIM, Documents and Downloads directories in that
                // order, moving on only when the previous call threw or returned null. If all four
                // fail, the Runnable shows the path toast.
                File filepath = null;
                try {
                    filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (filepath == null) {
                    try {
                        filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (filepath == null) {
                    try {
                        filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (filepath == null) {
                    try {
                        filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final File finalFilepath = filepath;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (finalFilepath == null) {
                            CommonUtil.showToast("Unable to get path for saving image(Signature) on your device");
                            return;
                        } else {

                            // mkdir creates only the final folder, and its result is not checked.
                            // A folder that could not be made shows up as the
                            // FileNotFoundException handled below.
                            File dir = new File(finalFilepath.getAbsolutePath() + "/Cyrabex/");
                            if (!dir.exists()) //not exists? create it
                                dir.mkdir();

                            String imageName = trackingNo + "-" + currentPOD;
                            File file = new File(dir, imageName + ".png");

                            try {
                                outputStream[0] = new FileOutputStream(file);
                            } catch (FileNotFoundException e) {
                                CommonUtil.showToast("Unable to save image(Signature) on your device");
                                e.printStackTrace();
                                return;
                            }
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            complressed.compress(Bitmap.CompressFormat.PNG, 100, outputStream[0]);
                            Log.d("ContentValues", "OnSave: " + Uri.fromFile(file));
                            String my_outPutPath = "" + file.getPath();
                            // The path is recorded in the current slot, and setImageName then
                            // redraws that slot's thumbnail from the file.
                            setPOD_Path_string(my_outPutPath);
                            setImageName();

                            try {
                                outputStream[0].flush();
                                outputStream[0].close();
                            } catch (IOException e) {
                                CommonUtil.showToast("Unable to save image(Signature) on your device");
                                e.printStackTrace();
                            }
                            // The media scan makes the new file visible to gallery apps.
                            MediaScannerConnection.scanFile(DeliveryJobDetailsActivity.this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);


                        }


                    }
                }, 300);
            }
        }
        // Runs only when the camera screen returned "success" in the "newcamera" extra and left
        // bytes in DataConstants.cameradata. Those bytes are written to the file exactly as
        // received. A progress dialog covers the delay until the Runnable finishes writing.
        if (requestCode == DataConstants.NEW_CAMERA_INT && resultCode == RESULT_OK) {
            if (data.hasExtra("newcamera") && data.getStringExtra("newcamera").equals("success")) {
                if (DataConstants.cameradata != null) {
                    final MaterialDialog mProgressDialog = CommonUtil.getProgressDialog(context, R.string.saving_file, R.string.dialog_message_wait);
                    mProgressDialog.show();
                    final FileOutputStream[] outputStream = {null};
                    File filepath = null;
                    try {
                        filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (filepath == null) {
                        try {
                            filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (filepath == null) {
                        try {
                            filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (filepath == null) {
                        try {
                            filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    final File finalFilepath = filepath;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (finalFilepath == null) {
                                CommonUtil.showToast("Unable to get path for saving image(Camera) on your device");
                                return;
                            } else {
                                File dir = new File(finalFilepath.getAbsolutePath() + "/Cyrabex/");
                                if (!dir.exists()) //not exists? create it
                                    dir.mkdir();
                                String imageName = trackingNo + "-" + currentPOD;
                                File file = new File(dir, imageName + ".png");

                                try {
                                    outputStream[0] = new FileOutputStream(file);

                                } catch (FileNotFoundException e) {
                                    CommonUtil.showToast("Unable to save image(Camera) on your device");
                                    e.printStackTrace();
                                    mProgressDialog.dismiss();
                                    return;
                                }
                                try {
                                    outputStream[0].write(DataConstants.cameradata);
                                } catch (IOException e) {
                                    CommonUtil.showToast("Unable to save image(Camera) on your device");
                                    e.printStackTrace();
                                }

                                Log.d("XXXXX", "OnSave: " + Uri.fromFile(file));
                                String my_outPutPath = "" + file.getPath();
                                setPOD_Path_string(my_outPutPath);
                                setImageName();

                                try {
                                    outputStream[0].flush();
                                    outputStream[0].close();
                                } catch (IOException e) {
                                    CommonUtil.showToast("Unable to save image(Camera) on your device");
                                    e.printStackTrace();
                                }

                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }

                            }


                        }
                    }, 300);

                }
            }
        }

    }

    /**
     * Decodes the file of the slot named by currentPOD and sets it as that slot's thumbnail. It
     * reads currentPOD, so it must run before another slot is chosen.
     */
    private void setImageName() {
        if (currentPOD == 1) {
            if (!proofPath1.equals("") && proofPath1 != null && !proofPath1.equals("")) {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath1);
                    btnProofOfDelivery1.setImageBitmap(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (currentPOD == 2) {
            if (!proofPath2.equals("") && proofPath2 != null && !proofPath2.equals("")) {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath2);
                    btnProofOfDelivery2.setImageBitmap(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (currentPOD == 3) {
            if (!proofPath3.equals("") && proofPath3 != null && !proofPath3.equals("")) {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath3);
                    btnProofOfDelivery3.setImageBitmap(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (currentPOD == 4) {
            if (!proofPath4.equals("") && proofPath4 != null && !proofPath4.equals("")) {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath4);
                    btnProofOfDelivery4.setImageBitmap(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * val is the 1-based slot number. The popup shows the decoded local file with the remove
     * button. Remove clears that slot's path, drops its bitmap and restores the podholder
     * background, so the next tap on the slot opens ProofDialog again; the file stays on disk. The
     * dialog is not cancelable.
     */
    public void LocalImagePopup(int val) {
        myDialog.setContentView(R.layout.custom_scan_popup);
        TextView mCurrentPodTrackingNo = myDialog.findViewById(R.id.tvTracking_noForProof);
        ImageView mCurrentImageView = myDialog.findViewById(R.id.ivProofOfDeliveryImage);
        RelativeLayout closePopup = myDialog.findViewById(R.id.relclose);
        Button removeButton = myDialog.findViewById(R.id.removeButton);
        String mTrackingNo = "";
        try {
            mTrackingNo = shipmentDetailsModel.getTracking_No();
        } catch (Exception e) {
        }
        // The title uses the tracking number from the fetched details, which is left empty if that
        // lookup throws.
        mCurrentPodTrackingNo.setText(getResources().getString(R.string.trackingno) + mTrackingNo);

        if (val == 1) {
            if (proofPath1 == "" && proofPath1 == null && proofPath1.equals("")) {
                removeButton.setVisibility(View.GONE);
            } else {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath1);
                    mCurrentImageView.setImageBitmap(b);
                    removeButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (val == 2) {
            if (proofPath2 == "" && proofPath2 == null && proofPath2.equals("")) {
                removeButton.setVisibility(View.GONE);
            } else {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath2);
                    mCurrentImageView.setImageBitmap(b);
                    removeButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (val == 3) {
            if (proofPath3 == "" && proofPath3 == null && proofPath3.equals("")) {
                removeButton.setVisibility(View.GONE);
            } else {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath3);
                    mCurrentImageView.setImageBitmap(b);
                    removeButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (val == 4) {
            if (proofPath4 == "" && proofPath4 == null && proofPath4.equals("")) {
                removeButton.setVisibility(View.GONE);
            } else {
                try {
                    Bitmap b = BitmapFactory.decodeFile(proofPath4);
                    mCurrentImageView.setImageBitmap(b);
                    removeButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (val == 1) {
                    proofPath1 = "";
                    btnProofOfDelivery1.setImageBitmap(null);
                    btnProofOfDelivery1.setBackgroundResource(R.drawable.podholder);
                } else if (val == 2) {
                    proofPath2 = "";
                    btnProofOfDelivery2.setImageBitmap(null);
                    btnProofOfDelivery2.setBackgroundResource(R.drawable.podholder);
                } else if (val == 3) {
                    proofPath3 = "";
                    btnProofOfDelivery3.setImageBitmap(null);
                    btnProofOfDelivery3.setBackgroundResource(R.drawable.podholder);
                } else if (val == 4) {
                    proofPath4 = "";
                    btnProofOfDelivery4.setImageBitmap(null);
                    btnProofOfDelivery4.setBackgroundResource(R.drawable.podholder);
                }
                CommonUtil.showToast(getResources().getString(R.string.pdremvd) + val);
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.show();
    }

    @Override
    public void OnCallingNumber(String mobileNo) {
        // Numbers that begin with "+" or "00" are dialed as given, spaces included. Other numbers
        // lose their whitespace and leading characters, then get a "0" in front: "050 123 4567"
        // becomes "0501234567", then "501234567", then "0501234567". Fewer than nine characters
        // shows the toast and nothing is dialed.
        String originalNumber = mobileNo;
        // Local numbers are reduced to their last 9 digits
        if (!mobileNo.startsWith("+") && !mobileNo.startsWith("00")) {

            try {
                mobileNo = mobileNo.replaceAll("\\s+", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mobileNo.length() > 9) {
                for (int i = 0; i < mobileNo.length(); i++) {
                    if (mobileNo.length() != 9) {
                        mobileNo = removeFirstChar(mobileNo);
                    }
                }
            }
        }
        if (mobileNo.length() < 9) {
            CommonUtil.showToast("Mobile number is not correct..");
        } else {
            if (!originalNumber.startsWith("+") && !originalNumber.startsWith("00")) {
                mobileNo = "0" + mobileNo;
            }

            final String mMobileNo = mobileNo;
            // ACTION_DIAL opens the dialer with the number already filled in. The user still
            // places the call, so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mobileNo));

            // The 100 ms delay runs the event upload after the dialer launch. The event records
            // the number actually dialed, including any added "0".
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    AddDriverEvent("Called Customer : " + mMobileNo);

                }
            }, 100);
            startActivity(callIntent);
        }

    }

    /**
     * Posts a driver event with the driver's employee ID, the fetched shipment's ID and the
     * comment text. Offline, it returns silently. The "isPosted" value is read but not acted on:
     * success, a missing key and an error all just dismiss the progress dialog, and only an error
     * also toasts.
     */
    private void AddDriverEvent(String eventComment) {
        if (!VolleyUtil.isConnectedToNetwork()) {
            return;
        }
        final int driverId = DataConstants.driverDataModel.getEmployee_ID();
        final long shipmentId = shipmentDetailsModel.getShipment_ID();
        final MaterialDialog mProgressDialog = CommonUtil.getProgressDialog(this, R.string.dialog_updating, R.string.dialog_message_wait);
        mProgressDialog.show();

        WsInvokerSingleton.getInstance().addCallingEvent(this, driverId, shipmentId, eventComment, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    result.getString("isPosted").equals("true");
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {


                if (!mProgressDialog.isCancelled()) {
                    mProgressDialog.dismiss();
                }
                CommonUtil.showToast("Server did not respond. Please try later.");
                e.printStackTrace();

            }
        });
    }

    /**
     * Advances the job by one status, capped at 3. For example, 1 goes to 2 and sends
     * UpdateDeliveryStatus, while 2 goes to 3, and 3 stays 3, and either sends
     * UpdateShimentStatus. A status 3 update needs a status from the dialog; without one,
     * JobStatus is restored and a red snackbar appears. A job at 0 becomes 1, and neither request
     * is sent.
     */
    void UpdateStatusOnSlide() {
        int employeeId = -1;
        long jobId = -1;
        int mStausJob = 2;
        // A job from the list uses job directly. A scanned job is looked up again in the shared
        // list, stopping at the first tracking-number match; with no match, the empty model's
        // defaults are used.
        if (!isScanned) {
            jobId = job.getShipmentDeliveryJobID();
            jobID = jobId;
            JobStatus = job.getShipmentDeliveryJobStatusID();
            if (JobStatus < 3) {
                JobStatus = JobStatus + 1;
            } else {
                JobStatus = 3;
            }
            employeeId = DataConstants.driverDataModel.getEmployee_ID();
        } else if (isScanned) {
            DeliveryJobsModel temp = new DeliveryJobsModel();
            for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                if (DataConstants.deliveryJobsModels.get(i).getTracking_No().equals(trackingNo)) {
                    temp = DataConstants.deliveryJobsModels.get(i);
                    break;
                }
            }
            jobId = temp.getShipmentDeliveryJobID();
            jobID = jobId;
            JobStatus = temp.getShipmentDeliveryJobStatusID();
            if (JobStatus < 3) {
                JobStatus = JobStatus + 1;
            } else {
                JobStatus = 3;
            }
            employeeId = DataConstants.driverDataModel.getEmployee_ID();
        }
        // jobId goes to the request, while the same value stored in the jobID field is what the
        // success callbacks use to find the list entry.
        if (JobStatus == 2) {
            mStausJob = 2;
            UpdateDeliveryStatus(jobId, mStausJob, employeeId);
        } else if (JobStatus == 3) {
            mStausJob = 3;
            final long shipmentId = shipmentDetailsModel.getShipment_ID();
            if (statusIndex != -1) {
                UpdateShimentStatus(jobId, mStausJob, employeeId, statusIndex, shipmentId);
            } else {
                JobStatus = job.getShipmentDeliveryJobStatusID();
                int mColorId = Color.parseColor("#ff4c4c");
                Snackbar snackbar = Snackbar.make(detailsCoordinate, "" + getResources().getString(R.string.updtingstatus), Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(mColorId);
                snackbar.show();
            }

        }
    }

    /**
     * Sends the new delivery-job status. Only a "data" value of "true" counts as success: the
     * entry in the shared list and the local job get the new status, the controls are refreshed
     * and the slider state is re-applied. Offline, it returns silently; a Volley error toasts;
     * either way the progress dialog is dismissed.
     */
    void UpdateDeliveryStatus(long jobId, int mStausJob, int employeeId) {
        if (!VolleyUtil.isConnectedToNetwork()) {
            return;
        }
        final MaterialDialog mProgressDialog = CommonUtil.getProgressDialog(this, R.string.dialog_updating, R.string.dialog_message_wait);
        mProgressDialog.show();
        WsInvokerSingleton.getInstance().updateDeliveryStatus(this, jobId, mStausJob, employeeId, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String jsonData = result.getString("data");
                    if (jsonData.equals("true")) {
                        for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                            // The match uses the jobID field set in UpdateStatusOnSlide, not the
                            // jobId parameter; after a slide both hold the same value.
                            if (DataConstants.deliveryJobsModels.get(i).getShipmentDeliveryJobID() == jobID) {

                                DataConstants.deliveryJobsModels.get(i).setShipmentDeliveryJobStatusID(JobStatus);
                                job.setShipmentDeliveryJobStatusID(JobStatus);

                                // A move to status 2 reaches the else branch and shows the editing
                                // controls, so the driver can then pick a status, a payment method
                                // and proofs.
                                if (JobStatus == 1 || JobStatus == 3) {
                                    if (JobStatus == 1) {
                                        UIDisable();
                                    } else if (JobStatus == 3) {
                                        if (job.getTrackingStatusID() == 5) {
                                            UIDisable();
                                        } else {
                                            UIVisible();
                                        }
                                    }
                                } else {
                                    UIVisible();
                                }
                            }
                        }
                        // Re-applying unlockBehaviour moves the slider to the state that matches
                        // the new status.
                        unlockBehaviour();
                    }
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {


                if (!mProgressDialog.isCancelled()) {
                    mProgressDialog.dismiss();
                }
                CommonUtil.showToast("Server did not respond. Please try later.");
                e.printStackTrace();

            }
        });
    }

    /**
     * The statusIndex parameter shadows the field. The request uses the parameter, while the
     * success path writes the field; after a slide both hold the same dialog choice.
     */
    void UpdateShimentStatus(long jobId, int mStausJob, int employeeId, int statusIndex, long shipmentId) {
        if (!VolleyUtil.isConnectedToNetwork()) {
            return;
        }
        final MaterialDialog mProgressDialog = CommonUtil.getProgressDialog(this, R.string.dialog_updating, R.string.dialog_message_wait);
        mProgressDialog.show();
        WsInvokerSingleton.getInstance().updateShipmentStatus(this, jobId, mStausJob, employeeId, statusIndex, shipmentId, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String jsonData = result.getString("data");
                    if (jsonData.equals("true")) {
                        for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                            if (DataConstants.deliveryJobsModels.get(i).getShipmentDeliveryJobID() == jobID) {

                                DataConstants.deliveryJobsModels.get(i).setShipmentDeliveryJobStatusID(JobStatus);
                                DataConstants.deliveryJobsModels.get(i).setTrackingStatusID(DeliveryJobDetailsActivity.this.statusIndex);
                                job.setShipmentDeliveryJobStatusID(JobStatus);
                                job.setTrackingStatusID(DeliveryJobDetailsActivity.this.statusIndex);

                                // On reaching status 3, a typed receiver name is sent first as a
                                // comment. Tracking status 5 then hides the controls and sends the
                                // payment method, which in turn uploads the proofs. Any other
                                // tracking status keeps the controls visible and uploads the
                                // proofs directly.
                                if (JobStatus == 3) {
                                    if (!etReceiverName.getText().toString().isEmpty()) {
                                        AddReceiverComment();
                                    }
                                    if (job.getTrackingStatusID() == 5) {
                                        UIDisable();
                                        sendPaymentMethod();
                                    } else {
                                        UIVisible();
                                        sendProofOfDeliveryOnly();
                                    }
                                }
                            }
                        }
                        unlockBehaviour();
                    }
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {


                if (!mProgressDialog.isCancelled()) {
                    mProgressDialog.dismiss();
                }
                CommonUtil.showToast("Server did not respond. Please try later.");
                e.printStackTrace();

            }
        });
    }


    /**
     * Counts the filled slots into successPP, then starts one upload per filled slot, raising
     * currentPP before each one. Volley responses are delivered on the main thread after this
     * method returns, so every response sees the two counters equal. For example, two filled slots
     * leave both counters at 2.
     */
    private void sendProofOfDeliveryOnly() {
        successPP = 0;
        currentPP = 0;

        checkCountPP();

        if (proofPath1 != "" && proofPath1 != null && !proofPath1.equals("")) {
            try {
                currentPP++;
                PostDeliveryProof(proofPath1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (proofPath2 != "" && proofPath2 != null && !proofPath2.equals("")) {
            try {
                currentPP++;
                PostDeliveryProof(proofPath2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (proofPath3 != "" && proofPath3 != null && !proofPath3.equals("")) {
            try {
                currentPP++;
                PostDeliveryProof(proofPath3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (proofPath4 != "" && proofPath4 != null && !proofPath4.equals("")) {
            try {
                currentPP++;
                PostDeliveryProof(proofPath4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The green "job finished" snackbar appears as soon as the uploads are queued, before any
        // upload result is known.
        int mColorId = Color.parseColor("#32CD32");
        Snackbar snackbar = Snackbar.make(detailsCoordinate, "" + getResources().getString(R.string.jbfnshsu), Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(mColorId);
        snackbar.show();
    }
    /**
     * Sends the payment index for the fetched shipment. The proofs are uploaded only from its
     * success callback, so being offline or getting a Volley error means no proof upload starts
     * from this path.
     */
    private void sendPaymentMethod() {
        if (!VolleyUtil.isConnectedToNetwork()) {
            return;
        }
        final long shipmentId = shipmentDetailsModel.getShipment_ID();
        final MaterialDialog mProgressDialog = CommonUtil.getProgressDialog(this, R.string.dialog_updating, R.string.dialog_message_wait);
        mProgressDialog.show();
        WsInvokerSingleton.getInstance().PaymentMethordForDelivery(this, shipmentId, paymentIndex, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The "isUpdate" value itself is not checked. Only a missing key throws and
                    // skips the proof upload.
                    result.getString("isUpdate").equals("true");

                    sendProofOfDeliveryOnly();
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {


                if (!mProgressDialog.isCancelled()) {
                    mProgressDialog.dismiss();
                }
                CommonUtil.showToast("Server did not respond. Please try later.");
                e.printStackTrace();

            }
        });
    }

    /**
     * Adds one to successPP for each slot whose path is non-empty. It expects successPP to have
     * been zeroed, as sendProofOfDeliveryOnly does first.
     */
    private void checkCountPP() {

        if (proofPath1 != "" && proofPath1 != null && !proofPath1.equals("")) {
            try {
                successPP++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (proofPath2 != "" && proofPath2 != null && !proofPath2.equals("")) {
            try {
                successPP++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (proofPath3 != "" && proofPath3 != null && !proofPath3.equals("")) {
            try {
                successPP++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (proofPath4 != "" && proofPath4 != null && !proofPath4.equals("")) {
            try {
                successPP++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the trimmed receiver name as a delivery comment for the fetched shipment, under the
     * logged-in driver's ID. UpdateShimentStatus calls it only when the field is not empty. The
     * posted flag is not acted on.
     */
    private void AddReceiverComment() {
        if (!VolleyUtil.isConnectedToNetwork()) {
            return;
        }
        final int driverId = DataConstants.driverDataModel.getEmployee_ID();
        final long shipmentId = shipmentDetailsModel.getShipment_ID();

        String mReceiverNameString = etReceiverName.getText().toString().trim();
        final MaterialDialog mProgressDialog = CommonUtil.getProgressDialog(this, R.string.dialog_updating, R.string.dialog_message_wait);
        mProgressDialog.show();

        WsInvokerSingleton.getInstance().addCommenttoDelivery(this, driverId, shipmentId, mReceiverNameString, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    result.getString("isPosted").equals("true");
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }

                } catch (Exception e) {
                    if (!mProgressDialog.isCancelled()) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {


                if (!mProgressDialog.isCancelled()) {
                    mProgressDialog.dismiss();
                }
                CommonUtil.showToast("Server did not respond. Please try later.");
                e.printStackTrace();

            }
        });
    }

    /**
     * Uploads one proof file as a multipart request to the proof endpoint with job's ShipmentID
     * appended; an ID of 4521 appends "4521". This ID comes from the job model, not from the
     * fetched details. The retry policy allows 15000 ms, one retry and a backoff multiplier of
     * 1.0, so the retry gets the same timeout. A JSON response with "data" counts as posted.
     */
    private void PostDeliveryProof(String mPath) {

        long shipment_ID = job.getShipmentID();
        File proofImage = new File(mPath);
        if (VolleyUtil.isConnectedToNetwork()) {
            mRequest.start();
            mMultiPartRequest = new MultiPartRequest(Constants.API_POST_PROOF_OF_DELIVERY + shipment_ID, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            int mColorId = Color.parseColor("#ff4c4c");
                            Snackbar snackbar = Snackbar.make(detailsCoordinate, "" + getResources().getString(R.string.prblmpd), Snackbar.LENGTH_LONG);
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(mColorId);
                            snackbar.show();

                        }
                    }, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            JsonElement jelement = new JsonParser().parse(response.toString());
                            JsonObject jobject = jelement.getAsJsonObject();

                            if (jobject.has("data")) {
                                if (currentPP == successPP) {
                                    int mColorId = Color.parseColor("#32CD32");
                                    Snackbar snackbar = Snackbar.make(detailsCoordinate, "Posted Successfully...", Snackbar.LENGTH_LONG);
                                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                    textView.setTextColor(mColorId);
                                    snackbar.show();
                                }
                            } else {
                                int mColorId = Color.parseColor("#ff4c4c");
                                Snackbar snackbar = Snackbar.make(detailsCoordinate, "" + getResources().getString(R.string.prblmpd), Snackbar.LENGTH_LONG);
                                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                textView.setTextColor(mColorId);
                                snackbar.show();
                            }
                        }
                    },
                    proofImage);
            // Every upload shares the "MultiRequest" tag, and mMultiPartRequest holds only the
            // most recent one; earlier requests stay in the queue.
            mMultiPartRequest.setTag("MultiRequest");
            mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            mRequest.add(mMultiPartRequest);
        } else {
            CommonUtil.showToast("Unable to connect to server. Please check your internet connection.");
        }
    }

    /**
     * Drops one leading character. An empty string would throw, but the callers only trim strings
     * that are still longer than nine characters.
     */
    public String removeFirstChar(String str) {
        return str.substring(1);
    }

    @Override
    public void OnWhatsappNumber(String orgNumber) {
        // Builds a greeting with the driver name, the shipment description or a default word, the
        // cost of goods and the shipper name, in Arabic when the whatsappId preference is set and
        // in English otherwise. The text is URL-encoded into an api.whatsapp.com send link and
        // opened in the business or standard app, following the config preference. The outer catch
        // covers encoding failures and any other error.
        String mBeforeModNo = orgNumber;
        try {
            String packageBusiness = "com.whatsapp.w4b";
            String mDescription = "order";
            if (objPrefs.getwhatsappId()) {
                mDescription = "توصيل";
            }
            try {
                if (shipmentDetailsModel.getDescription() != null) {
                    mDescription = shipmentDetailsModel.getDescription();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "";
            if (objPrefs.getwhatsappId()) {
                url = "مرحبا، معك " + DataConstants.driverDataModel.getDriverName() + " من شركه وي شيب البحرين لتوصيل الطلبات " + "(" + mDescription + ") " + shipmentDetailsModel.getCostOfGoods() + " د.أ من " + shipmentDetailsModel.getShipperName() + "\n" +
                        " الرجاء ارسال اللوكيشن لتوصيل الطلب ، شكرآ";

            } else {
                url = "Hello, this is " + DataConstants.driverDataModel.getDriverName() + " from WeShip-Bahrain Delivery Service, " + "(" + mDescription + ") " + shipmentDetailsModel.getCostOfGoods() + " AED from " + shipmentDetailsModel.getShipperName() + "\n" +
                        "Can you share the location to deliver the shipment. Thank you";
            }

            // Numbers that begin with "+", "9" or "00" are sent exactly as given; the later
            // "+"-based checks are already covered by the first. For example, "971501234567"
            // starts with 9 and is used unchanged.
            if (mBeforeModNo.startsWith("+") || mBeforeModNo.startsWith("9") || mBeforeModNo.startsWith("00") || mBeforeModNo.startsWith("+9") || mBeforeModNo.startsWith("+0") || mBeforeModNo.startsWith("+00")) {

                String number = mBeforeModNo;
                url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(url, "UTF-8");
                // The event upload is delayed by 100 ms so it runs after the app launch below, and
                // it records the number used in the link.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        AddDriverEvent("Whatsapp sent : " + number);

                    }
                }, 100);

                try {
                    String packageName = packageBusiness;
                    // The business package is the default; the standard package is used when the
                    // config preference is off. An exception from startActivity, such as no
                    // matching app, shows the not-installed toast.
                    if (!objPrefs.getwhatsappConfig()) {
                        packageName = "com.whatsapp";
                    }
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.setPackage(packageName);
                    startActivity(i);

                } catch (Exception e) {
                    CommonUtil.showToast("Whatsapp is not installed in your phone");
                    e.printStackTrace();
                }
            } else {

                // Local numbers are reduced to their last 9 digits and get the +973 prefix
                String mobileNo = mBeforeModNo.replaceAll("\\s+", "");

                // Other numbers keep their last nine characters and get "+973" in front. For
                // example, "0551234567" becomes "+973551234567". As in OnCallingNumber,
                // whitespace is removed first.
                if (mobileNo.length() > 9) {
                    for (int i = 0; i < mobileNo.length(); i++) {
                        if (mobileNo.length() != 9) {
                            mobileNo = removeFirstChar(mobileNo);
                        }
                    }
                }
                // A number with fewer than nine characters is not sent: a "not available" driver
                // event is logged after 100 ms and the incorrect-number toast is shown.
                if (mobileNo.length() < 9) {
                    final String mMobileNo = mobileNo;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            AddDriverEvent("Whatsapp not available : " + mMobileNo);

                        }
                    }, 100);
                    CommonUtil.showToast("Mobile number is not correct..");
                } else {

                    String number = "+973" + mobileNo;

                    // The prefixed number and the encoded text form the link; the event and the
                    // app launch follow the same pattern as the direct-number branch.
                    url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(url, "UTF-8");

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            AddDriverEvent("Whatsapp sent : " + number);

                        }
                    }, 100);
                    try {
                        String packageName = packageBusiness;
                        if (!objPrefs.getwhatsappConfig()) {
                            packageName = "com.whatsapp";
                        }
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        i.setPackage(packageName);
                        startActivity(i);

                    } catch (Exception e) {
                        CommonUtil.showToast("Whatsapp is not installed in your phone");
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showToast("Maybe Customer do not have Whatsapp on this number");
        }

    }

    @Override
    public void OnPaymentClicked(int index, String method) {
        // The index is stored for sendPaymentMethod and the button shows the method name. Nothing
        // is sent until a status update ends with tracking status 5.
        paymentIndex = index;
        btnPaymentMethod.setText(method);
    }
}
