/*
 * Lists the driver's return jobs in a RecyclerView with two spinners: a status filter applied in
 * memory and a date filter that fetches from the server again. On create it builds the status
 * labels and the date lists, then binds the list to the shared DataConstants.returnJobsModels. A
 * date pick calls GetReturnJobs, which replaces localreturnJobModels, updates the empty-state view
 * and reapplies the chosen status through UpdateFilter. Tapping a job opens
 * ReturnJobDetailsActivity for a result, and an OK result fetches the current date range again.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.adapter.ReturnJobListAdapter;
import cyrabex.dv.ae.androidApp.callbacks.ReturnItemClickListener;
import cyrabex.dv.ae.androidApp.model.ReturnJobsModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class ReturnJobsActivity extends AppCompatActivity implements ReturnItemClickListener {
    RecyclerView rvReturnJobs;
    ReturnJobListAdapter returnJobListAdapter;
    Context context;
    Dialog myDialog;
    LinearLayout llRj;
    /**
     * Unfiltered list that the status filter reads from; each server reload replaces it.
     */
    List<ReturnJobsModel> localreturnJobModels = new ArrayList<>();
    RelativeLayout NoActiveReturnJobs;
    AwesomeSpinner spinerFilterReturnJob, spinerFilterReturnJobDate;
    List<String> dateFilterDisplay;
    /**
     * How many days, counting today, get a computed date.
     */
    int pastdates = 5;
    /**
     * From and to dates in yyyy-MM-dd that GetReturnJobs sends; they start as yesterday and today.
     */
    String customDatef = "", customDatet = "";
    /**
     * Both indices are kept so that a reload reapplies the date and status the spinners show.
     */
    int selectedDateIndex = 0;
    int selectedStatusIndex = 0;
    Button btnRefreshReturnJobs;
    ArrayAdapter<String> filterAdapter;
    ArrayAdapter<String> dateFilterAdapter;
    List<ReturnJobsModel> filterJobsModels = new ArrayList<>();
    /**
     * Request code that ties the detail screen's result back to onActivityResult.
     */
    int RETRUN_REPORT_RESPONSE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_jobs);
        setTitle("" + getResources().getString(R.string.retrnjobs));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        context = ReturnJobsActivity.this;
        myDialog = new Dialog(this);
        initFilterValues();
    }

    private void initFilterValues() {
        // The label order matters: UpdateFilter compares the spinner position with the status ID,
        // so Pending matches ID 1 and Returned matches ID 2.
        DataConstants.returnJobFilterList = new ArrayList<>();
        DataConstants.returnJobFilterList.add("" + getResources().getString(R.string.all));
        DataConstants.returnJobFilterList.add("" + getResources().getString(R.string.pending));
        DataConstants.returnJobFilterList.add("" + getResources().getString(R.string.returnd));
        localreturnJobModels = new ArrayList<>();
        // The assignment makes this field refer to the same list object as
        // DataConstants.returnJobsModels, not to a copy.
        localreturnJobModels = DataConstants.returnJobsModels;
        try {
            CalculatePastDaysDates();
        } catch (Exception ce) {
            ce.printStackTrace();
        }
        initUI();
    }

    /**
     * Index 0 of returnJobFilterDatesList is today. With pastdates 5 the dates list holds 5
     * entries and dateFilterDisplay holds 4: the label, then the days two, three and four days
     * back. Display index k (k ≥ 1) therefore matches dates index k+1.
     */
    private void CalculatePastDaysDates() {
        DataConstants.returnJobFilterDatesList = new ArrayList<>();
        dateFilterDisplay = new ArrayList<>();
        String formattedDate;
        for (int i = 0; i < pastdates; i++) {
            Date date = Calendar.getInstance().getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -i);
            // Locale.ENGLISH gives ASCII digits whatever the device locale is, so the strings suit
            // the request.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            formattedDate = simpleDateFormat.format(calendar.getTime());
            DataConstants.returnJobFilterDatesList.add(formattedDate);
            // The first entry covers today and yesterday; older days are listed individually
            if (i == 0) {
                dateFilterDisplay.add("" + getResources().getString(R.string.lasttwodays));
            }
            if (i > 1) {
                dateFilterDisplay.add(formattedDate);
            }
            if (i == 0)
                customDatet = formattedDate;
            if (i == 1)
                customDatef = formattedDate;
        }
    }

    private void initUI() {
        rvReturnJobs = findViewById(R.id.rvReturnJobs);
        NoActiveReturnJobs = findViewById(R.id.NoActiveReturnJobs);
        llRj = findViewById(R.id.llRj);
        spinerFilterReturnJob = findViewById(R.id.spinerFilterReturnJob);
        spinerFilterReturnJobDate = findViewById(R.id.spinerFilterReturnJobDate);
        btnRefreshReturnJobs = findViewById(R.id.btnRefreshReturnJobs);
        // Refresh moves the date spinner back to its first entry, the two-day range.
        btnRefreshReturnJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinerFilterReturnJobDate.setSelection(0);
            }
        });
        // The empty-state view reflects the shared list held when the screen opens.
        if (localreturnJobModels.isEmpty()) {
            NoActiveReturnJobs.setVisibility(View.VISIBLE);
        } else {
            NoActiveReturnJobs.setVisibility(View.GONE);
        }
        setFilterSpinner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The list is first bound to the full shared list. Each spinner is set up in its own try
     * block, so a failure in one still leaves the other working.
     */
    public void setFilterSpinner() {
        setAdaptor(DataConstants.returnJobsModels);
        try {
            filterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, DataConstants.returnJobFilterList);
            spinerFilterReturnJob.setAdapter(filterAdapter);
            spinerFilterReturnJob.setEnabled(true);
            spinerFilterReturnJob.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
                @Override
                public void onItemSelected(final int position, String itemAtPosition) {
                    UpdateFilter(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dateFilterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, dateFilterDisplay);
            spinerFilterReturnJobDate.setAdapter(dateFilterAdapter);
            spinerFilterReturnJobDate.setEnabled(true);
            spinerFilterReturnJobDate.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
                @Override
                public void onItemSelected(final int position, String itemAtPosition) {
                    UpdateDateFilter(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new layout manager and adapter instead of updating the old one. The
     * activity passes itself as the click listener, so taps reach onRecievedItemClick.
     */
    private void setAdaptor(List<ReturnJobsModel> returnJobsModels) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvReturnJobs.setLayoutManager(mLayoutManager);
        returnJobListAdapter = new ReturnJobListAdapter(context, returnJobsModels, this);
        rvReturnJobs.setItemAnimator(new DefaultItemAnimator());
        rvReturnJobs.setAdapter(returnJobListAdapter);
    }

    /**
     * Index 0 takes yesterday and today from returnJobFilterDatesList. Any other index reads the
     * displayed date string, so both ends are the same day; index 2, for example, asks for only
     * the day three days back.
     */
    void UpdateDateFilter(int selectedIndex) {
        if (selectedIndex == 0) {
            selectedDateIndex = 0;
            customDatef = DataConstants.returnJobFilterDatesList.get(1);
            customDatet = DataConstants.returnJobFilterDatesList.get(0);
        } else {
            selectedDateIndex = selectedIndex;
            customDatef = dateFilterDisplay.get(selectedIndex);
            customDatet = dateFilterDisplay.get(selectedIndex);
        }
        GetReturnJobs(customDatef, customDatet);
    }

    private void UpdateFilter(int position) {
        selectedStatusIndex = position;
        filterJobsModels = new ArrayList<>();
        // All reuses the unfiltered list itself; any other position keeps only the jobs whose
        // status ID equals that position.
        if (position == 0) {
            filterJobsModels = localreturnJobModels;
        } else {
            for (ReturnJobsModel rj : localreturnJobModels) {
                if (rj.getReturnReportStatusID() == position) {
                    filterJobsModels.add(rj);
                }
            }
        }
        setAdaptor(filterJobsModels);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen causes a reload, with the date range that is in
        // effect.
        if (requestCode == RETRUN_REPORT_RESPONSE) {
            if (resultCode == Activity.RESULT_OK) {
                data.getStringExtra("returned");
                GetReturnJobs(customDatef, customDatet);
            }
        }
    }

    /**
     * With no network connection nothing happens at all: no dialog and no request. Otherwise a
     * progress dialog stays up until success or failure, and each outcome path dismisses it unless
     * the user cancelled it.
     */
    private void GetReturnJobs(String df, String dt) {
        if (VolleyUtil.isConnectedToNetwork()) {
            final MaterialDialog returnReportdialog = CommonUtil.getProgressDialog(context, R.string.recievedcj, R.string.dialog_message_wait);
            returnReportdialog.show();
            String driverid = "" + DataConstants.driverDataModel.getDriver_ID();
            WsInvokerSingleton.getInstance().getReturnJobs(ReturnJobsActivity.this, 1000, 0, df, dt, driverid, "1,2", new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject responseObject) {
                    if (responseObject != null) {
                        try {
                            JSONArray otherJobResponseList = responseObject.getJSONArray("data");
                            try {
                                final Type returnjobListType = new TypeToken<ArrayList<ReturnJobsModel>>() {
                                }.getType();
                                // The "data" array is parsed through Gson type information into
                                // the new unfiltered list.
                                localreturnJobModels = new ArrayList<>();
                                localreturnJobModels = JsonUtil.fromJsonList(otherJobResponseList.toString(), returnjobListType);
                                if (localreturnJobModels.isEmpty()) {
                                    NoActiveReturnJobs.setVisibility(View.VISIBLE);
                                } else {
                                    NoActiveReturnJobs.setVisibility(View.GONE);
                                }
                                // Only results for the default two-day range are written back to
                                // the shared list, so a single-day query leaves
                                // DataConstants.returnJobsModels as it was.
                                if (selectedDateIndex == 0) {
                                    DataConstants.returnJobsModels = new ArrayList<>();
                                    DataConstants.returnJobsModels = localreturnJobModels;
                                }
                                // The reloaded list goes through the status filter that the
                                // spinner shows.
                                UpdateFilter(selectedStatusIndex);
                                // Dismissal is skipped when the user has already cancelled the
                                // dialog.
                                if (!returnReportdialog.isCancelled())
                                    returnReportdialog.dismiss();
                            } catch (Exception e) {
                                // Reached when parsing the array or updating the views fails.
                                e.printStackTrace();
                                CommonUtil.showToast("Return jobs are not stable..");
                                if (!returnReportdialog.isCancelled())
                                    returnReportdialog.dismiss();
                            }
                        } catch (Exception ce) {
                            // Reached when the response has no "data" array.
                            ce.printStackTrace();
                            CommonUtil.showToast("Return jobs not found..");
                            if (!returnReportdialog.isCancelled())
                                returnReportdialog.dismiss();
                        }
                    } else {
                        // A null response is treated the same as an empty result.
                        CommonUtil.showToast("Return jobs not found..");
                        if (!returnReportdialog.isCancelled())
                            returnReportdialog.dismiss();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network failure or server error shows a toast and leaves the current list
                    // unchanged.
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!returnReportdialog.isCancelled())
                        returnReportdialog.dismiss();
                }
            });
        }
    }
    @Override
    public void onRecievedItemClick(ReturnJobsModel model) {
        // The tapped model goes to the detail screen as a Serializable under "returnjob_detail".
        // The screen is started for a result, so coming back with OK triggers a reload.
        Intent intent = new Intent(ReturnJobsActivity.this, ReturnJobDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("returnjob_detail", model);
        intent.putExtras(bundle);
        startActivityForResult(intent, RETRUN_REPORT_RESPONSE);
    }
}
