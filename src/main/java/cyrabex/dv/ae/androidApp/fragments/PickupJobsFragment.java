/*
 * Shows the driver's pickup jobs for today in a searchable list. From each job the driver can call
 * or message a shipper, mark the pickup received, or capture, view and remove a photo proof of
 * pickup. Item actions come back from the adapter and dialogs as listener callbacks, and each one
 * stores the chosen job in jobtoRecieved before a later step acts on it: the confirm dialog, the
 * camera result or the remove button. Each server change that succeeds leads to RefreshPickups,
 * which reloads today's jobs into DataConstants.pickupRequestVMmodels and asks the host, through
 * the refresh listener, to rebuild the list. A camera result is resized, saved under a name built
 * from the shipment and pickup request IDs, and posted as a multipart upload.
 */
package cyrabex.dv.ae.androidApp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.BarcodePickupByDriverActivity;
import cyrabex.dv.ae.androidApp.activities.MainTabsActivity;
import cyrabex.dv.ae.androidApp.adapter.PickupListAdapter;
import cyrabex.dv.ae.androidApp.callbacks.OnCallingListener;
import cyrabex.dv.ae.androidApp.callbacks.OnPickupRequestRecievedListener;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappListener;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappPickupJobListener;
import cyrabex.dv.ae.androidApp.callbacks.PickupJobClickListener;
import cyrabex.dv.ae.androidApp.callbacks.PickupRequestRefreshListener;
import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.Constants;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.PickupRecievedDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappPickupDialog;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.MultiPartRequest;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleySingleton;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

/**
 * Implements the adapter and dialog callbacks so each item action returns here; the fragment
 * passes itself as the listener when it builds the adapter and every dialog.
 */
public class PickupJobsFragment extends Fragment implements PickupJobClickListener, OnCallingListener, OnWhatsappPickupJobListener, OnWhatsappListener, OnPickupRequestRecievedListener {
    private RecyclerView rv_PickupJobs;
    Button btnPickupbyDriver;
    private PickupListAdapter pickupListAdapter;
    /**
     * The list handed to the adapter in onViewCreated; UpdateView only notifies the adapter and
     * never assigns a new list here.
     */
    List<PickupRequestVMmodel> pickupList = new ArrayList<>();
    private RequestQueue mRequest;
    /**
     * Holds the last multipart upload built by PostPickupProof.
     */
    private MultiPartRequest mMultiPartRequest;
    SwipeRefreshLayout pullToRefreshOrders;
    SearchView pickupSearch;
    /**
     * The job chosen by the most recent item action. The received dialog, the camera result, the
     * proof viewer and its remove button all read it later, so an action on another item changes
     * the target of any pending step.
     */
    PickupRequestVMmodel jobtoRecieved = new PickupRequestVMmodel();
    /**
     * Path of the resized proof image saved after a camera result; setImageName uploads only when
     * it is non-empty, and a successful upload sets it back to empty.
     */
    String proofPath1 = "";
    /**
     * Folder for raw camera output, chosen again on each OpenCameraPOP call.
     */
    File profileDirectory;
    /**
     * One Dialog reused by ViewImagePOD as the proof viewer; DeleteProofPickup dismisses it after
     * a successful removal.
     */
    Dialog myDialog;
    /**
     * These three fields are overwritten on every GetDateToday call and hold nothing between calls
     * that other code reads.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String date;
    /**
     * Absolute path of the file the camera was asked to write; onActivityResult falls back to it
     * when the result intent carries no Uri.
     */
    String mCameraFileName = "";
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so results of
     * other requests are ignored.
     */
    int CAMERA = 22;
    Context context;
    /**
     * Created in onViewCreated; OnWhatsappNumber reads its setting to pick the target app package.
     */
    MyPreferences objPrefs;
    /**
     * Called by RefreshPickups after the shared job list is replaced, so the host can rebuild this
     * fragment's list.
     */
    PickupRequestRefreshListener pickupRequestRefreshListener;

    /**
     * This constructor sets context, the job list and the refresh listener. onViewCreated and
     * every request below depend on them; after a re-creation by the system, onAttach takes
     * context and listener from the host, and the list stays empty until the host replaces the
     * fragment.
     */
    @SuppressLint("ValidFragment")
    public PickupJobsFragment(Context context, List<PickupRequestVMmodel> pickupList, MainTabsActivity mainTabsActivity) {
        this.context = context;
        this.pickupList = pickupList;
        this.pickupRequestRefreshListener = mainTabsActivity;
    }

