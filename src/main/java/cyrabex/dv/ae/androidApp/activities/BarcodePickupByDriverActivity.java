/*
 * Runs a camera scanner that lets a driver collect shipments by scanning their barcodes, reporting
 * each new code to the server and sorting it into a verified or an unverified list. CodeScanner
 * results are moved to the UI thread, filtered by format, and checked against scanedBarcodes
 * before UpdateStatus sends them. The request callback moves the code between the two lists and
 * refreshes the two counters. Tapping a counter stops the preview and opens a dialog listing that
 * list, and the unverified dialog can resend every unverified code. The preview is restarted after
 * each outcome, each dialog close and onResume, and released in onPause.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import info.androidhive.barcode.BarcodeReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.adapter.UnverifiedPickupsAdapter;
import cyrabex.dv.ae.androidApp.adapter.VerifiedPickupsAdapter;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class BarcodePickupByDriverActivity extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {
    private BarcodeReader barcodeReader;
    private CodeScanner mCodeScanner;
    /**
     * Every code accepted from a scan, in scan order; a code found here is rejected as a repeat,
     * so a scan sends it at most once per activity instance (retries go through RetryUnVerified
     * instead).
     */
    ArrayList<String> scanedBarcodes = new ArrayList<>();
    /**
     * Codes the server confirmed; kept free of duplicates by the contains check in the success
     * callbacks, and its size is what tvVerifiedAmount shows.
     */
    ArrayList<String> verified = new ArrayList<>();
    /**
     * Codes not confirmed (offline, refused or failed request); addUnverified keeps it
     * duplicate-free and a later confirmation removes the code, and its size is what
     * tvUnVerifiedAmount shows.
     */
    ArrayList<String> unverified = new ArrayList<>();
    HashSet<String> uniqueHash = new HashSet<>();
    /**
     * myDialog lists verified codes and myUnDialog unverified ones; both are created once in
     * onCreate and get fresh content from setContentView on each opening.
     */
    Dialog myDialog;
    Dialog myUnDialog;
    LinearLayoutManager linearLayoutManager;
    VerifiedPickupsAdapter verifiedPickupsAdapter;
    UnverifiedPickupsAdapter unverifiedPickupsAdapter;
    LinearLayout liVerified, liUnVerified;
    TextView tvVerifiedAmount, tvUnVerifiedAmount;
    /**
     * Held so the decode callback, an anonymous class, can reach runOnUiThread on this activity.
     */
    BarcodePickupByDriverActivity driverActivity;
    /**
     * Set by the first back press and cleared by a handler 2 seconds later; onBackPressed leaves
     * only while it is true.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_pickup_by_driver);

        setTitle("" + getResources().getString(R.string.colectshipmnt));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().
                setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));

        myDialog = new Dialog(this);
        myUnDialog = new Dialog(this);

        driverActivity = this;
        liVerified = findViewById(R.id.liVerified);
        liUnVerified = findViewById(R.id.liUnVerified);
        tvVerifiedAmount = findViewById(R.id.tvVerifiedAmount);
        tvUnVerifiedAmount = findViewById(R.id.tvUnVerifiedAmount);


        // A counter tap opens its list only when the list has entries; with zero entries it shows
        // a toast and no dialog.
        liVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verified.size() > 0)
                    showVerifiedShipments();
                else
                    CommonUtil.showToast("No Shipment Collected");
            }
        });

        liUnVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unverified.size() > 0)
                    showUnVerifiedShipments();
                else
                    CommonUtil.showToast("No wrong Shipment");
            }
        });


        CodeScannerView view = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, view);
        // The result is handed to runOnUiThread because the handler touches views, the shared
        // lists and the scanner preview.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                driverActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BarcodeFormat barcodeFormat = result.getBarcodeFormat();
                        // Only CODE_39 and CODE_128 pass, compared by the format's name; any other
                        // format, an empty text or a repeat plays the error tone through repeat().
                        // For example, scanning code X twice sends X once, and the second scan
                        // only beeps the error tone.
                        if (barcodeFormat.toString().equals("CODE_39") || barcodeFormat.toString().equals("CODE_128")) {
                            if (result.toString() != null && !result.toString().equals("")) {
                                if (!scanedBarcodes.contains(result.toString())) {
                                    try {
                                        ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
                                        toneGen1.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                                        // released once the tone has played, so generators don't pile up
                                        new Handler().postDelayed(toneGen1::release, 200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The code is recorded before UpdateStatus, so a second decode
                                    // of the same code while its request is still pending is
                                    // treated as a repeat.
                                    scanedBarcodes.add(result.toString());
                                    UpdateStatus(result.toString());
                                } else {
                                    repeat();
                                }
                            } else {
                                repeat();
                            }
                        } else {
                            repeat();
                        }
                    }
                });

            }
        });
        // Tapping the scanner area restarts the preview, letting the user resume scanning by hand.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCodeScanner.startPreview();
            }
        });
    }

    /**
     * Plays the error tone and restarts the preview so scanning continues after a rejected result;
     * any exception from the tone or the preview is printed and swallowed.
     */
    void repeat() {
        try {
            ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            toneGen1.startTone(ToneGenerator.TONE_SUP_ERROR, 150);
            // released once the tone has played, so generators don't pile up
            new Handler().postDelayed(toneGen1::release, 200);

            mCodeScanner.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the preview while the dialog is up and rebuilds the list from the current verified
     * contents each time it opens. The dialog is not cancelable, so it closes through relclose,
     * which restarts the preview, or through the dismiss calls in the request callbacks.
     */
    private void showVerifiedShipments() {
        mCodeScanner.stopPreview();
        myDialog.setContentView(R.layout.custom_verified_pickups);
        TextView tvTotalVerified = myDialog.findViewById(R.id.tvTotalVerified);
        RelativeLayout relclose = myDialog.findViewById(R.id.relclose);
        RecyclerView rvVerified = myDialog.findViewById(R.id.rvVerifiedPickups);
        // The title reads as the total label, a space and the count, for example the label
        // followed by " 3".
        tvTotalVerified.setText(getResources().getString(R.string.total) + " " + verified.size());
        verifiedPickupsAdapter = new VerifiedPickupsAdapter(this, verified);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvVerified.setLayoutManager(linearLayoutManager);
        rvVerified.setItemAnimator(new DefaultItemAnimator());
        rvVerified.setAdapter(verifiedPickupsAdapter);
        relclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                mCodeScanner.startPreview();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Same pattern as showVerifiedShipments, over unverified, with a retry button added; here the
     * count is appended with no space after the total label.
     */
    private void showUnVerifiedShipments() {
        mCodeScanner.stopPreview();
        myUnDialog.setContentView(R.layout.custom_un_verified_pickups);
        TextView tvTotalUnVerified = myUnDialog.findViewById(R.id.tvTotalUnverified);
        RelativeLayout relclose2 = myUnDialog.findViewById(R.id.relclose2);
        Button btnRetry = myUnDialog.findViewById(R.id.btnRetry);
        final ProgressBar progBar = myUnDialog.findViewById(R.id.progBar);
        RecyclerView rvUnverified = myUnDialog.findViewById(R.id.rvUnverifiedPickups);
        tvTotalUnVerified.setText(getResources().getString(R.string.total) + unverified.size());
        unverifiedPickupsAdapter = new UnverifiedPickupsAdapter(this, unverified);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvUnverified.setLayoutManager(linearLayoutManager);
        rvUnverified.setItemAnimator(new DefaultItemAnimator());
        rvUnverified.setAdapter(unverifiedPickupsAdapter);
        relclose2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myUnDialog.dismiss();
                mCodeScanner.startPreview();
            }
        });
        // Retry resends every unverified code, shows the progress bar, and after a fixed 2 seconds
        // hides it, dismisses the dialog and restarts the preview whether or not the responses
        // have arrived. Responses that come later still update the lists and counters.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progBar.setVisibility(View.VISIBLE);
                RetryUnVerified();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progBar.setVisibility(View.GONE);
                        myUnDialog.dismiss();
                        mCodeScanner.startPreview();
                    }
                }, 2000);
            }
        });
        myUnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myUnDialog.setCancelable(false);
        myUnDialog.show();
    }


    /**
     * BarcodeReader path: accepts CODE_39 and CODE_128, plays the reader's beep for a new code,
     * and silently ignores empty or repeated codes rather than playing the error tone.
     */
    @Override
    public void onScanned(Barcode barcode) {
        if (barcode.format == Barcode.CODE_39 || barcode.format == Barcode.CODE_128) {
            // rawValue is already a String, so toString() returns the same value.
            if (barcode.rawValue.toString() != null && !(barcode.rawValue.toString().equals(""))) {
                if (!scanedBarcodes.contains(barcode.rawValue.toString())) {
                    barcodeReader.playBeep();
                    scanedBarcodes.add(barcode.rawValue.toString());
                    UpdateStatus(barcode.rawValue.toString());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is started on every return to the foreground, which pairs with the release
        // in onPause.
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // Camera resources are released before the activity pauses; onResume starts the preview
        // again.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    /**
     * Sends each unverified code through UpdateStatus again. With no network, each call reaches
     * addUnverified, which finds the code already present, so the list and its counter stay as
     * they were.
     */
    void RetryUnVerified() {
        for (String barcode : unverified) {
            UpdateStatus(barcode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity and then still passes the item to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Multi-barcode path from BarcodeReader: this one accepts CODE_128 and CODE_93, then applies
     * the same empty and repeat checks as onScanned to each barcode.
     */
    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {
        for (Barcode barcode : barcodes) {
            if (barcode.format == Barcode.CODE_128 || barcode.format == Barcode.CODE_93) {
                if (barcode.rawValue.toString() != null && !(barcode.rawValue.toString().equals(""))) {
                    if (!scanedBarcodes.contains(barcode.rawValue.toString())) {
                        barcodeReader.playBeep();
                        scanedBarcodes.add(barcode.rawValue.toString());
                        UpdateStatus(barcode.rawValue.toString());
                    }
                }
            }
        }
    }

    /**
     * Bitmap scans are ignored.
     */
    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {
    }

    /**
     * Scan errors are ignored; no message is shown.
     */
    @Override
    public void onScanError(String errorMessage) {
    }

    /**
     * Without camera permission the screen cannot scan, so it shows a toast and closes.
     */
    @Override
    public void onCameraPermissionDenied() {
        CommonUtil.showToast("Camera permission denied!");
        finish();
    }

    /**
     * Reports one scanned code as picked up by the current driver. With no network, or when the
     * request fails, the code is filed as unverified so it can be retried.
     */
    private void UpdateStatus(final String code) {
        // Offline, the code is filed as unverified without any request and the preview is
        // restarted at once.
        if (!VolleyUtil.isConnectedToNetwork()) {
            addUnverified(code);
            mCodeScanner.startPreview();
            return;
        }
        // Reads the employee ID from the static driverDataModel, which must already be set when a
        // scan arrives.
        int userId = DataConstants.driverDataModel.getEmployee_ID();
        WsInvokerSingleton.getInstance().pickupbyDriver(BarcodePickupByDriverActivity.this, code, userId, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The "data" field decides the outcome: "true" verifies the code, "false" files it
                // as unverified, and any other value changes nothing and neither dismisses the
                // dialog nor restarts the preview. A missing field makes getString throw, which
                // lands in the catch and shows "Invalid barcode..".
                if (response != null) {
                    try {
                        String result = response.getString("data");
                        if (result.equals("true")) {
                            // code.toString() is the same string as code.
                            if (!verified.contains(code.toString())) {
                                verified.add(code);
                                tvVerifiedAmount.setText("" + verified.size());
                                DataConstants.isPickedup = true;
                            }
                            // A code confirmed on retry moves from unverified to verified. For
                            // example, with A filed while offline (verified 0, unverified 1), a
                            // retry answered "true" leaves verified 1, unverified 0, and both
                            // counters are updated.
                            if (unverified.contains(code.toString())) {
                                unverified.remove(code);
                                tvUnVerifiedAmount.setText("" + unverified.size());
                            }
                            // Only the verified-list dialog is dismissed here; an open unverified
                            // dialog stays up.
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            mCodeScanner.startPreview();
                        } else if (result.equals("false")) {
                            addUnverified(code);
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            mCodeScanner.startPreview();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtil.showToast("Invalid barcode..");
                        if (myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        mCodeScanner.startPreview();
                    }
                } else {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    mCodeScanner.startPreview();
                    CommonUtil.showToast("Invalid barcode..");
                }


            }

            // A failed request shows a toast and files the code as unverified, so it can be sent
            // again from the retry button.
            @Override
            public void onError(VolleyError error) {
                CommonUtil.showToast("Server did not respond. Please try later.");
                error.printStackTrace();
                addUnverified(code);
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                mCodeScanner.startPreview();
            }
        });
    }

    /** Files a code that was not confirmed under unverified, once, so it can be retried. */
    private void addUnverified(String code) {
        if (!unverified.contains(code)) {
            unverified.add(code);
            // The counter is refreshed only when the code is new, since the size changes only
            // then.
            tvUnVerifiedAmount.setText("" + unverified.size());
        }
    }

    /**
     * Places an order for a booking-coupon code using the driver ID, a long, rather than the
     * employee ID. Offline, it returns without filing the code or restarting the preview.
     */
    private void PlaceOrderByCoupon(final String code) {
        if (!VolleyUtil.isConnectedToNetwork()) {
            return;
        }

        long driverId = DataConstants.driverDataModel.getDriver_ID();
        WsInvokerSingleton.getInstance().PlaceOrderbyBookingCoupon(BarcodePickupByDriverActivity.this, driverId, code, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        // This reply is read from "result" instead of "data", and any value other
                        // than "true" files the code as unverified.
                        String result = response.getString("result");
                        if (result.equals("true")) {
                            if (!verified.contains(code.toString())) {
                                verified.add(code);
                                tvVerifiedAmount.setText("" + verified.size());
                                DataConstants.isPickedup = true;
                            }
                            if (unverified.contains(code.toString())) {
                                unverified.remove(code);
                                tvUnVerifiedAmount.setText("" + unverified.size());
                            }
                            CommonUtil.showToast("Pickup up Successfully...");
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            mCodeScanner.startPreview();
                        } else {
                            addUnverified(code);
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            mCodeScanner.startPreview();
                        }
                    } catch (Exception e) {
                        // The inner try repeats the same filing and restart steps; if those throw,
                        // the outer catch runs them once more.
                        try {
                            e.printStackTrace();
                            addUnverified(code);
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            mCodeScanner.startPreview();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            addUnverified(code);
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            mCodeScanner.startPreview();
                        }
                    }
                } else {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    mCodeScanner.startPreview();
                }
            }

            // Unlike UpdateStatus, an error here does not file the code as unverified.
            @Override
            public void onError(VolleyError error) {
                CommonUtil.showToast("Problem in pickup");
                error.printStackTrace();
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                mCodeScanner.startPreview();
            }
        });
    }

    /**
     * Back must be pressed twice within 2 seconds to leave. Presses at 0 s and 1.5 s leave the
     * screen; presses at 0 s and 2.5 s only re-arm the flag and show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        CommonUtil.showToast("Please again to go back");
        // The handler is created on the main thread, so the reset runs there, on the same thread
        // that reads the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


}
