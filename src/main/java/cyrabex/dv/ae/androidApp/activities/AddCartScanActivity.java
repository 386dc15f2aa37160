/*
 * Camera screen where a driver adds shipments to a cart by scanning tracking barcodes. At start,
 * the tracking numbers already in DataConstants.driverCartShipments are marked as scanned and
 * verified. Each new Code 39 or Code 128 code then beeps, is recorded in scanedBarcodes and is
 * sent to the server by AddToDriverCart. The reply files the number under verified or unverified,
 * and repeats, empty reads and other formats play the error tone in repeat(). Two tappable panels
 * show the counts and open dialogs listing each list; the unverified dialog can resend every
 * number. A successful save sets DataConstants.isAddedToCart, which AddDriverCartActivity.onResume
 * checks to fetch the cart again.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;

import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.adapter.UnverifiedPickupsAdapter;
import cyrabex.dv.ae.androidApp.adapter.VerifiedPickupsAdapter;
import cyrabex.dv.ae.androidApp.model.DriverCartModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class AddCartScanActivity extends AppCompatActivity
{
    /**
     * Created in onCreate, started in onResume and released in onPause. Every scan outcome and
     * every dialog close calls startPreview again so scanning resumes.
     */
    private CodeScanner mCodeScanner;
    /**
     * Holds this activity so the decode callback can post its work with runOnUiThread.
     */
    AddCartScanActivity addCartScanActivity;
    /**
     * Every number seen so far: the cart preload plus each accepted scan. Nothing is ever removed,
     * so within one activity instance a number reaches AddToDriverCart from the camera at most
     * once.
     */
    ArrayList<String> scanedBarcodes=new ArrayList<String>();

    LinearLayout liVerified,liUnVerified;
    TextView tvVerifiedAmount,tvUnVerifiedAmount;
    /**
     * Set by the first back press and cleared by a delayed task 2 s later; onBackPressed reads it.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Both dialogs are created once in onCreate, and their content is set again each time they are
     * shown.
     */
    Dialog myDialog,myUnDialog;
    LinearLayoutManager linearLayoutManager;
    VerifiedPickupsAdapter verifiedPickupsAdapter;
    UnverifiedPickupsAdapter unverifiedPickupsAdapter;
    /**
     * Numbers the server confirmed, plus those preloaded from the cart. addUnverified and the
     * success branch keep it free of duplicates.
     */
    ArrayList<String> verified=new ArrayList<String>();
    /**
     * Numbers whose save failed. addUnverified adds each number only once, and a later successful
     * save removes it.
     */
    ArrayList<String> unverified=new ArrayList<String>();

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cart_scan2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        context=this;
        setTitle("Scan Shipment AWB");
        // The dialogs need this activity as their context, so they are built here rather than at
        // field initialisation.
        myDialog =new Dialog(this);
        myUnDialog =new Dialog(this);
        addCartScanActivity=this;
        liVerified=findViewById(R.id.liVerified);
        liUnVerified=findViewById(R.id.liUnVerified);
        tvVerifiedAmount=findViewById(R.id.tvVerifiedAmount);
        tvUnVerifiedAmount=findViewById(R.id.tvUnVerifiedAmount);

        // Each panel opens its list only when that list is non-empty; otherwise a toast explains
        // why nothing opens.
        liVerified.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (verified.size()>0)
                {
                    showVerifiedShipments();
                }
                else
                {
                    CommonUtil.showToast("Cart is empty");
                }
            }
        });
        liUnVerified.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (unverified.size()>0)
                {
                    showUnVerifiedShipments();
                }
                else
                {
                    CommonUtil.showToast("No failed attempt");
                }
            }
        });


        // Shipments already in the cart count as scanned and verified
        ArrayList<String> list=new ArrayList<String>();
        // The local list drops repeated tracking numbers. For example, a cart holding A, A and B
        // gives verified [A, B] and a count of 2.
        for (DriverCartModel driverCartModel : DataConstants.driverCartShipments)
        {
            if (!list.contains(driverCartModel.getTracking_No()))
            {
                list.add(driverCartModel.getTracking_No());
                scanedBarcodes.add(driverCartModel.getTracking_No());
                verified.add(driverCartModel.getTracking_No());

                // The count is set inside the loop, so with an empty cart it is never set and the
                // layout's own text stays.
                tvVerifiedAmount.setText(""+verified.size());
            }
        }



        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback()
        {
            @Override
            public void onDecoded(@NonNull final Result result)
            {
                // The work is moved onto the UI thread because it touches views, the lists and the
                // scanner.
                addCartScanActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        BarcodeFormat barcodeFormat = result.getBarcodeFormat();
                        // Only these two linear formats are accepted, matched by the enum name.
                        // For example, a QR code reaches repeat() without being sent.
                        if (barcodeFormat.toString().equals("CODE_39") || barcodeFormat.toString().equals("CODE_128"))
                        {

                            // result.toString() is used as the tracking number throughout: for the
                            // duplicate check, for storing it and for the request.
                            if (result.toString() != null && !result.toString().equals(""))
                            {
                                if(!scanedBarcodes.contains(result.toString()))
                                {
                                    try
                                    {
                                        ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
                                        // This beep and the error tone in repeat() let the driver tell
                                        // accepted scans from rejected ones by ear.
                                        toneGen1.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                                        // released once the tone has played, so generators don't pile up
                                        new Handler().postDelayed(toneGen1::release, 200);
                                    }
                                    catch (Exception err)
                                    {
                                        // A tone failure is only logged, and the scan is still
                                        // recorded and sent.
                                        err.printStackTrace();
                                    }

                                    // Recorded before the request, so any rescan goes to repeat()
                                    // whatever the outcome. A number that was not saved is in
                                    // unverified and can be sent again, through Retry.
                                    scanedBarcodes.add(result.toString());
                                    AddToDriverCart(result.toString());
                                }
                                else
                                {
                                    // Repeat of a number already scanned or preloaded.
                                    repeat();
                                }
                            }
                            else
                            {
                                // Empty read.
                                repeat();
                            }
                        }
                        else
                        {
                            // Unsupported barcode format.
                            repeat();
                        }
                    }

                });
            }
        });
        // Tapping the camera view restarts the preview by hand, for example if it is left stopped.
        scannerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mCodeScanner.startPreview();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Preview has to be restarted on every resume because onPause released the camera.
        mCodeScanner.startPreview();

    }

    @Override
    protected void onPause()
    {
        // Camera resources are released before the activity is paused.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    /**
     * Sends one tracking number. A true isSaved moves the number into verified and out of
     * unverified if a retry succeeded. A false isSaved, a failed request or no network puts it in
     * unverified, for Retry. Any other value changes neither list.
     */
    private void AddToDriverCart(final String trackingNo)
    {
        // With no network, no request is made and the number goes straight to unverified.
        if (VolleyUtil.isConnectedToNetwork())
        {
            long Driver_ID = DataConstants.driverDataModel.getDriver_ID();
            // Each call shows its own progress dialog, so a retry of three numbers opens three
            // dialogs.
            final MaterialDialog materialDialog = CommonUtil.getProgressDialog(this, R.string.dialog_adding, R.string.dialog_message_wait);
            materialDialog.show();
            WsInvokerSingleton.getInstance().AddShipmentToDriverCart(this, Driver_ID, trackingNo, new VolleyCallBack()
            {
                @Override
                public void onSuccess(JSONObject jsonObject)
                {
                    if (jsonObject != null)
                    {
                        try
                        {

                            // A reply without an isSaved key throws here and is handled by the
                            // catch below, which leaves both lists unchanged.
                            String isSaved = jsonObject.getString("isSaved");
                            if (isSaved.equals("true"))
                            {
                                // The guard matters on retry and on rescans of preloaded numbers,
                                // so the same number is never counted twice.
                                if (!verified.contains(trackingNo.toString()))
                                {
                                    verified.add(trackingNo);
                                    tvVerifiedAmount.setText(""+verified.size());
                                    // Tells the cart list screen to fetch again when it resumes.
                                    DataConstants.isAddedToCart = true;

                                }
                                if (unverified.contains(trackingNo.toString()))
                                {
                                    // trackingNo is a String, so this removes by value rather than
                                    // by index.
                                    unverified.remove(trackingNo);
                                    tvUnVerifiedAmount.setText(""+unverified.size());
                                }
                            }
                            else if (isSaved.equals("false"))
                            {

                                addUnverified(trackingNo);

                            }

                            // The preview restarts after any reply that was parsed, whichever
                            // branch ran.
                            mCodeScanner.startPreview();
                            if (!materialDialog.isCancelled())
                            {
                                materialDialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {
                            if (!materialDialog.isCancelled())
                            {
                                materialDialog.dismiss();
                            }
                            // Any exception while reading the reply ends here, with both lists
                            // left as they were.
                            CommonUtil.showToast("Invalid AWB..");
                            mCodeScanner.startPreview();
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        if (!materialDialog.isCancelled())
                        {
                            materialDialog.dismiss();
                        }
                        mCodeScanner.startPreview();
                        // A null reply is treated the same as an unreadable one.
                        CommonUtil.showToast("Invalid AWB..");
                    }

                }

                // A failed request files the number as unverified and restarts the preview.
                @Override
                public void onError(VolleyError error)
                {
                    if (!materialDialog.isCancelled())
                    {
                        materialDialog.dismiss();
                    }
                    CommonUtil.showToast("Server did not respond. Please try later.");
                   error.printStackTrace();
                    addUnverified(trackingNo);
                    mCodeScanner.startPreview();
                }
            });
        }
        else
        {
            // Restarts the preview too, so an offline scan still lets the next code be read.
            addUnverified(trackingNo);
            mCodeScanner.startPreview();
        }

    }

    /** Files a number that was not saved under unverified, once, for Retry. */
    private void addUnverified(String trackingNo)
    {
        if (!unverified.contains(trackingNo))
        {
            unverified.add(trackingNo);
            tvUnVerifiedAmount.setText(""+unverified.size());
        }
    }

    /**
     * Plays the error tone and restarts the preview. It is used for repeats, empty reads and
     * unsupported formats.
     */
    void repeat()
    {
        try
        {
            ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            toneGen1.startTone(ToneGenerator.TONE_SUP_ERROR, 150);
            // released once the tone has played, so generators don't pile up
            new Handler().postDelayed(toneGen1::release, 200);

            mCodeScanner.startPreview();
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }


    private void showVerifiedShipments()
    {
        // The preview is stopped while a list dialog is open; only that dialog's close control
        // starts it again.
        mCodeScanner.stopPreview();
        myDialog.setContentView(R.layout.custom_verified_cart);

        TextView tvTotalVerified=myDialog.findViewById(R.id.tvTotalVerified);
        RelativeLayout relclose=myDialog.findViewById(R.id.relclose);
        RecyclerView rvVerifiedPickups=myDialog.findViewById(R.id.rvVerifiedPickups);

        tvTotalVerified.setText("Total  :  "+verified.size());
        // A fresh adapter is built on the verified list each time the dialog opens.
        verifiedPickupsAdapter= new VerifiedPickupsAdapter(this,verified);
        linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rvVerifiedPickups.setLayoutManager(linearLayoutManager);
        rvVerifiedPickups.setItemAnimator(new DefaultItemAnimator());
        rvVerifiedPickups.setAdapter(verifiedPickupsAdapter);

        relclose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
                mCodeScanner.startPreview();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses don't close the dialog; leaving it through the close
        // control is what restarts the preview.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    private void showUnVerifiedShipments()
    {
        // The dialog works like the verified one, with a Retry button added.
        mCodeScanner.stopPreview();
        myUnDialog.setContentView(R.layout.custom_un_verified_cart);

        TextView tvTotalUnverified=myUnDialog.findViewById(R.id.tvTotalUnverified);
        RelativeLayout relclose2=myUnDialog.findViewById(R.id.relclose2);
        final Button btnRetry=myUnDialog.findViewById(R.id.btnRetry);
        final ProgressBar progBar=myUnDialog.findViewById(R.id.progBar);
        RecyclerView rvUnverifiedPickups=myUnDialog.findViewById(R.id.rvUnverifiedPickups);

        tvTotalUnverified.setText("Total  :  "+unverified.size());
        unverifiedPickupsAdapter= new UnverifiedPickupsAdapter(this,unverified);
        linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rvUnverifiedPickups.setLayoutManager(linearLayoutManager);
        rvUnverifiedPickups.setItemAnimator(new DefaultItemAnimator());
        rvUnverifiedPickups.setAdapter(unverifiedPickupsAdapter);

        relclose2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myUnDialog.dismiss();
                mCodeScanner.startPreview();
            }
        });
        // Retry sends every unverified number, then after a fixed 2 s hides the bar, closes the
        // dialog and restarts the preview, whether or not the replies have come. Replies that come
        // later still update the lists and counts through AddToDriverCart's callbacks.
        btnRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                progBar.setVisibility(View.VISIBLE);
                RetryUnVerified();
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progBar.setVisibility(View.GONE);
                        myUnDialog.dismiss();
                        mCodeScanner.startPreview();
                    }
                },2000);
            }
        });
        myUnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myUnDialog.setCancelable(false);
        myUnDialog.show();
    }

    /**
     * Resends each unverified number. In the offline branch addUnverified finds the number already
     * present, so the list is not altered while this loop walks it.
     */
    void RetryUnVerified()
    {
        for (String trial:unverified)
        {
            AddToDriverCart(trial);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action bar's up arrow closes the screen.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Two presses within 2 s leave the screen. For example, a press at 0 s shows the toast, a
        // second at 1.5 s exits, and one at 2.5 s counts as a first press again.
        if (doubleBackToExitPressedOnce)
        {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        CommonUtil.showToast("Please again to go back");
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