    /**
     * Used when the system re-creates the fragment; context and listener stay null and pickupList
     * stays its empty initial list until onAttach fills what it can.
     */
    @SuppressLint("ValidFragment")
    public PickupJobsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system through the constructor without arguments, the fragment
        // takes what that constructor leaves unset from its host.
        if (this.context == null) {
            this.context = context;
        }
        if (pickupRequestRefreshListener == null && context instanceof PickupRequestRefreshListener) {
            pickupRequestRefreshListener = (PickupRequestRefreshListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pickup_jobs, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // Needs the context set by the constructor or onAttach, so it runs here rather than at
        // field initialisation.
        objPrefs = new MyPreferences(context);
        btnPickupbyDriver = v.findViewById(R.id.btnPickupbyDriver);
        rv_PickupJobs = v.findViewById(R.id.rvPickupJobs);
        pickupSearch = v.findViewById(R.id.pickupSearch);
        pullToRefreshOrders = v.findViewById(R.id.pullToRefreshPickups);
        pickupSearch.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_PickupJobs.setLayoutManager(manager);
        // The fragment is passed twice so adapter callbacks of both listener kinds reach the
        // handlers below.
        pickupListAdapter = new PickupListAdapter(context, pickupList, this, this);
        rv_PickupJobs.setItemAnimator(new DefaultItemAnimator());
        rv_PickupJobs.setAdapter(pickupListAdapter);

        pickupSearch.setQueryHint("" + getResources().getString(R.string.shprnamedress));
        // Both submit and every keystroke run the adapter's filter, so the list narrows while
        // typing; returning false leaves the SearchView's default handling in place.
        pickupSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                pickupListAdapter.getFilter().filter(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                pickupListAdapter.getFilter().filter(newText);
                return false;
            }
        });

        btnPickupbyDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts BarcodePickupByDriverActivity with no extras and does not wait for a
                // result.
                Intent intent = new Intent(context, BarcodePickupByDriverActivity.class);
                startActivity(intent);
            }
        });

        pullToRefreshOrders.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; RefreshPickups shows its own progress
                // dialog while loading.
                pullToRefreshOrders.setRefreshing(false);
                RefreshPickups();
            }
        });

        // The shared Volley queue that PostPickupProof adds its upload to.
        mRequest = VolleySingleton.getInstance(context).getRequestQueue();
        // Built once here and refilled with the proof layout each time ViewImagePOD runs.
        myDialog = new Dialog(context);
    }

    @Override
    public void onRecievedItemClick(PickupRequestVMmodel recievedItem) {
        jobtoRecieved = recievedItem;
        PickupRecievedDialog pickupRecievedDialog = new PickupRecievedDialog(this);
        pickupRecievedDialog.show(getChildFragmentManager(), "pickupRequestDialog");
    }

    @Override
    public void UpdateView(List<PickupRequestVMmodel> pickupRequestVMmodels) {
        pickupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnCallingShipper(PickupRequestVMmodel callingItem) {
        ShowRecipientCalls(callingItem);
    }

    @Override
    public void OnProofPickup(PickupRequestVMmodel item) {
        // Must be stored before the camera starts, since onActivityResult names the saved image
        // from this job's shipment and pickup request IDs.
        jobtoRecieved = item;
        OpenCameraPOP();
    }

    @Override
    public void OnViewProofPickup(PickupRequestVMmodel item) {
        jobtoRecieved = item;
        ViewImagePOD();
    }

    @Override
    public void OnCallingNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Collects at most two numbers, the request's own mobile and the pickup's mobile number,
     * skipping null, the text "null" and empty values. If getPickup() throws, the exception is
     * caught after the first number may already be added, so the dialog still opens with whatever
     * was gathered, possibly an empty list.
     */
    private void ShowRecipientCalls(PickupRequestVMmodel pickupRequest) {
        List<String> mobiles = new ArrayList<>();
        try {
            if ((pickupRequest.getMobile() != null) &&
                    (!pickupRequest.getMobile().equals("null")) && (!pickupRequest.getMobile().equals(""))) {
                mobiles.add("" + pickupRequest.getMobile().toString());
            }

            if ((pickupRequest.getPickup().getMobileNumber() != null) &&
                    (!pickupRequest.getPickup().getMobileNumber().equals("null")) && (!pickupRequest.getPickup().getMobileNumber().equals(""))) {
                mobiles.add("" + pickupRequest.getPickup().getMobileNumber().toString());
            }
        }
        catch (Exception exx){
            exx.printStackTrace();
        }
        CallingDialog callingDialog = new CallingDialog(mobiles, this);
        callingDialog.show(getChildFragmentManager(), "calldialog");
    }

    /**
     * Reloads today's jobs for the current driver and does nothing, with no message, when offline.
     * The driver ID is 0 when no driver data is loaded. Every success and error path dismisses the
     * progress dialog unless it was already cancelled.
     */
    private void RefreshPickups () {
        if (VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog dialog = CommonUtil.getProgressDialog(context, R.string.refresh, R.string.dialog_message_wait);
            dialog.show();

            long driverId = 0;
            if (DataConstants.driverDataModel != null) {
                driverId = DataConstants.driverDataModel.getDriver_ID();
            }
            String date = GetDateToday();
            WsInvokerSingleton.getInstance().getPickupJobs(context, driverId, date, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // getJSONArray throws when "data" is missing or not an array; the
                            // outer catch handles that with the "not found" toast, while the inner
                            // catch covers parsing and the listener call.
                            JSONArray array = response.getJSONArray("data");
                            try {
                                Type dataSetType = new TypeToken<ArrayList<PickupRequestVMmodel>>() {
                                }.getType();
                                // The empty list is replaced at once by the parsed result on the
                                // next line.
                                DataConstants.pickupRequestVMmodels = new ArrayList<>();
                                DataConstants.pickupRequestVMmodels = JsonUtil.fromJsonList(array.toString(), dataSetType);
                                // pickupList is not changed here; the host is expected to rebuild
                                // the fragment's list from the shared list.
                                pickupRequestRefreshListener.OnPickupRequestRefresh();
                                if (!dialog.isCancelled()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil.showToast("Pickup Requests not stable..");
                                if (!dialog.isCancelled()) { dialog.dismiss(); }
                            }
                        }
                        catch (Exception ee){
                            ee.printStackTrace();
                            if (!dialog.isCancelled()) { dialog.dismiss(); }
                            CommonUtil.showToast("pickup requests not found..");
                        }
                    }
                    else {
                        if (!dialog.isCancelled()) {
                            dialog.dismiss();
                        }
                        CommonUtil.showToast("no pickup request..");
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!dialog.isCancelled()) { dialog.dismiss(); }
                }
            });
        }
    }

    /**
     * The photo gets a millisecond timestamp name in a Cyrabex folder. The folder is on
     * external storage when mounted, otherwise in app-private files.
     */
    void OpenCameraPOP() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                profileDirectory = new File(Environment.getExternalStorageDirectory()  + "/Cyrabex");
            }
            else
            {
                profileDirectory = new File(context.getFilesDir()  + "/Cyrabex");
            }
            if (!profileDirectory.exists()) {
                profileDirectory.mkdirs();
            }
            // Named from the current time in milliseconds, so each capture gets a new file unless
            // two start in the same millisecond.
            File photo = new File(profileDirectory , Calendar.getInstance().getTimeInMillis() + ".png");
            mCameraFileName = photo.getAbsolutePath();
            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException unless a FileProvider with that authority covers the chosen
            // folder.
            Uri uriSavedImage = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", photo);
            // Lets the camera app open the content Uri passed as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            // When no app can handle image capture, nothing is started and no message is shown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivityForResult(intent, CAMERA);
            }
    }

    /**
     * Fills the reused dialog with the stored job's first proof image, loaded by Glide with the
     * launcher icon as placeholder and error image. Image, title and button visibility each sit in
     * their own try, so a failure in one, such as an empty proof list making get(0) throw, still
     * lets the others and the dialog show. The dialog is not cancelable; it closes only through
     * relClose or a successful removal.
     */
    private void ViewImagePOD() {
        final RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round);
        myDialog.setContentView(R.layout.custom_scan_popup);
        TextView tvTrackingNo = myDialog.findViewById(R.id.tvTracking_noForProof);
        TextView tvProofTitle = myDialog.findViewById(R.id.tvProofOfdelivery12345);
        ImageView ivProofImage = myDialog.findViewById(R.id.ivProofOfDeliveryImage);
        RelativeLayout relClose = myDialog.findViewById(R.id.relclose);
        Button btnRemoveProof = myDialog.findViewById(R.id.removeButton);
        // Hidden first, because the same dialog view is refilled on every call and must not keep
        // the button shown for an earlier job.
        btnRemoveProof.setVisibility(View.GONE);

        try {
            String imagePath = jobtoRecieved.getProofPaths().get(0).getShipmentPickupFilePath();
            Glide.with(context).load(imagePath).apply(requestOptions).into(ivProofImage);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // Shows the file name base also used when saving the proof; shipment 120 with request
            // 45 shows "120-45.png".
            tvTrackingNo.setText(jobtoRecieved.getPickup().getShipmentID() + "-" +
                    jobtoRecieved.getPickup().getShipmentPickupRequestID() + ".png");
            tvProofTitle.setText("Proof for Pickup");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            // the proof can only be removed while the pickup is in status 2
            if (jobtoRecieved.getPickup().getShipmentStatusPickupID() == 2){
                btnRemoveProof.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        relClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        btnRemoveProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads jobtoRecieved at click time, which is still the job this viewer was opened
                // for unless another action changed it meanwhile.
                DeleteProofPickup(jobtoRecieved);
            }
        });

        // Transparent window background so only the layout's own drawing shows around its content.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Removes the proof for the job's shipment ID. Success counts only when the "data" field's
     * string is "true"; then the viewer closes and the list reloads. Any other value just
     * dismisses the progress dialog with no message, and a missing field makes getString throw
     * into the catch.
     */
    private void DeleteProofPickup(PickupRequestVMmodel job) {
        if (VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog dialog = CommonUtil.getProgressDialog(context, R.string.recievedPickup, R.string.dialog_message_wait);
            dialog.show();
            long shipmentId = job.getPickup().getShipmentID();
            WsInvokerSingleton.getInstance().DeletePickupProof(context, shipmentId, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            if (response.getString("data").equals("true")) {
                                if (myDialog.isShowing()) { myDialog.dismiss(); }
                                RefreshPickups();
                            }
                            if (!dialog.isCancelled()) { dialog.dismiss(); }
                        }
                        catch (Exception ex){
                            // The inner catch runs only if showing the first toast or dismissing
                            // the dialog throws.
                            try {
                                ex.printStackTrace();
                                CommonUtil.showToast("Pickup Requests not updating..");
                                if (!dialog.isCancelled()) { dialog.dismiss(); }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!dialog.isCancelled()) { dialog.dismiss(); }
                                CommonUtil.showToast("pickup requests not updating..");
                            }
                        }
                    }
                    else {
                        if (!dialog.isCancelled()) {
                            dialog.dismiss();
                        }
                        CommonUtil.showToast("not updating pickup request..");
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!dialog.isCancelled()) { dialog.dismiss(); }
                }
            });
        }
    }

    /**
     * Uploads the file at proofPath1 to API_POST_PROOF_OF_PICKUP with the shipment ID appended to
     * the URL; when offline it only shows a toast.
     */
    private void PostPickupProof(PickupRequestVMmodel item) {
        long shipmentId = item.getPickup().getShipmentID();
        File image1 = new File(proofPath1);
        if (VolleyUtil.isConnectedToNetwork()) {
            mRequest.start();
            mMultiPartRequest = new MultiPartRequest(Constants.API_POST_PROOF_OF_PICKUP + shipmentId,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonUtil.showToast("Problem posting pickup proof.. try again");
                        }
                    },
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // Any response holding a "data" key counts as success, whatever its
                            // value; clearing proofPath1 then stops setImageName from posting the
                            // same file again.
                            if (new JsonParser().parse(response.toString()).getAsJsonObject().has("data")){
                                CommonUtil.showToast("Posted Successfully...");
                                proofPath1 = "";
                                RefreshPickups();
                            }
                            else {
                                CommonUtil.showToast("Problem posting pickup proof.. try again");
                            }
                        }
                    }, image1);
            // The tag lets every request under "MultiRequest" be cancelled together through the
            // queue's cancelAll.
            mMultiPartRequest.setTag("MultiRequest");
            // 15-second timeout with one retry; with multiplier 1 the retry's timeout grows by its
            // own size, from 15000 to 30000 ms.
            mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
            mRequest.add(mMultiPartRequest);
        } else {
            CommonUtil.showToast("Unable to connect to server. Please check your internet connection.");
        }
    }

    /**
     * Marks the pickup received by its pickup request ID together with the driver's employee ID.
     * As with proof removal, only a "data" string of "true" triggers a reload, and every path
     * dismisses the progress dialog unless cancelled.
     */
    private void RecievedPickup(PickupRequestVMmodel job) {
        if (VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog dialog = CommonUtil.getProgressDialog(context, R.string.recievedPickup, R.string.dialog_message_wait);
            dialog.show();
            long PickupRequestReqId = job.getPickup().getShipmentPickupRequestID();
            int emplyId = DataConstants.driverDataModel.getEmployee_ID();
            WsInvokerSingleton.getInstance().UpdatePickupJobs(context, PickupRequestReqId, emplyId,
                    new VolleyCallBack() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                try {
                                    if (response.getString("data").equals("true")) {
                                        RefreshPickups();
                                    }
                                    if (!dialog.isCancelled()) { dialog.dismiss(); }
                                }
                                catch (Exception ex){
                                    try {
                                        ex.printStackTrace();
                                        CommonUtil.showToast("Pickup Requests not updating..");
                                        if (!dialog.isCancelled()) { dialog.dismiss(); }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (!dialog.isCancelled()) { dialog.dismiss(); }
                                        CommonUtil.showToast("pickup requests not updating..");
                                    }
                                }
                            }
                            else {
                                if (!dialog.isCancelled()) {
                                    dialog.dismiss();
                                }
                                CommonUtil.showToast("not updating pickup request..");
                            }
                        }
                        @Override
                        public void onError(VolleyError error) {
                            CommonUtil.showToast("Server did not respond. Please try later.");
                            error.printStackTrace();
                            if (!dialog.isCancelled()) { dialog.dismiss(); }
                        }
                    });
        }
    }

    /**
     * Formats today in the device time zone as four-digit year, two-digit month and two-digit day
     * joined by hyphens; the English locale keeps Western digits whatever the device language.
     */
    String GetDateToday() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date = dateFormat.format(calendar.getTime());
        return date;
    }

    @Override
    public void OnPickupRecievedClicked() {
        // Called when the driver confirms in PickupRecievedDialog; acts on the job stored by
        // onRecievedItemClick.
        if (jobtoRecieved != null){
        RecievedPickup(jobtoRecieved);
        }
    }

    @Override
    public void OnWhatsappPickup(PickupRequestVMmodel pickupRequest) {
        ShowWhatsappNumbers(pickupRequest);
    }

    /**
     * Gathers numbers by the same rules as ShowRecipientCalls, but the chosen number returns
     * through OnWhatsappNumber.
     */
    private void ShowWhatsappNumbers(PickupRequestVMmodel pickupRequest) {
        List<String> mobiles = new ArrayList<>();
        try {
            if ((pickupRequest.getMobile() != null) &&
                    (!pickupRequest.getMobile().equals("null")) && (!pickupRequest.getMobile().equals(""))) {
                mobiles.add("" + pickupRequest.getMobile().toString());
            }

            if ((pickupRequest.getPickup().getMobileNumber() != null) &&
                    (!pickupRequest.getPickup().getMobileNumber().equals("null")) && (!pickupRequest.getPickup().getMobileNumber().equals(""))) {
                mobiles.add("" + pickupRequest.getPickup().getMobileNumber().toString());
            }
        }
        catch (Exception exx){
            exx.printStackTrace();
        }
        WhatsappPickupDialog whatsappPickupDialog = new WhatsappPickupDialog(mobiles, this);
        whatsappPickupDialog.show(getChildFragmentManager(), "whatsappdialogpickup");
    }
    /**
     * Drops the first character; an empty string would throw StringIndexOutOfBoundsException, but
     * OnWhatsappNumber calls it only on strings longer than 9.
     */
    public String removeFirstChar(String s) {
        return s.substring(1, s.length());
    }

    @Override
    public void OnWhatsappNumber(String number) {
        String whatsapp = null;
        try {
            // Leaves spaces out, then keeps the last 9 characters by trimming from the front. For
            // example, "123456789012" (12 chars) loses three leading characters and becomes
            // "456789012".
            // The loop bound is re-read as the string shrinks, and the inner check stops trimming
            // once the length reaches 9.
            number = number.replaceAll("\\s+", "");
            if (number.length() > 9){
                for (int i=0;i<number.length(); i++){
                    if (number.length() != 9) {
                        number = removeFirstChar(number);
                    }
                }
            }
            // Fewer than 9 characters after removing spaces is rejected with a toast; exactly 9 is
            // used unchanged.
            if (number.length() < 9){
                CommonUtil.showToast("Mobile number is not correct..");
            }
            else  {
                // The message joins three string resources with the driver's name and mobile and
                // is URL-encoded as UTF-8, so spaces become "+".
                String mnumber = "+971"+number;
                whatsapp = "https://api.whatsapp.com/send?phone="+ mnumber +"&text="+ URLEncoder.encode(
                        getResources().getString(R.string.hiexpocol) + DataConstants.driverDataModel.getDriverName() + " "
                                + getResources().getString(R.string.att) + " " + DataConstants.driverDataModel.getDriverMobile() + ". "
                                + getResources().getString(R.string.imoutside), "UTF-8");
                String packagename = null;
                try {
                    // setPackage sends the intent only to the chosen app; if that app is not
                    // installed, startActivity throws ActivityNotFoundException, caught below with
                    // a toast.
                    if (objPrefs.getwhatsappConfig()){
                        packagename = "com.whatsapp.w4b";
                    }
                    else {
                        packagename = "com.whatsapp";
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(whatsapp));
                    sendIntent.setPackage(packagename);
                    startActivity(sendIntent);
                } catch (Exception e) {
                    CommonUtil.showToast("Whatsapp app not installed in your phone");
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            CommonUtil.showToast("Maybe Customer Not have Whatsapp on this number");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There are two result paths. Some camera apps return the image Uri in data; others return
        // no data, or no Uri, and write to the EXTRA_OUTPUT file whose path was kept in
        // mCameraFileName.
        if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null){
                Uri uri;
                uri = data.getData();
                final Bitmap bitmap;
                try {
                    // Decodes the returned image through the content resolver and resizes it
                    // before saving the copy.
                    bitmap = CommonUtil.getResizedBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri),850);
                    // Deletes only when the Uri's path names an existing file, so only the copy
                    // saved next is kept.
                    File mFileToDelete = new File(uri.getPath());
                    if (mFileToDelete.exists()) {
                        mFileToDelete.delete();
                    }
                    // Saved as shipment ID and pickup request ID joined by a hyphen, for example
                    // "120-45", the same base the proof viewer shows.
                    proofPath1 = CommonUtil.saveImagebyName(bitmap, "" + jobtoRecieved.getPickup().getShipmentID() + "-" +
                            jobtoRecieved.getPickup().getShipmentPickupRequestID());

                    // Starts the upload once proofPath1 holds the saved path.
                    setImageName();
                } catch (IOException e) {
                    // On IOException proofPath1 keeps its previous value and the upload is not
                    // started from this result.
                    e.printStackTrace();
                }
            }
            else {
                if (mCameraFileName != null){
                    Uri uri;
                    // The camera wrote to this file because its path was passed as EXTRA_OUTPUT in
                    // OpenCameraPOP.
                    uri = Uri.fromFile(new File(mCameraFileName));
                    final Bitmap bitmap;
                    try {
                        bitmap = CommonUtil.getResizedBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri),850);
                        // The raw camera file is deleted after decoding, leaving only the resized
                        // copy named after the job.
                        File mFileToDelete = new File(uri.getPath());
                        if (mFileToDelete.exists()) {
                            mFileToDelete.delete();
                        }
                        proofPath1 = CommonUtil.saveImagebyName(bitmap, "" + jobtoRecieved.getPickup().getShipmentID() + "-" +
                                jobtoRecieved.getPickup().getShipmentPickupRequestID());

                        setImageName();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uploads the proof for the stored job only when a saved path exists; PostPickupProof clears
     * the path after a successful post, so a repeat call does nothing.
     */
    void setImageName() {
        if(!proofPath1.equals("")) {
            if (proofPath1 != null && !proofPath1.equals("")) {
                try {
                    BitmapFactory.decodeFile(proofPath1);
                    PostPickupProof(jobtoRecieved);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
