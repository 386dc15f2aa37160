/*
 * Lists the driver's collection jobs, lets the driver filter them by status and by date, and
 * records a job as received with a counted total. The date lists are built first, then the views,
 * and the spinners last, since each step reads lists the step before it fills. Changing the date
 * range fetches jobs from the server into localcollectionJobsModels. Changing the status only
 * re-filters that list on the device. Marking a job received goes through two dialogs: a count
 * input and then a confirmation. The confirmation calls back into this activity, which sends the
 * update and fetches the list again.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.isapanah.awesomespinner.AwesomeSpinner;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.adapter.CollectionJobListAdapter;
import cyrabex.dv.ae.androidApp.callbacks.CollectionJobClickListener;
import cyrabex.dv.ae.androidApp.callbacks.OnCallingListener;
import cyrabex.dv.ae.androidApp.callbacks.OnCollectionRequestRecievedListener;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappCollectionJobListener;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappListener;
import cyrabex.dv.ae.androidApp.model.CollectionJobsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CallingDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.CollectionJobRecievedDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.WhatsappCollectionJobDialog;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class CollectionJobActivity extends AppCompatActivity implements CollectionJobClickListener, OnWhatsappCollectionJobListener, OnWhatsappListener, OnCallingListener, OnCollectionRequestRecievedListener {
    Context context;
    Button btnRefreshCollectionJobs;
    RecyclerView rvCollectionJobs;
    Dialog myDialog;
    CollectionJobListAdapter collectionJobListAdapter;
    /**
     * The job whose received button was tapped. The confirmation callback carries no argument, so
     * the job is kept here until OnCollectionJobRecievedClicked sends it.
     */
    CollectionJobsModel jobtoRecieved = new CollectionJobsModel();
    /**
     * The list the adapter shows after status filtering. For status index 0 it is the same object
     * as localcollectionJobsModels, not a copy.
     */
    List<CollectionJobsModel> filterJobsModels = new ArrayList<>();
    RelativeLayout NoActiveCollectionJobs;
    AwesomeSpinner spinerFilterCollectionJob, spinerFilterCollectionJobDate;
    MyPreferences objPrefs;
    ArrayAdapter<String> filterAdapter;
    ArrayAdapter<String> dateFilterAdapter;
    LinearLayout llcj;
    /**
     * Digits typed in the count dialog. They are parsed to an int only when the confirmed update
     * is sent.
     */
    String totalCountEntered = "";
    /**
     * Number of days, counting today, for which CalculatePastDaysDates builds date strings.
     */
    int pastdates = 7;
    /**
     * Start and end of the current yyyy-MM-dd fetch range. After a job is received, the list is
     * fetched again with this range.
     */
    String customDatef = "";//asal p to in string per filter hogi
    String customDatet = "";
    List<String> dateFilterDisplay;
    /**
     * Unfiltered jobs for the current date range. UpdateFilter filters this list, and each
     * successful fetch replaces it.
     */
    List<CollectionJobsModel> localcollectionJobsModels = new ArrayList<>();
    /**
     * 0 means the default multi-day range. Any other value means a single past day was picked.
     */
    int selectedDateIndex = 0;//to know number of date filter is clicked
    /**
     * Kept so that a new fetch can re-apply the status the driver last chose.
     */
    int selectedStatusIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_job);
        setTitle("" + getResources().getString(R.string.clolctdjobs));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        context = CollectionJobActivity.this;
        myDialog = new Dialog(this);
        objPrefs = new MyPreferences(CollectionJobActivity.this);
        // Everything else in setup, including view binding, runs from here after the preferences
        // object exists.
        initFilterValues();
    }

    private void initFilterValues() {
        // Order matters: UpdateFilter compares a job's status id with the index picked in this
        // list. So index 1 matches status 1 and index 2 matches status 2, and index 0 means no
        // filtering.
        DataConstants.collectionJobFilterList = new ArrayList<>();
        DataConstants.collectionJobFilterList.add("" + getResources().getString(R.string.all));//0
        DataConstants.collectionJobFilterList.add("" + getResources().getString(R.string.pending));//1 are selected
        DataConstants.collectionJobFilterList.add("" + getResources().getString(R.string.cmpltd));//2 are selected

        localcollectionJobsModels = new ArrayList<>();
        // Plain assignment, so this activity starts out sharing the global list object. The
        // ArrayList created just above is dropped.
        localcollectionJobsModels = DataConstants.collectionJobsModels;

            try {
                // Must run before initUI, because setFilterSpinner builds the date adapter from
                // dateFilterDisplay. If it throws, the error is only logged and the UI is still
                // built.
                CalculatePastDaysDates();
            } catch (Exception e) {
                e.printStackTrace();
            }
            initUI();

    }

    /**
     * Fills the global date list with pastdates strings, where index k is today minus k days. With
     * pastdates 7 that gives 7 dates, from today back to six days ago. The display list gets one
     * label plus the dates for 3 to 6 days back, so it has 5 entries. The default range is set
     * from two days ago to today.
     */
    private void CalculatePastDaysDates() {
        DataConstants.collectionJobFilterDatesList = new ArrayList<>();
        dateFilterDisplay = new ArrayList<>();
        for (int i = 0; i < pastdates; i++) {
            // A new Calendar is read on each pass, and i days are subtracted from today.
            Date now = Calendar.getInstance().getTime();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            cal.add(Calendar.DAY_OF_YEAR, -i);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
            String NewDate = df.format(cal.getTime());
            DataConstants.collectionJobFilterDatesList.add(NewDate);
            // Display index 0 is a label, not a date. It stands for the default range covering
            // days 0 to 2.
            if (i == 0) {
                dateFilterDisplay.add("" + getResources().getString(R.string.lstdayssthree));
            }
            // Days 1 and 2 get no entry of their own because the index 0 label covers them.
            // Display index 1 is 3 days back, and index 4 is 6 days back.
            if (i > 2) {
                dateFilterDisplay.add(NewDate);
            }
            if (i == 0) {
                customDatet = NewDate;
            }
            // From two days ago to today, so the default range covers three calendar days
            // including today.
            if (i == 2) {
                customDatef = NewDate;
            }
        }
    }

    /**
     * Shows the global job list right away, then attaches adapters and listeners to both spinners.
     * Each spinner is set up in its own try, so a failure on one leaves the other working.
     */
    public void setFilterSpinner() {
        setAdaptor(DataConstants.collectionJobsModels);
        try {
            filterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, DataConstants.collectionJobFilterList);
            spinerFilterCollectionJob.setAdapter(filterAdapter);
            spinerFilterCollectionJob.setEnabled(true);
            spinerFilterCollectionJob.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
                @Override
                public void onItemSelected(int i, String s) {
                    // A status pick only filters the list already loaded. It makes no network
                    // call.
                    UpdateFilter(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dateFilterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, dateFilterDisplay);
            spinerFilterCollectionJobDate.setAdapter(dateFilterAdapter);
            spinerFilterCollectionJobDate.setEnabled(true);
            spinerFilterCollectionJobDate.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
                @Override
                public void onItemSelected(int i, String s) {
                    // A date pick always leads to a server fetch for the new range.
                    UpdateDateFilter(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 rebuilds the default range from stored dates 2 and 0, so it covers two days ago to
     * today. Any other index is one single day, with start and end equal. For example, i = 1 gives
     * the date 3 days back for both. A fetch follows either way.
     */
    void UpdateDateFilter(int i) {
        if (i == 0) {
            selectedDateIndex = 0;
            customDatef = DataConstants.collectionJobFilterDatesList.get(2);
            customDatet = DataConstants.collectionJobFilterDatesList.get(0);
        } else {
            selectedDateIndex = i;
            customDatef = dateFilterDisplay.get(i);
            customDatet = dateFilterDisplay.get(i);
        }
        GetCollectionJobs(customDatef, customDatet);
    }

    /**
     * Remembers the index, then keeps jobs whose status id equals it. For example, i = 2 keeps
     * only jobs with status 2, while i = 0 passes the whole local list through. The adapter is
     * rebuilt with the result.
     */
    private void UpdateFilter(int i) {
        selectedStatusIndex = i;
        filterJobsModels = new ArrayList<>();

        if (i == 0)//All
        {
            filterJobsModels = localcollectionJobsModels;
        } else
        {

            for (CollectionJobsModel jobsModel : localcollectionJobsModels) {
                if (jobsModel.getCollectionJobStatusId() == i) {
                    filterJobsModels.add(jobsModel);
                }
            }
        }
        setAdaptor(filterJobsModels);
    }

    /**
     * Makes a new layout manager and adapter on every call instead of updating the old ones. The
     * activity is passed to the adapter so that row actions call back into its listener methods.
     */
    private void setAdaptor(List<CollectionJobsModel> collectionJobsModels) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvCollectionJobs.setLayoutManager(mLayoutManager);
        collectionJobListAdapter = new CollectionJobListAdapter(context, collectionJobsModels, this, CollectionJobActivity.this);
        rvCollectionJobs.setItemAnimator(new DefaultItemAnimator());
        rvCollectionJobs.setAdapter(collectionJobListAdapter);

    }

    private void initUI() {
        rvCollectionJobs = findViewById(R.id.rvCollectionJobs);
        NoActiveCollectionJobs = findViewById(R.id.NoActiveCollectionJobs);
        llcj = findViewById(R.id.llcj);
        spinerFilterCollectionJob = findViewById(R.id.spinerFilterCollectionJob);
        spinerFilterCollectionJobDate = findViewById(R.id.spinerFilterCollectionJobDate);
        btnRefreshCollectionJobs = findViewById(R.id.btnRefreshCollectionJobs);
        btnRefreshCollectionJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the date spinner back to its first entry, the default range.
                spinerFilterCollectionJobDate.setSelection(0);

            }
        });
        // Reflects only the list present at startup. GetCollectionJobs updates this view after
        // each fetch.
        if (localcollectionJobsModels.isEmpty()) {
            NoActiveCollectionJobs.setVisibility(View.VISIBLE);
        } else {
            NoActiveCollectionJobs.setVisibility(View.GONE);
        }
        setFilterSpinner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRecievedItemClick(CollectionJobsModel collectionJobsModel) {
        // Saved before any dialog opens, because the confirm callback later sends this stored job.
        jobtoRecieved = collectionJobsModel;
        showDialogForInput();
    }

    void ConfirmCollectionDialog() {
        CollectionJobRecievedDialog newFragment = new CollectionJobRecievedDialog(CollectionJobActivity.this);
        newFragment.show(getSupportFragmentManager(), "collectionJobDialog");
    }

    private void showDialogForInput() {
        // The same Dialog object is reused, so its layout is set again each time. This gives fresh
        // views with new listeners bound to this tap.
        myDialog.setContentView(R.layout.custom_collection_input_dialog);
        RelativeLayout close = myDialog.findViewById(R.id.relclosecj);
        //Gettiung views
        final EditText etTotalCount = myDialog.findViewById(R.id.etTotalCount);
        Button btnConfirmReceived = myDialog.findViewById(R.id.btnConfirmReceived);

        btnConfirmReceived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One to nine digits, so the count always fits the int that RecievedCollectionJob
                // parses. The count must be set before the confirm dialog opens, because
                // RecievedCollectionJob reads totalCountEntered.
                if (etTotalCount.getText().toString().matches("\\d{1,9}")) {
                    myDialog.dismiss();
                    totalCountEntered = etTotalCount.getText().toString();
                    ConfirmCollectionDialog();


                } else {
                    etTotalCount.setError("" + getResources().getString(R.string.entrhowmany));
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // A transparent window background, so only the layout's own background is drawn.
        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Cannot be dismissed with back or an outside tap. It closes only through the close
        // control or a valid confirm.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    @Override
    public void UpdateView(List<CollectionJobsModel> collectionJobsModels) {
        // Ignores the list passed in and just redraws the current adapter with its own data.
        collectionJobListAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnCallingShipper(CollectionJobsModel model) {
        ShowRecipientCalls(model);
    }

    /**
     * Collects up to two office numbers and skips any that are null, the text "null" or empty. The
     * dialog still opens when none remain. The number chosen there comes back through
     * OnCallingNumber.
     */
    private void ShowRecipientCalls(CollectionJobsModel model) {
        final List<String> numbers = new ArrayList<String>();
        try {
            if (model.getContactNo_Office1() != null && !model.getContactNo_Office1().equals("null") && !(model.getContactNo_Office1().equals(""))) {
                numbers.add("" + model.getContactNo_Office1());
            }
            if (model.getContactNo_Office2() != null && !model.getContactNo_Office2().equals("null") && !(model.getContactNo_Office2().equals(""))) {
                numbers.add(("" + model.getContactNo_Office2()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CallingDialog newFragment = new CallingDialog(numbers, CollectionJobActivity.this);
        newFragment.show(getSupportFragmentManager(), "calldialogcollectionjob");
    }

    @Override
    public void OnCallingNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in. The driver still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void OnWhatsappCollectionJob(CollectionJobsModel model) {
        ShowWhatsappNumbers(model);
    }

    /**
     * Uses the same number rules as ShowRecipientCalls. The number chosen in this dialog comes
     * back through OnWhatsappNumber.
     */
    private void ShowWhatsappNumbers(CollectionJobsModel model) {
        final List<String> numbers = new ArrayList<String>();
        try {
            if (model.getContactNo_Office1() != null && !model.getContactNo_Office1().equals("null") && !(model.getContactNo_Office1().equals(""))) {
                numbers.add("" + model.getContactNo_Office1());
            }
            if (model.getContactNo_Office2() != null && !model.getContactNo_Office2().equals("null") && !(model.getContactNo_Office2().equals(""))) {
                numbers.add("" + model.getContactNo_Office2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WhatsappCollectionJobDialog newFragment = new WhatsappCollectionJobDialog(numbers, CollectionJobActivity.this);
        newFragment.show(getSupportFragmentManager(), "whatsappdialogcollectionjob");
    }

    /**
     * Drops the first character. An empty string makes substring(1) throw, so callers only use it
     * on longer strings.
     */
    public String removeFirstChar(String s) {
        return s.substring(1);
    }

    @Override
    public void OnWhatsappNumber(String num) {
        try
        {
            // keep only the last 9 digits of the number, spaces left out
            num = num.replaceAll("\\s+", "");
            // Whitespace is removed first, so spaces never count toward the length. Example: "050
            // 123 4567" becomes "0501234567", which is 10 characters. One pass removes the leading
            // 0 and leaves "501234567". After that the length is 9, so the rest of the passes do
            // nothing.
            if (num.length() > 9) {
                for (int i = 0; i < num.length(); i++) {
                    if (num.length() != 9) {
                        num = removeFirstChar(num);
                    }
                }
            }
            // Fewer than 9 digits stops here with a toast. No intent is sent.
            if (num.length() < 9) {
                CommonUtil.showToast("Mobile number is not correct..");
            } else {
                String countryCode = "+971";
                // The fixed prefix "+971" goes in front of the 9 remaining digits.
                num = countryCode + num;

                // The greeting, driver name and driver mobile are URL-encoded as UTF-8, so spaces
                // and punctuation stay intact in the text query parameter.
                String strUri = "https://api.whatsapp.com/send?phone=" + num + "&text=" + java.net.URLEncoder.encode(getResources().getString(R.string.hiexpodrivr) + " " + DataConstants.driverDataModel.getDriverName() + " " + getResources().getString(R.string.att) + " " + DataConstants.driverDataModel.getDriverMobile() + "." + getResources().getString(R.string.imoutside), "UTF-8");
                try {
                    String apppackage = "com.whatsapp";
                    // The preference selects which package receives the link. setPackage limits
                    // the intent to that app, so if the app is missing, startActivity throws and
                    // the inner catch shows a toast.
                    if (objPrefs.getwhatsappConfig() == true) {
                        apppackage = "com.whatsapp.w4b";
                    } else {
                        apppackage = "com.whatsapp";
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strUri));
                    intent.setPackage(apppackage);
                    startActivity(intent);
                } catch (Exception e) {
                    CommonUtil.showToast("Whatsapp app not installed in your phone");
                    e.printStackTrace();
                }
            }
        }catch(Exception e){e.printStackTrace();CommonUtil.showToast("Maybe Customer Not have Whatsapp on this number");}
    }

    @Override
    public void OnCollectionJobRecievedClicked() {
        //if user confirms
        if (jobtoRecieved != null) {
            // The field starts out as an empty model, not null, so this check passes whenever the
            // confirm dialog calls back.
            RecievedCollectionJob(jobtoRecieved);
        }
    }

    /**
     * Does nothing, not even a toast, when there is no network. Otherwise it shows progress and
     * sends the job id, driver id, parsed count and the status value 2.
     */
    private void RecievedCollectionJob(final CollectionJobsModel jobsModel) {
        if (VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog dialog = CommonUtil.getProgressDialog(context, R.string.recievedcj, R.string.dialog_message_wait);
            dialog.show();
            long DriverID = DataConstants.driverDataModel.getEmployee_ID();
            long CollectionJobID = jobsModel.getCollectionJobId();
            // Throws on text that is not a number. The input dialog only stores text that matches
            // one to nine digits.
            int count = Integer.parseInt(totalCountEntered);
            WsInvokerSingleton.getInstance().UpdateCollectionJobs(context, DriverID, CollectionJobID, count, 2, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            String result = response.getString("result");
                            // Only the exact string "true" starts a new fetch with the current
                            // range. Any other value just closes the progress dialog and shows no
                            // message.
                            if (result.equals("true")) {
                                GetCollectionJobs(customDatef, customDatet);
                            }
                            if (!dialog.isCancelled()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Missing "result" or a non-string value ends up here. A toast tells
                            // the driver, and the dialog is closed.
                            try {
                                e.printStackTrace();
                                CommonUtil.showToast("Collection Job not updating..");
                                if (!dialog.isCancelled()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                if (!dialog.isCancelled()) {
                                    dialog.dismiss();
                                }
                                CommonUtil.showToast("Collection Job not updating..");
                            }
                        }
                    } else {
                        if (!dialog.isCancelled()) {
                            dialog.dismiss();
                        }
                        CommonUtil.showToast("Cannot update Collection Job..");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Network or server failure: the job is left as it was and the progress dialog
                    // is closed.
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!dialog.isCancelled()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Fetches jobs for the given yyyy-MM-dd range and replaces the local list. The new list is
     * shown through the status filter that the spinner shows.
     */
    private void GetCollectionJobs(String filterFrom, String filterTo) {
        // Offline, the fetch is skipped silently, and the list shows whatever range was loaded
        // before.
        if (VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog dialog = CommonUtil.getProgressDialog(context, R.string.recievedcj, R.string.dialog_message_wait);
            dialog.show();
            // The driver id comes from getDriver_ID here, but the received update uses
            // getEmployee_ID.
            long DriverID = DataConstants.driverDataModel.getDriver_ID();
            WsInvokerSingleton.getInstance().getCollectionJobs(this, 1000,0, filterFrom, filterTo, DriverID, "1,2", new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // getJSONArray throws when "data" is missing or is not an array. The
                            // outer catch handles that and shows "not found".
                            JSONArray jArr = response.getJSONArray("data");
                            try {
                                // An anonymous TypeToken subclass keeps the
                                // ArrayList<CollectionJobsModel> element type, so each array item
                                // is mapped to the model.
                                Type collectiontype = new TypeToken<ArrayList<CollectionJobsModel>>() {
                                }.getType();
                                localcollectionJobsModels = new ArrayList<>();
                                localcollectionJobsModels = JsonUtil.fromJsonList(jArr.toString(), collectiontype);
                                if (localcollectionJobsModels.isEmpty()) {
                                    NoActiveCollectionJobs.setVisibility(View.VISIBLE);
                                } else {
                                    NoActiveCollectionJobs.setVisibility(View.GONE);
                                }
                                // Results for a single picked day are not stored globally. So the
                                // global list, which setFilterSpinner shows on open, always holds
                                // the default range.
                                if (selectedDateIndex == 0) {//the default date filter's results are kept globally
                                    DataConstants.collectionJobsModels = new ArrayList<>();
                                    DataConstants.collectionJobsModels = localcollectionJobsModels;
                                }
                                // Re-applies the last status pick to the new list, so a fetch
                                // never resets the status filter.
                                UpdateFilter(selectedStatusIndex);
                                if (!dialog.isCancelled()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Mapping errors end up here. They are kept apart from a missing
                                // data array, which shows a different toast.
                                e.printStackTrace();
                                CommonUtil.showToast("Collection jobs are not stable..");
                                if (!dialog.isCancelled()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("Collection jobs not found..");
                            if (!dialog.isCancelled()) {
                                dialog.dismiss();
                            }
                        }
                    } else {
                        CommonUtil.showToast("Collection jobs not found..");
                        if (!dialog.isCancelled()) {
                            dialog.dismiss();
                        }
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!dialog.isCancelled()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
