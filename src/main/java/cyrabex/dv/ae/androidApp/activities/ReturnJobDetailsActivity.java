/*
 * Shows one return job handed over in the launching intent, lets the driver call or message the
 * shipper's office numbers, collects up to four proof-of-return images, and confirms the return
 * with the server. onCreate reads the job, initUI wires the views, and UpdateUI fills them and
 * loads any proof images the server already holds. A proof-slot tap records the slot in currentPOR
 * and opens ProofDialog; its choice comes back through OnProofOptionSelect, and onActivityResult
 * saves the captured image to a file, stores the path for that slot and paints the thumbnail.
 * Confirming runs UpdateReportStatus; only when the server answers "true" does
 * sendReturnProofMethod upload every stored slot path through PostDeliveryProof. On exit,
 * isReturned goes back to the caller as the "returned" extra.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.Manifest;
import android.app.Dialog;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.OnCallingListener;
import cyrabex.dv.ae.androidApp.callbacks.OnProofOptionSelectListener;
import cyrabex.dv.ae.androidApp.callbacks.OnReturnJobFinishListener;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappListener;
import cyrabex.dv.ae.androidApp.model.ReturnJobsModel;
import cyrabex.dv.ae.androidApp.model.ReturnJobsPORModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.Constants;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ProofDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ReturnJobRecievedDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappReturnJobDialog;
import cyrabex.dv.ae.androidApp.utils.MultiPartRequest;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleySingleton;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class ReturnJobDetailsActivity  extends AppCompatActivity implements OnCallingListener, OnWhatsappListener, OnReturnJobFinishListener, OnProofOptionSelectListener {

    /**
     * Views bound in initUI and filled in UpdateUI; they are null until initUI runs, so nothing
     * may touch them before that call.
     */
    TextView tvReturnJobStatus,tvReturnJobID,tvTotalShipmentsCountR,tvReturnJobDate,tvToShipperReturnCode
            ,profile_image1R,tvRecpientnameR,tvRecpientmobileR,tvRecpientaddressR,tvCallR;
    Button btnWhatsappMessage,btnConfirmReturned;
    /**
     * Set only from the "returnjob_detail" intent extra. The proof-slot handlers, the confirm
     * callback and the delayed save tasks use it without a null check, so they rely on that extra
     * being present.
     */
    ReturnJobsModel returnjob;

    CoordinatorLayout detailsCoordinateR;
    RelativeLayout updatePODs;
    Context context;
    MyPreferences objPrefs;

    /**
     * One dialog shared by LocalImagePopup and ViewImagePOD; each call swaps in the same layout
     * and rebinds its views and listeners before showing it.
     */
    Dialog myDialog;

    ImageView btnProofOfReturn1,btnProofOfReturn2,btnProofOfReturn3,btnProofOfReturn4;
    /**
     * Request code for SignatureActivity, matched against requestCode in onActivityResult to pick
     * the signature branch.
     */
    int SIGNATURE_ACTIVITY_RESULT_CODE = 3;
    /**
     * currentPOR is the slot (1 to 4) that the next captured image belongs to. A slot click sets
     * it before ProofDialog opens, and the delayed save in onActivityResult reads it later, so it
     * must not change in between.
     */
    int CAMERA_CODE = 22; int currentPOR = 1;
    String mCameraFileName = "";
    /**
     * Local file path per proof slot; an empty string means that slot holds no local image. The
     * click handlers, checkCountPP and sendReturnProofMethod all test for non-empty to decide
     * whether the slot counts.
     */
    String proofPath1 = ""; String proofPath2 = ""; String proofPath3 = "";
    String proofPath4 = "";
    /**
     * Single request code used for both permission sets passed to requestPermissions.
     */
    private static final int REQUEST_BELLOW_11 = 1102;
    /**
     * my_permissions is the set used below API 33; my_permissions_13 replaces the storage
     * permissions with READ_MEDIA_IMAGES for API 33 and above.
     */
    String[] my_permissions; String[] my_permissions_13;

    File profileDirectory;

    /**
     * Armed by the first back press and cleared 2000 ms later; a second press while it is set
     * leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Kept as the text "true" or "false" because it is put into the result intent as a string
     * extra.
     */
    String isReturned = "false";

    /**
     * MultiPart Request Global Variables
     **/
    private RequestQueue mRequest;

    /**
     * successPP is the number of non-empty slots counted when an upload starts; currentPP counts
     * uploads queued so far. PostDeliveryProof compares the two when a response arrives.
     */
    int successPP = 0;
    int currentPP = 0;

    /**
     * Holds the most recently built upload request; each PostDeliveryProof call replaces it.
     */
    private MultiPartRequest mMultiPartRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_job_details);

        // Enables the action-bar up arrow, which onOptionsItemSelected handles as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        objPrefs = new MyPreferences(this);
        myDialog = new Dialog(this);

        // Shared Volley queue that PostDeliveryProof adds its multipart uploads to.
        mRequest = VolleySingleton.getInstance(this).getRequestQueue();


        getSupportActionBar().setBackgroundDrawable (getResources().getDrawable(R.drawable.zzzzz));

        // Both permission arrays are filled here because the slot click handlers and
        // requestForSpecificPermission read them later.
        my_permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        my_permissions_13 = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
        };

        // initUI must run before UpdateUI, because UpdateUI writes into the views that initUI
        // looks up.
        initUI();

        // Without the extra, returnjob stays null and the layout keeps its default contents.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("returnjob_detail")) {
                returnjob = (ReturnJobsModel) b.getSerializable("returnjob_detail");
                UpdateUI();
            }
        }
    }

    /**
     * Binds every view and attaches the click handlers. The four proof-slot handlers share one
     * rule: if permissions are missing, request them; if the job already has server proof files,
     * show the server image for that slot's index; otherwise show the locally captured image, or
     * open ProofDialog when the slot is empty.
     */
    private void initUI() {

        detailsCoordinateR = findViewById(R.id.detailsCoordinateR);
        updatePODs = findViewById(R.id.updatePODs);
        tvReturnJobStatus = findViewById(R.id.tvReturnJobStatus);
        tvReturnJobID = findViewById(R.id.tvReturnJobID);
        tvTotalShipmentsCountR = findViewById(R.id.tvTotalShipmentsCountR);
        tvReturnJobDate = findViewById(R.id.tvReturnJobDate);
        tvToShipperReturnCode = findViewById(R.id.tvToShipperReturnCode);
        profile_image1R = findViewById(R.id.profile_image1R);
        tvRecpientnameR = findViewById(R.id.tvRecpientnameR);
        tvRecpientmobileR = findViewById(R.id.tvRecpientmobileR);
        tvRecpientaddressR = findViewById(R.id.tvRecpientaddressR);
        tvCallR = findViewById(R.id.tvCallR);
        btnWhatsappMessage = findViewById(R.id.btnWhatsappMessage);
        btnConfirmReturned = findViewById(R.id.btnConfirmReturned);

        btnProofOfReturn1 = findViewById(R.id.btnProofOfReturn1);
        btnProofOfReturn2 = findViewById(R.id.btnProofOfReturn2);
        btnProofOfReturn3 = findViewById(R.id.btnProofOfReturn3);
        btnProofOfReturn4 = findViewById(R.id.btnProofOfReturn4);

        // The WhatsApp and call handlers skip silently when no job was passed in.
        btnWhatsappMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (returnjob != null) {
                    ShowWhatsappNumbers(returnjob);
                }
            }
        });

        tvCallR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (returnjob != null) {
                    ShowRecipientCalls(returnjob);
                }
            }
        });

        // The button label follows the same preference that OnWhatsappNumber uses to choose which
        // WhatsApp package to open.
        if(objPrefs.getwhatsappConfig()){
            btnWhatsappMessage.setText("Business Whatsapp");
        }
        else{
            btnWhatsappMessage.setText("Normal Whatsapp");
        }

        // Opens the confirmation dialog. This activity implements OnReturnJobFinishListener, and
        // its OnReturnedCompleteClicked callback starts the server status update.
        btnConfirmReturned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReturnJobRecievedDialog dialog = new ReturnJobRecievedDialog(ReturnJobDetailsActivity.this);
                dialog.show(getSupportFragmentManager(), "returnJobDialog");
            }
        });

        // Slot 1. The check passes my_permissions, but on API 33 and above
        // isStoragePermissionGranted checks my_permissions_13 instead.
        btnProofOfReturn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted(ReturnJobDetailsActivity.this, my_permissions)) {
                    // Any server proof file switches every slot into view-only mode, so local
                    // capture happens only for jobs that have none.
                    if(returnjob.getReturnPODFiles().size()==0){
                        if(!proofPath1.equals("") && proofPath1 != null && !proofPath1.equals("")){
                            LocalImagePopup(1);
                        }
                        else{
                            // Records the slot before the dialog opens so that the image coming
                            // back through onActivityResult is stored as proofPath1.
                            currentPOR = 1;
                            ProofDialog dialog = new ProofDialog(ReturnJobDetailsActivity.this);
                            dialog.show(getSupportFragmentManager(), "proofDialogReturn1");
                        }
                    }
                    else{
                        // Slot n shows server file index n-1. If the job has fewer files,
                        // ViewImagePOD catches the out-of-range get and opens the dialog without
                        // an image.
                        ViewImagePOD(0);
                    }
                } else {
                    // The slot action is not retried after the request; the user taps the slot
                    // again once permission is granted.
                    requestForSpecificPermission();
                }
            }
        });

        // Slot 2: the same flow as slot 1, using proofPath2, currentPOR 2 and server index 1.
        btnProofOfReturn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted(ReturnJobDetailsActivity.this, my_permissions)) {
                    if(returnjob.getReturnPODFiles().size()==0) {
                        if (!proofPath2.equals("") && proofPath2 != null && !proofPath2.equals("")) {
                            LocalImagePopup(2);
                        } else {
                            currentPOR = 2;
                            ProofDialog dialog = new ProofDialog(ReturnJobDetailsActivity.this);
                            dialog.show(getSupportFragmentManager(), "proofDialogReturn2");
                        }
                    }
                    else{
                        ViewImagePOD(1);
                    }
                } else {
                    requestForSpecificPermission();
                }
            }
        });

        // Slot 3: the same flow as slot 1, using proofPath3, currentPOR 3 and server index 2.
        btnProofOfReturn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted(ReturnJobDetailsActivity.this, my_permissions)) {
                    if(returnjob.getReturnPODFiles().size()==0) {
                        if (!proofPath3.equals("") && proofPath3 != null && !proofPath3.equals("")) {
                            LocalImagePopup(3);
                        } else {
                            currentPOR = 3;
                            ProofDialog dialog = new ProofDialog(ReturnJobDetailsActivity.this);
                            dialog.show(getSupportFragmentManager(), "proofDialogReturn3");
                        }
                    }
                    else{
                        ViewImagePOD(2);
                    }
                } else {
                    requestForSpecificPermission();
                }
            }
        });

        // Slot 4: the same flow as slot 1, using proofPath4, currentPOR 4 and server index 3.
        btnProofOfReturn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted(ReturnJobDetailsActivity.this, my_permissions)) {
                    if(returnjob.getReturnPODFiles().size()==0) {
                        if (!proofPath4.equals("") && proofPath4 != null && !proofPath4.equals("")) {
                            LocalImagePopup(4);
                        } else {
                            currentPOR = 4;
                            ProofDialog dialog = new ProofDialog(ReturnJobDetailsActivity.this);
                            dialog.show(getSupportFragmentManager(), "proofDialogReturn4");
                        }
                    }
                    else{
                        ViewImagePOD(3);
                    }
                } else {
                    requestForSpecificPermission();
                }
            }
        });
    }

    /**
     * Copies returnjob into the views. Each field is wrapped in its own try, so a missing or
     * malformed value shows "---" in that view alone and the rest still fill in.
     */
    private void UpdateUI() {

        try{
            setTitle(""+returnjob.getReturnReportNo());
        }
        catch (Exception e){
            e.printStackTrace();
            setTitle("---");
        }
        // Status 2 with no server proof files hides the proof area and both action buttons. Every
        // other case shows them and loads the server proof images into the slots.
        if(returnjob.getReturnReportStatusID() == 2 && returnjob.getReturnPODFiles().size() == 0){
            updatePODs.setVisibility(View.GONE);
            btnConfirmReturned.setVisibility(View.GONE);
            btnWhatsappMessage.setVisibility(View.GONE);
        }
        else{
            btnConfirmReturned.setVisibility(View.VISIBLE);
            btnWhatsappMessage.setVisibility(View.VISIBLE);

            updatePODs.setVisibility(View.VISIBLE);
            // Glide shows the launcher icon while each image loads and keeps it if the load fails,
            // then center-crops the result into the slot.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round);

            // Indexes 0, 1 and 2 go to slots 1 to 3, and every later index goes to slot 4. With
            // five files, index 3 and then index 4 both load into slot 4, so the fifth image is
            // the one left showing.
            for (int i=0;i<returnjob.getReturnPODFiles().size();i++){
                if(i==0){
                    btnProofOfReturn1.setVisibility(View.VISIBLE);
                    Glide.with(context).load(returnjob.getReturnPODFiles().get(i).getReturnPODFilePath())
                            .apply(options)
                            .into(btnProofOfReturn1);
                }
                else  if(i==1){
                    btnProofOfReturn2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(returnjob.getReturnPODFiles().get(i).getReturnPODFilePath())
                            .apply(options)
                            .into(btnProofOfReturn2);
                }
                else  if(i==2){
                    btnProofOfReturn3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(returnjob.getReturnPODFiles().get(i).getReturnPODFilePath())
                            .apply(options)
                            .into(btnProofOfReturn3);
                }
                else{
                    btnProofOfReturn4.setVisibility(View.VISIBLE);
                    Glide.with(context).load(returnjob.getReturnPODFiles().get(i).getReturnPODFilePath())
                            .apply(options)
                            .into(btnProofOfReturn4);
                }

            }
        }

        try{
            tvReturnJobStatus.setText(getResources().getString(R.string.status)+":  "+returnjob.getReturnReportStatusValue());
        }
        catch (Exception e){
            tvReturnJobStatus.setText("---");
        }
        try{
            tvReturnJobID.setText(returnjob.getReturnReportNo());
        }
        catch (Exception e){
            tvReturnJobID.setText("---");
        }
        try{
            tvTotalShipmentsCountR.setText(getResources().getString(R.string.spmntstoreturn)+":  "+returnjob.getTotalShipment());
        }
        catch (Exception e){
            tvTotalShipmentsCountR.setText("---");
        }
        try {
            // Keeps the part before "T" and reverses the dash-separated fields, so
            // "YYYY-MM-DDThh:mm" becomes "DD/MM/YYYY". A value without two dashes throws
            // ArrayIndexOutOfBounds and the view shows "---".
            String dateString = returnjob.getReturnReportDate().split("T")[0];
            String dateParts[] = dateString.split("-");
            String finalDate = dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0];
            tvReturnJobDate.setText(getResources().getString(R.string.jobdate)+":  "+finalDate);
        } catch (Exception e) {
            tvReturnJobDate.setText("---");
        }
        try{
            tvToShipperReturnCode.setText(getResources().getString(R.string.tooo)+":  "+returnjob.getShipperCode()+" ");
        }
        catch (Exception e){
            tvToShipperReturnCode.setText("---");
        }
        try{
            tvRecpientnameR.setText(returnjob.getShipperName());
        }
        catch (Exception e){
            tvRecpientnameR.setText("---");
        }
        try{
            tvRecpientmobileR.setText(returnjob.getContactNo_Office1());
        }
        catch (Exception e){
            tvRecpientmobileR.setText("---");
        }
        try{
            tvRecpientaddressR.setText(returnjob.getShipperAddress());
        }
        catch (Exception e){
            tvRecpientaddressR.setText("---");
        }

        // Builds two-letter initials for the avatar text. Two or more words give the first letter
        // of the first two words ("Blue Star" gives "BS"); one word gives its first two characters
        // ("Depot" gives "De"). A one-character name or a null name throws and shows "--".
        try {
            String sender_Name = returnjob.getShipperName().trim();
            sender_Name = sender_Name.trim();
            if (sender_Name.contains(" ")) {
                String[] nameWords = sender_Name.split("\\s+");
                if (nameWords[0] != null && nameWords[0] != "" && nameWords[1] != null && nameWords[1] != "") {
                    try {
                        char firstChar = nameWords[0].charAt(0);
                        char secondChar = nameWords[1].charAt(0);
                        sender_Name = firstChar + "" + secondChar;
                        profile_image1R.setText(sender_Name + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        profile_image1R.setText("--");
                    }
                } else {
                    char firstChar = sender_Name.charAt(0);
                    char secondChar = sender_Name.charAt(1);
                    sender_Name = firstChar + "" + secondChar;
                    profile_image1R.setText(sender_Name + "");
                }
            } else {
                char firstChar = sender_Name.charAt(0);
                char secondChar = sender_Name.charAt(1);
                sender_Name = firstChar + "" + secondChar;
                profile_image1R.setText(sender_Name + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            profile_image1R.setText("--");
        }


    }

    /**
     * Collects up to two office numbers, skipping null, empty and the literal text "null". The
     * dialog opens even when the list is empty.
     */
    private void ShowRecipientCalls(ReturnJobsModel returnJob) {
        List<String> destinations = new ArrayList<>();
        try {
            if (returnJob.getContactNo_Office1() != null && !returnJob.getContactNo_Office1().equals("null") && !returnJob.getContactNo_Office1().equals("")) {
                destinations.add("" + returnJob.getContactNo_Office1());
            }
            if (returnJob.getContactNo_Office2() != null && !returnJob.getContactNo_Office2().equals("null") && !returnJob.getContactNo_Office2().equals("")) {
                destinations.add("" + returnJob.getContactNo_Office2().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog gets this activity as its OnCallingListener, and a chosen number comes back
        // through OnCallingNumber.
        CallingDialog dialog = new CallingDialog(destinations, ReturnJobDetailsActivity.this);
        dialog.show(getSupportFragmentManager(), "calldialogreturnjob");

    }

    /**
     * Uses the same filtering as ShowRecipientCalls; a chosen number comes back through
     * OnWhatsappNumber.
     */
    private void ShowWhatsappNumbers(ReturnJobsModel returnJob) {
        List<String> destinations = new ArrayList<>();
        try {
            if (returnJob.getContactNo_Office1() != null && !returnJob.getContactNo_Office1().equals("null") && !returnJob.getContactNo_Office1().equals("")) {
                destinations.add("" + returnJob.getContactNo_Office1());
            }
            if (returnJob.getContactNo_Office2() != null && !returnJob.getContactNo_Office2().equals("null") && !returnJob.getContactNo_Office2().equals("")) {
                destinations.add("" + returnJob.getContactNo_Office2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WhatsappReturnJobDialog dialog = new WhatsappReturnJobDialog(destinations, ReturnJobDetailsActivity.this);
        dialog.show(getSupportFragmentManager(), "whatsappdialogreturnjob");
    }

    /**
     * Throws on an empty string; OnWhatsappNumber only calls it while the text is longer than nine
     * characters.
     */
    public String removeFirstChar(String s){
        return s.substring(1);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so it needs no call permission
     * and the user still places the call.
     */
    @Override
    public void OnCallingNumber(String destination) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + destination));
        startActivity(callIntent);
    }

    @Override
    public void OnWhatsappNumber(String destination) {
        // Keeps only the last nine characters, spaces left out. For example "0501234567" (10
        // characters) becomes "501234567", then "+971501234567". Exactly nine characters are used
        // as they are. Fewer than nine shows the "not correct" toast.
        try {
            destination = destination.replaceAll("\\s+", "");
            // The loop bound re-reads the shrinking length while i grows. For a 13-character
            // input, passes 0 to 3 each drop one character, leaving nine, and pass 4 stops because
            // the length equals its index of nine.
            if (destination.length() > 9) {
                for (int i = 0; i < destination.length(); i++) {
                    if (destination.length() != 9) {
                        destination = removeFirstChar(destination);
                    }
                }
            }
            if (!(destination.length() < 9)) {
                // Every accepted number gets the fixed "+971" prefix, whatever prefix was
                // stripped.
                String number = "+971"+destination;
                // The message joins string resources with the driver's name and mobile from
                // DataConstants.driverDataModel. It is URL-encoded as UTF-8 so that spaces and
                // punctuation survive in the query parameter.
                String url = "https://api.whatsapp.com/send?phone=" + number + "&text="+URLEncoder.encode(getResources().getString(R.string.hiexporeturn)+DataConstants.driverDataModel.getDriverName()+
                        getResources().getString(R.string.att)+" "+DataConstants.driverDataModel.getDriverMobile()+". "+getResources().getString(R.string.imoutside), "UTF-8");


                try {
                    String whatsAppPackage = "com.whatsapp";
                    // When the preference is set, the business app package is used. setPackage
                    // limits the intent to that one app, so if it is not installed startActivity
                    // throws and the catch shows the "not installed" toast.
                    if(objPrefs.getwhatsappConfig()){
                        whatsAppPackage = "com.whatsapp.w4b";
                    }
                    Intent openWhatsapp = new Intent();
                    openWhatsapp.setAction(Intent.ACTION_VIEW);
                    openWhatsapp.setData(Uri.parse(url));
                    openWhatsapp.setPackage(whatsAppPackage);
                    startActivity(openWhatsapp);
                } catch (Exception e) {
                    CommonUtil.showToast("Whatsapp app not installed in your phone");
                    e.printStackTrace();
                }

            } else {

                CommonUtil.showToast("Mobile number is not correct..");

            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showToast("Maybe Customer Not have Whatsapp on this number");
        }
    }

    /**
     * Asks for CAMERA plus READ_MEDIA_IMAGES on API 33 and above, and for CAMERA plus storage read
     * and write below that, matching what isStoragePermissionGranted checks.
     */
    private void requestForSpecificPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, my_permissions_13, REQUEST_BELLOW_11);
        } else {
            ActivityCompat.requestPermissions(this, my_permissions, REQUEST_BELLOW_11);
        }
    }

    /**
     * Returns false at the first permission that is not granted. On API 33 and above the
     * permissions argument is ignored and my_permissions_13 is checked. Below 33 the argument only
     * gates the null check while my_permissions is iterated. A null context returns true.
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
     * Shows the locally saved image of slot i (1 to 4) in the shared dialog, with a remove button
     * that empties that slot.
     */
    public void LocalImagePopup(int i) {
        myDialog.setContentView(R.layout.custom_scan_popup_return);
        TextView tvconsignmentID;
        ImageView ivProofOfDeliveryImage;
        RelativeLayout relclose;
        Button removeButton;
        tvconsignmentID = myDialog.findViewById(R.id.tvTracking_noForProof);
        ivProofOfDeliveryImage = myDialog.findViewById(R.id.ivProofOfDeliveryImage);
        relclose = myDialog.findViewById(R.id.relclose);

        removeButton = myDialog.findViewById(R.id.removeButton);


        // The report number falls back to an empty string if reading it throws.
        String reportNo = "";
        try{
            reportNo = returnjob.getReturnReportNo();
        }
        catch (Exception e){

        }
        tvconsignmentID.setText("Report No: "+reportNo);

        if(i==1){
            if(proofPath1 == "" && proofPath1 == null && proofPath1.equals("")){
                removeButton.setVisibility(View.GONE);
            }
            else {
                try{
                    // decodeFile returns null for a missing or unreadable file, which leaves the
                    // image view blank rather than failing.
                    Bitmap myBitmap = BitmapFactory.decodeFile(proofPath1);
                    ivProofOfDeliveryImage.setImageBitmap(myBitmap);
                    removeButton.setVisibility(View.VISIBLE);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        else  if(i==2){
            if(proofPath2 == "" && proofPath2 == null && proofPath2.equals("")){
                removeButton.setVisibility(View.GONE);
            }
            else {
                try{
                    Bitmap myBitmap = BitmapFactory.decodeFile(proofPath2);
                    ivProofOfDeliveryImage.setImageBitmap(myBitmap);
                    removeButton.setVisibility(View.VISIBLE);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
        else  if(i==3){
            if(proofPath3 == "" && proofPath3 == null && proofPath3.equals("")){
                removeButton.setVisibility(View.GONE);
            }
            else {
                try{
                    Bitmap myBitmap = BitmapFactory.decodeFile(proofPath3);
                    ivProofOfDeliveryImage.setImageBitmap(myBitmap);
                    removeButton.setVisibility(View.VISIBLE);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        else  if(i==4){
            if(proofPath4 == "" && proofPath4 == null && proofPath4.equals("")){
                removeButton.setVisibility(View.GONE);
            }
            else {
                try{
                    Bitmap myBitmap = BitmapFactory.decodeFile(proofPath4);
                    ivProofOfDeliveryImage.setImageBitmap(myBitmap);
                    removeButton.setVisibility(View.VISIBLE);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

        }


        relclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
        // Clearing the path makes the next tap on that slot open ProofDialog again and drops the
        // slot from counting and upload. The thumbnail goes back to the placeholder background.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(i==1){

                    proofPath1 = "";
                    btnProofOfReturn1.setImageBitmap(null);
                    btnProofOfReturn1.setBackgroundResource(R.drawable.podholder);

                }
                else  if(i==2){
                    proofPath2 = "";
                    btnProofOfReturn2.setImageBitmap(null);
                    btnProofOfReturn2.setBackgroundResource(R.drawable.podholder);

                }
                else  if(i==3){
                    proofPath3 = "";
                    btnProofOfReturn3.setImageBitmap(null);
                    btnProofOfReturn3.setBackgroundResource(R.drawable.podholder);

                }
                else  if(i==4){
                    proofPath4 = "";
                    btnProofOfReturn4.setImageBitmap(null);
                    btnProofOfReturn4.setBackgroundResource(R.drawable.podholder);

                }
                CommonUtil.showToast("Proof of Return Image Removed..."+i);

                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so only the close area or the remove button dismisses it.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Shows server proof file i in the shared dialog. The remove button is hidden because this
     * screen cannot delete server files.
     */
    private void ViewImagePOD(int i) {

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round);

        myDialog.setContentView(R.layout.custom_scan_popup_return);
        TextView tvconsignmentID;
        ImageView ivProofOfDeliveryImage;
        RelativeLayout relclose;
        Button removeButton;

        tvconsignmentID = myDialog.findViewById(R.id.tvTracking_noForProof);
        ivProofOfDeliveryImage = myDialog.findViewById(R.id.ivProofOfDeliveryImage);
        relclose = myDialog.findViewById(R.id.relclose);
        removeButton = myDialog.findViewById(R.id.removeButton);
        removeButton.setVisibility(View.GONE);

        try{
            // get(i) throws when the job has fewer than i+1 files; the catch skips the load and
            // the dialog still opens.
            String ImageUrl =  returnjob.getReturnPODFiles().get(i).getReturnPODFilePath();
            Glide.with(ReturnJobDetailsActivity.this).load(ImageUrl)
                .apply(options).into(ivProofOfDeliveryImage);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try{
            tvconsignmentID.setText(getResources().getString(R.string.reportno)+":   "+returnjob.getReturnReportNo());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        relclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Position 0 opens the in-app camera and position 1 the signature screen; any other value does
     * nothing. Both results come back through onActivityResult under their request codes.
     */
    @Override
    public void OnProofOptionSelect(int position) {
        if (position == 0) {
            Intent cameraIntent = new Intent(context, NewCameraActivity.class);
            startActivityForResult(cameraIntent, DataConstants.NEW_CAMERA_INT);
        } else if (position == 1) {
            Intent imageCapture = new Intent(ReturnJobDetailsActivity.this, SignatureActivity.class);
            startActivityForResult(imageCapture, SIGNATURE_ACTIVITY_RESULT_CODE);
        }
    }

    /**
     * Stores the saved file path in the slot named by currentPOR; a value outside 1 to 4 drops the
     * path.
     */
    void setPOR_Path_string(String fullpath) {
        switch (currentPOR) {
            case 1:
                proofPath1 = fullpath;
                break;
            case 2:
                proofPath2 = fullpath;
                break;
            case 3:
                proofPath3 = fullpath;
                break;
            case 4:
                proofPath4 = fullpath;
                break;
        }
    }

    /**
     * Decodes the file of the currentPOR slot and shows it as that slot's thumbnail. It is called
     * right after setPOR_Path_string, so both act on the same slot.
     */
    private void setImageName() {
        if (currentPOR == 1) {
            if (!proofPath1.equals("")) {
                if(proofPath1 != null && !proofPath1.equals("")){
                    try{
                        Bitmap myBitmap = BitmapFactory.decodeFile(proofPath1);
                        btnProofOfReturn1.setImageBitmap(myBitmap);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        } else if (currentPOR == 2) {
            if (!proofPath2.equals("")) {
                if(proofPath2 != null && !proofPath2.equals("")){
                    try{
                        Bitmap myBitmap = BitmapFactory.decodeFile(proofPath2);
                        btnProofOfReturn2.setImageBitmap(myBitmap);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else if (currentPOR == 3) {
            if (!proofPath3.equals("")) {
                if(proofPath3 != null && !proofPath3.equals("")){
                    try{
                        Bitmap myBitmap = BitmapFactory.decodeFile(proofPath3);
                        btnProofOfReturn3.setImageBitmap(myBitmap);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else if (currentPOR == 4) {
            if (!proofPath4.equals("")) {
                if(proofPath4 != null && !proofPath4.equals("")){
                    try{
                        Bitmap myBitmap = BitmapFactory.decodeFile(proofPath4);
                        btnProofOfReturn4.setImageBitmap(myBitmap);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles two results. The signature branch gets PNG-encodable bytes in an extra; the camera
     * branch gets raw bytes held in DataConstants.cameradata. Each writes one file named after the
     * report ID and the current slot, then records its path and thumbnail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SIGNATURE_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // The "signature" extra is decoded into a bitmap and passed through
                // CommonUtil.getResizedBitmap with 850 before saving.
                byte[] bytes = data.getByteArrayExtra("signature");
                Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Bitmap complressed = CommonUtil.getResizedBitmap(b, 850);
                FileOutputStream[] fos = {null};

                File finalFilepath = null;

                // Tries the public Pictures, DCIM, Documents and Downloads directories in that
                // order and keeps the first one that is not null.
                try {
                    finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (finalFilepath == null) {
                    try {
                        finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (finalFilepath == null) {
                    try {
                        finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (finalFilepath == null) {
                    try {
                        finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                File finalFilepath1 = finalFilepath;

                // The write runs 300 ms later on this thread's Handler; a null directory at that
                // point only shows a toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (finalFilepath1 == null) {
                            CommonUtil.showToast("Unable to get path for saving image(Signature) on your device");
                            return;
                        }
                        File profileDirectory = new File(finalFilepath1.getAbsolutePath() + "/Cyrabex/");
                        //if the path doesn't exist first, create it
                        if (!profileDirectory.exists()) {
                            // mkdir creates only the last folder and its result is ignored; if the
                            // folder is still missing, the FileOutputStream constructor throws
                            // FileNotFoundException and the toast path returns.
                            profileDirectory.mkdir();

                        }

                        // The name is the report ID, a dash and the slot, so report 5120, slot 2
                        // gives "5120-2.png". Capturing the same slot again overwrites that file.
                        String mCameraFileName = returnjob.getReturnReportId() + "-" + currentPOR;
                        File newFile1 = new File(profileDirectory, mCameraFileName + ".png");

                        try {
                            fos[0] = new FileOutputStream(newFile1);
                        } catch (FileNotFoundException e) {
                            CommonUtil.showToast("Unable to save image(Signature) on your device");
                            e.printStackTrace();
                            return;
                        }

                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        complressed.compress(Bitmap.CompressFormat.PNG, 100, fos[0]);

                        Log.d("ContentValues", "OnSave: " + Uri.fromFile(newFile1));

                        String saveFilePath = newFile1.getPath();
                        // The path and thumbnail are set before the stream is flushed and closed
                        // below.
                        setPOR_Path_string(saveFilePath);
                        setImageName();

                        try {
                            fos[0].flush();
                            fos[0].close();
                        } catch (IOException e) {
                            CommonUtil.showToast("Unable to save image(Signature) on your device");
                            e.printStackTrace();
                        }
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        MediaScannerConnection.scanFile(ReturnJobDetailsActivity.this, new String[]{newFile1.getPath()}, new String[]{"image/jpeg"}, null);

                    }
                }, 300);

            }
        }
        // Camera branch: a progress dialog covers the delayed write. The write and close failures
        // each show a toast, and the dialog is dismissed at the end of the task or when the stream
        // cannot be opened.
        if (requestCode == DataConstants.NEW_CAMERA_INT && resultCode == RESULT_OK) {
            if (data.hasExtra("newcamera")) {
                String cameraStatus = data.getStringExtra("newcamera");
                if (cameraStatus.equals("success")) {
                    if (DataConstants.cameradata != null) {
                        MaterialDialog progressDialog = CommonUtil.getProgressDialog(context, R.string.saving_file, R.string.dialog_message_wait);
                        progressDialog.show();

                        File finalFilepath = null;
                        FileOutputStream[] fos = {null};

                        try {
                            finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (finalFilepath == null) {
                            try {
                                finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (finalFilepath == null) {
                            try {
                                finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (finalFilepath == null) {
                            try {
                                finalFilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        File finalFilepath1 = finalFilepath;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (finalFilepath1 == null) {
                                    CommonUtil.showToast("Unable to get path for saving image(Camera) on your device");
                                    return;
                                }

                                File profileDirectory = new File(finalFilepath1.getAbsolutePath() + "/Cyrabex/");
                                //if the path doesn't exist first, create it
                                if (!profileDirectory.exists()) {
                                    profileDirectory.mkdir();
                                }
                                // Uses the same naming as the signature branch, so a camera image
                                // and a signature for the same slot share one file name.
                                String mCameraFileName = returnjob.getReturnReportId() + "-" + currentPOR;
                                File newFile1 = new File(profileDirectory, mCameraFileName + ".png");
                                try {
                                    fos[0] = new FileOutputStream(newFile1);
                                } catch (FileNotFoundException e) {
                                    CommonUtil.showToast("Unable to save image(Camera) on your device");
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    return;
                                }
                                try {
                                    // Writes the captured bytes exactly as received, with no
                                    // decoding or resizing.
                                    fos[0].write(DataConstants.cameradata);
                                } catch (IOException e) {
                                    CommonUtil.showToast("Unable to save image(Camera) on your device");
                                    e.printStackTrace();
                                }

                                Log.d("XXXXX", "OnSave: " + Uri.fromFile(newFile1));

                                String saveFilePath = newFile1.getPath();
                                setPOR_Path_string(saveFilePath);
                                setImageName();

                                try {
                                    fos[0].flush();
                                    fos[0].close();
                                } catch (IOException e) {
                                    CommonUtil.showToast("Unable to save image(Camera) on your device");
                                    e.printStackTrace();
                                }

                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }, 300);
                    }
                }
            }
        }
    }

    /**
     * Sends status 2, the same ID that UpdateUI checks to hide the proof area and action buttons.
     */
    @Override
    public void OnReturnedCompleteClicked() {
       UpdateReportStatus(DataConstants.driverDataModel.getEmployee_ID(),returnjob.getReturnReportId(),2);
    }

    /**
     * Posts the new status and, when the server accepts it, uploads the stored proofs and locks
     * the screen. With no network the method does nothing and shows no message.
     */
    void UpdateReportStatus(final long emp_id,final long reportID,int deliverySatatusID) {
        if (VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog progressDialog = CommonUtil.getProgressDialog(ReturnJobDetailsActivity.this, R.string.dialog_updating, R.string.dialog_message_wait);
            progressDialog.show();
            WsInvokerSingleton.getInstance().UpdateReturnJobs(ReturnJobDetailsActivity.this, emp_id,reportID,deliverySatatusID,
                    new VolleyCallBack() {

                        @Override
                        public void onSuccess(JSONObject response) {

                            try {
                                String result = response.getString("result");
                                // Only the exact text "true" counts as accepted. Any other value,
                                // or a missing "result" key (which throws inside the try), just
                                // closes the progress dialog.
                                if (result.equals("true")) {
                                    // The uploads read the slot paths, which nothing clears
                                    // afterwards, so every captured proof is sent.
                                    sendReturnProofMethod();
                                    isReturned = "true";
                                    tvReturnJobStatus.setText(""+getResources().getString(R.string.satusrtrn));
                                    updatePODs.setVisibility(View.GONE);
                                    btnConfirmReturned.setVisibility(View.GONE);
                                    btnWhatsappMessage.setVisibility(View.GONE);
                                }
                                if (!progressDialog.isCancelled()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                if (!progressDialog.isCancelled()) {
                                    progressDialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (!progressDialog.isCancelled()) {
                                progressDialog.dismiss();
                            }
                            CommonUtil.showToast("Server did not respond. Please try later.");
                            error.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns isReturned to the caller before finishing so the calling screen learns whether
        // this job was confirmed.
        if (item.getItemId() == android.R.id.home) {
            Intent backIntent = new Intent();
            backIntent.putExtra("returned", isReturned);
            setResult(RESULT_OK, backIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // A second press within the 2000 ms window returns the result and leaves; the first press
        // only arms the flag and shows a toast.
        if (doubleBackToExitPressedOnce) {
            Intent backIntent = new Intent();
            backIntent.putExtra("returned", isReturned);
            setResult(RESULT_OK, backIntent);
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;

        CommonUtil.showToast("Please again to go back");
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }



    /**
     * Adds one to successPP for each slot with a non-empty path; sendReturnProofMethod resets the
     * counter first. With slots 1 and 3 filled the total is 2.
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
     * Resets both counters, counts the filled slots, then queues one upload per filled slot in
     * order 1 to 4. Both counters are final before this method returns, and when no slot is filled
     * nothing is uploaded.
     */
    private void sendReturnProofMethod() {
        MaterialDialog progressDialog = CommonUtil.getProgressDialog(ReturnJobDetailsActivity.this, R.string.dialog_updating, R.string.dialog_message_wait);
        progressDialog.show();
        try {
            successPP = 0;
            currentPP = 0;
            checkCountPP();
            if (proofPath1 != "" && proofPath1 != null && !proofPath1.equals("")) {
                try {
                    // currentPP is increased before each upload is queued, so after the last slot
                    // it equals the count from checkCountPP.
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

            // This message shows as soon as the uploads are queued, before any upload response
            // arrives.
            Snackbar snackbar = Snackbar
                    .make(detailsCoordinateR, ""+getResources().getString(R.string.retrnjbsusces), Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#32CD32"));
            snackbar.show();

            // The progress dialog closes right after queuing; the upload results appear later as
            // separate snackbars.
            if (!progressDialog.isCancelled()) {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!progressDialog.isCancelled()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Uploads one proof file as a multipart request to the proof-of-return endpoint followed by
     * the report ID, for example the base URL plus "5120". Failure and success are reported
     * through snackbars.
     */
    private void PostDeliveryProof(String path) {
        final long reportid = returnjob.getReturnReportId();
        File photoFile = new File(path);
        if (VolleyUtil.isConnectedToNetwork()) {
            // Starts the shared queue before adding the request.
            mRequest.start();
            String url = Constants.API_POST_PROOF_OF_RETURN + reportid;
            mMultiPartRequest = new MultiPartRequest(url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar snackbar = Snackbar
                            .make(detailsCoordinateR, ""+getResources().getString(R.string.problmpostngre), Snackbar.LENGTH_LONG);

                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#ff4c4c"));
                    snackbar.show();

                }
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {

                    // Gson parses the response text; getAsJsonObject needs the body to be a JSON
                    // object. A "data" key counts as success, and anything else shows the problem
                    // snackbar.
                    JsonElement mJson = new JsonParser().parse(response.toString());
                    JsonObject resultObject = mJson.getAsJsonObject();

                    if (resultObject.has("data")) {

                        // The success message depends on currentPP matching successPP; both are
                        // set before the request is queued.
                        if (currentPP == successPP) {
                            Snackbar snackbar = Snackbar
                                    .make(detailsCoordinateR, "Posted Successfully...", Snackbar.LENGTH_LONG);

                            View sbView = snackbar.getView();
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.parseColor("#32CD32"));
                            snackbar.show();
                        }


                    } else {
                        Snackbar snackbar = Snackbar
                                .make(detailsCoordinateR, ""+getResources().getString(R.string.problmpostngreprof), Snackbar.LENGTH_LONG);

                        View sbView = snackbar.getView();
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.parseColor("#ff4c4c"));
                        snackbar.show();
                    }
                }
            }, photoFile);

            mMultiPartRequest.setTag("MultiRequest");

            // Each try waits 15000 ms, with Volley's default retry count and backoff multiplier.
            mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequest.add(mMultiPartRequest);
        } else {
            // Checked once per slot, so when offline up to four of these toasts can appear in a
            // row.
            CommonUtil.showToast("Unable to connect to server. Please check your internet connection.");
        }
    }
}
