/*
 * Reads a barcode with the camera through CodeScanner and sends the decoded tracking number down
 * one of three paths, chosen by intent extras. By default it opens AllOrdersDetailsActivity with
 * the number. In quick-delivery mode it opens DeliveryJobDetailsActivity for the matching cached
 * job in DataConstants.deliveryJobsModels. In scan-to-deliver mode it sends a status update
 * through WsInvokerSingleton and, on success, patches that cached job in place. The oneTimeScan
 * flag is shared by the decode callback and onScanned, so only one decode is acted on until a
 * failed lookup resets it.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;

import info.androidhive.barcode.BarcodeReader;

import java.util.List;

import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class BarcodeScanActivity extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener{

    /**
     * Used only in onScanned, for its beep.
     */
    private BarcodeReader barcodeReader;
    private CodeScanner mCodeScanner;
    private CodeScannerView scannerView;
    BarcodeScanActivity scanActivity;
    /**
     * Set on the first decode that gets handled; while true, later decodes only show a toast.
     */
    boolean oneTimeScan = false;
    Context mContext;

    // Quick delivery
    int isQuickDeliveryScan = -1;

    // Delivery Scan
    int isScanToDeliver = -1;
    String customTitle = "";
    /**
     * Holds the job id of the last status update sent, so onSuccess can find the cached entry to
     * patch. It stays -1 until a scan-to-deliver request is made.
     */
    long jobIDforScan = -1;

    /**
     * Anchor view for the error snackbars shown by UpdateShimentStatus.
     */
    CoordinatorLayout detailsCoordinate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);

        setTitle(""+ getResources().getString(R.string.scantrckingno));

        scanActivity = this;
        mContext = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        scannerView = findViewById(R.id.scanner_view);
        detailsCoordinate = findViewById(R.id.detailsCoordinate);

        // Mode flags keep -1 when their extra is absent, and only the value 1 turns a mode on. If
        // both extras are present, the scan-to-deliver title wins because it is set second, but
        // the callback checks quick delivery first, so quick delivery decides the behaviour.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.containsKey("quick_delivery")) {
                isQuickDeliveryScan = bundle.getInt("quick_delivery");

                setTitle(""+ getResources().getString(R.string.qckdlvry));
            }

            if(bundle.containsKey("scan_to_deliver")) {
                isScanToDeliver = bundle.getInt("scan_to_deliver");
                setTitle(""+ getResources().getString(R.string.scantodlvry));
            }

        }

        // The scanner is bound to the layout's view here, and onResume/onPause drive its preview
        // and camera.
        mCodeScanner = new CodeScanner(this, scannerView);

        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The work below touches views, shows toasts and starts activities, so it is moved
                // onto the UI thread.
                scanActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(scanActivity, result.getText(), Toast.LENGTH_SHORT).show();

                        if(!oneTimeScan) {
                            oneTimeScan = true;

                            // Play barcode beep
                            try {
                                // Beeps on the music stream at volume 100 for 150 ms. Any failure
                                // is caught, so the scan is still handled without sound.
                                ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
                                toneG.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
                                // released once the tone has played, so generators don't pile up
                                new Handler().postDelayed(toneG::release, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Quick delivery code
                            if(isQuickDeliveryScan == 1) {

                                // A fresh model is only a placeholder; it is replaced when a
                                // cached job matches.
                                DeliveryJobsModel jobsModel = new DeliveryJobsModel();

                                setTitle(""+getResources().getString(R.string.scanparclinhand));

                                String trackingNoScanned = result.getText();
                                boolean isExist = false;

                                // Check scanned job is valid job for that driver
                                for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                                    // A linear search with no break, so if several cached jobs
                                    // share a tracking number the last one wins. For example, if
                                    // entries 2 and 5 both match, entry 5 is used.
                                    if(trackingNoScanned.equals(DataConstants.deliveryJobsModels.get(i).getTracking_No())){
                                        isExist = true;
                                        jobsModel = DataConstants.deliveryJobsModels.get(i);
                                    }
                                }

                                // On a match, the job details screen opens and this one finishes,
                                // so Back does not return to the scanner. With no match the flag
                                // is cleared, so the next scan is handled again.
                                if(isExist) {
                                    Intent intent = new Intent(mContext, DeliveryJobDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("shipment_detail", jobsModel);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    CommonUtil.showToast("This job is not assigned to you, or Refresh Deliveries & try again... ");

                                    oneTimeScan = false;
                                }

                            } else if(isScanToDeliver == 1) {
                                DeliveryJobsModel jobsModel = new DeliveryJobsModel();

                                setTitle(""+getResources().getString(R.string.scanparclinhand));

                                String trackingNoScanned = result.getText();
                                boolean isExist = false;

                                // Check scanned job is valid job for that driver
                                for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
                                    if(trackingNoScanned.equals(DataConstants.deliveryJobsModels.get(i).getTracking_No())){
                                        isExist = true;
                                        jobsModel = DataConstants.deliveryJobsModels.get(i);
                                    }
                                }

                                // A request goes out only when the job status is 2 or 3 and the
                                // tracking status is not 5, which the toast reports as already
                                // delivered. It sends job status 3 and tracking status 5. In these
                                // inner branches oneTimeScan stays true, so further decodes are
                                // ignored.
                                if(isExist) {
                                    // Correct tracking has been scanned. Run api with 5 status
                                    if (jobsModel.getShipmentDeliveryJobStatusID() == 2 || jobsModel.getShipmentDeliveryJobStatusID() == 3) {
                                        if(jobsModel.getTrackingStatusID() != 5) {
                                            // This must be set before the request so the success
                                            // handler patches the right cached job.
                                            jobIDforScan = jobsModel.getShipmentDeliveryJobID();
                                            UpdateShimentStatus(jobsModel.getShipmentDeliveryJobID(), 3, DataConstants.driverDataModel.getEmployee_ID(), 5, jobsModel.getShipmentID());
                                        } else {
                                            CommonUtil.showToast("Info :   Shipment already delivered");
                                        }
                                    } else {
                                        CommonUtil.showToast("Error :   Start this job first");
                                    }


                                } else {
                                    CommonUtil.showToast("This job is not assigned to you, or Refresh Deliveries & try again... ");

                                    oneTimeScan = false;
                                }
                            } else {
                                // Default mode: the raw decoded text goes straight to the order
                                // details screen with no check against the cached jobs.
                                Intent intent = new Intent(scanActivity, AllOrdersDetailsActivity.class);

                                Bundle bundle = new Bundle();
                                bundle.putString("trackingNo", result.getText());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
            }
        });

        // Tapping the scanner view restarts the preview.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCodeScanner.startPreview();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the camera preview each time the screen returns to the foreground, to match the
        // release in onPause.
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // Frees the camera before the activity loses focus, so other apps can open it.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onScanned(com.google.android.gms.vision.barcode.Barcode barcode) {
        // This BarcodeReader path shares the oneTimeScan gate but always takes the default route,
        // whatever mode the extras chose.
        if(!oneTimeScan) {
            oneTimeScan = true;

            // playing barcode reader beep sound
            barcodeReader.playBeep();

            // open order details by passing the scanned tracking number
            Intent intent = new Intent(BarcodeScanActivity.this, AllOrdersDetailsActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("trackingNo", barcode.rawValue.toString());
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Multi-barcode, bitmap and error callbacks from BarcodeReader are left empty, so those events
     * have no effect.
     */
    @Override
    public void onScannedMultiple(List<com.google.android.gms.vision.barcode.Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<com.google.android.gms.vision.barcode.Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }






    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCameraPermissionDenied() {
        // Without camera access the screen cannot scan, so it closes after the toast.
        CommonUtil.showToast("Camera permission denied!");
        finish();
    }








    /**
     * Sends the status change through WsInvokerSingleton while a progress dialog is shown. When
     * there is no network connection, nothing happens at all: no dialog, no request and no
     * message. The cache is updated only when the response's "data" field is exactly the string
     * "true". Each cached job whose id equals jobIDforScan is then set to job status 3 and
     * tracking status 5, so screens reading DataConstants see the change without a refresh.
     */
    void UpdateShimentStatus(long shipmentDeliveryJobId, int jobStatusId,  int  driverId, int trackingStatus, long shipmentId) {

        if(VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog dialog = CommonUtil.getProgressDialog(this, R.string.dialog_updating, R.string.dialog_message_wait);
            dialog.show();

            WsInvokerSingleton.getInstance().updateShipmentStatus(this, shipmentDeliveryJobId, jobStatusId, driverId, trackingStatus, shipmentId, new VolleyCallBack() {

                @Override
                public void onSuccess(JSONObject result) {

                    try {
                        // getString throws if "data" is missing, which sends control to the catch
                        // block and its snackbar.
                        String jsonData = result.getString("data");
                        if (jsonData.equals("true")) {

                            for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {

                                if(DataConstants.deliveryJobsModels.get(i).getShipmentDeliveryJobID() == jobIDforScan) {
                                    DataConstants.deliveryJobsModels.get(i).setShipmentDeliveryJobStatusID(3);
                                    DataConstants.deliveryJobsModels.get(i).setTrackingStatusID(5);
                                }
                            }
                        }

                        // Dismissal is skipped if the user already cancelled the dialog. It runs
                        // on both the true and non-true paths.
                        if (!dialog.isCancelled())
                            dialog.dismiss();

                    } catch (Exception e) {
                        if (!dialog.isCancelled())
                            dialog.dismiss();
                        // A parse failure shows the same recoloured problem snackbar as a network
                        // error, but without the extra toast.
                        Snackbar mSnackbar = Snackbar.make(detailsCoordinate, "" + getResources().getString(R.string.prblmpd), Snackbar.LENGTH_LONG);
                        View snackbarView = mSnackbar.getView();
                        ((TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.parseColor("#ff4c4c"));
                        mSnackbar.show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network or server failure dismisses the dialog and shows both a snackbar
                    // and a toast. The cache is left unchanged.
                    if (!dialog.isCancelled())
                        dialog.dismiss();
                    Snackbar mSnackbar = Snackbar.make(detailsCoordinate, "" + getResources().getString(R.string.prblmpd), Snackbar.LENGTH_LONG);
                    View snackbarView = mSnackbar.getView();
                    ((TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.parseColor("#ff4c4c"));
                    mSnackbar.show();

                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                }
            });

        }

    }
}
