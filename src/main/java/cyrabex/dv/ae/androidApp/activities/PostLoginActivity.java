/*
 * Re-authenticates a driver with stored credentials, loads the driver's working data, and then
 * opens the main tabs. If the saved login state is false, it instead shows a loading animation and
 * returns to the login screen after three seconds. The data is loaded by a chain of network calls
 * in which each success handler starts the next step: login, pending COD check, shipment statuses,
 * collection jobs, return jobs, delivery job statuses, today's delivery jobs, area list, driver
 * shipments, pickup jobs, and finally the push-token update. Each result is stored in a static
 * field of DataConstants rather than in the activity. The Firebase token is requested alongside
 * the login and is read only at the final step. Most later-step failures show a toast and stop the
 * chain, while login failures send the user back to the login screen.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.OnAppLockListener;
import cyrabex.dv.ae.androidApp.model.CODPendingModel;
import cyrabex.dv.ae.androidApp.model.CollectionJobsModel;
import cyrabex.dv.ae.androidApp.model.DeliveryJobStatusModel;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.model.DriverDataModel;
import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;
import cyrabex.dv.ae.androidApp.model.ReturnJobsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentDetailsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentStatusModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.Constants;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.LockAppDialog;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleySingleton;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

/**
 * The activity passes itself as the first argument to LockAppDialog. The two OnAppLockListener
 * methods below handle showing the COD-return shipments and logging out.
 */
public class PostLoginActivity extends AppCompatActivity implements OnAppLockListener {

    /**
     * Holds the login state, the saved user name and password, the language choice, the employee
     * id and the push token that this screen reads and writes.
     */
    MyPreferences objPrefs;
    /**
     * Made visible only on the path where the user is not logged in.
     */
    RelativeLayout loadingRel;
    ImageView ivLoading_gif;
    private String date;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Set from the login response. After login, DataConstants.driverDataModel refers to this same
     * object, so later steps may read either one.
     */
    DriverDataModel driverDataModel;
    RequestQueue requestQueue;
    /**
     * Stays true from the moment the COD request is started until a response or an error arrives.
     * onRestart uses it to resend a request that onStop cancelled.
     */
    boolean codPending;
    /**
     * Stays empty until the Firebase task in getTokenID completes. UpdateTokenn sends whatever
     * value it holds when the chain reaches that step.
     */
    String _token = "";
    /**
     * Always this activity. It is kept so that anonymous callbacks can pass a Context without
     * qualifying the outer instance.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_login);
        context = this;
        objPrefs = new MyPreferences(this);
        loadingRel = findViewById(R.id.rl_loading);
        ivLoading_gif = findViewById(R.id.ivLoading_gif);
        // The locale is applied after the layout has been inflated, so it affects only resources
        // looked up afterwards, such as R.string.all in GenerateAreaList.
        languageCheck();
        // A false login state takes the short path back to the login screen. Otherwise the token
        // fetch and the login request start together, and the login does not wait for the token.
        if (!objPrefs.getLoginState()) {
            loadingRel.setVisibility(View.VISIBLE);
            Glide.with(PostLoginActivity.this).load(R.raw.circle).into(ivLoading_gif);
            AnimateForsomeTime();
        } else  {
            getTokenID();
            TryLogin();
        }
    }

    void delybysec() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(runnable, 10000);
    }

    /**
     * A language value of 2 selects Arabic, and any other value selects English.
     * updateConfiguration changes this activity's Resources in place, so later getString calls
     * return text in the chosen language.
     */
    private void languageCheck() {
        if (objPrefs.getLanguage() == 2) {
            Locale locale = new Locale("ar");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            // Layout direction is set only on KitKat and later, so older devices keep the previous
            // direction even when Arabic is chosen.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                configuration.setLayoutDirection(locale);
            }
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            Locale locale = new Locale("en");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                configuration.setLayoutDirection(locale);
            }
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * Waits three seconds, then AsyncTaskRunner opens LoginActivity and finishes this screen.
     */
    private void AnimateForsomeTime() {
        new AsyncTaskRunner().execute("3");
    }

    /**
     * Same as AnimateForsomeTime, but with a two-second wait. This is used on logout and on login
     * failures.
     */
    private void AnimateForsomeTimeLogoutCODReturn() {
        new AsyncTaskRunner().execute("2");
    }

    /**
     * Called when the driver asks to see the COD-return shipments. The fetch result is stored
     * before ShowCODreturnShipmentsActivity is opened.
     */
    @Override
    public void OnAppLocShowShipmentsClicked() {
        GetShipmentsForCODReturn();
    }

    /**
     * Clearing the login state makes the next start of this activity take the short path to the
     * login screen instead of logging in again.
     */
    @Override
    public void OnLogoutClickedCODReturn() {
        objPrefs.setLoginState(false);
        ivLoading_gif.setVisibility(View.VISIBLE);
        Glide.with(PostLoginActivity.this).load(R.raw.circle).into(ivLoading_gif);
        AnimateForsomeTimeLogoutCODReturn();
    }

    /**
     * The request is asynchronous, so the method returns before _token is filled. On failure a
     * toast is shown and _token keeps its previous value, which is empty unless an earlier call
     * succeeded.
     */
    public void getTokenID() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            CommonUtil.showToast("Cannot retrieve token.");
                            return;
                        }

                        // Get new Instance ID token
                        _token = task.getResult().getToken();
                    }
                });
    }

    /**
     * Logs in again with the user name and password kept in preferences. With no network
     * connection it returns without sending a request or showing a message.
     */
    public void TryLogin() {
        if (VolleyUtil.isConnectedToNetwork()) {
            ivLoading_gif.setVisibility(View.VISIBLE);
            Glide.with(PostLoginActivity.this).load(R.raw.circle).into(ivLoading_gif);
            String userName = objPrefs.getUserName();
            String password = objPrefs.getPassword();
            WsInvokerSingleton.getInstance().getDriverLogin(this, userName, password, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // Both "detailD" and "detailE" are required. If either is missing, the
                            // outer catch shows the invalid-credentials toast and schedules the
                            // return to the login screen.
                            JSONObject objDetailD = response.getJSONObject("detailD");
                            JSONObject objDetailE = response.getJSONObject("detailE");
                            try {
                                // detailD is mapped directly onto DriverDataModel by JsonUtil. The
                                // detailE fields below are copied onto that model by hand.
                                driverDataModel = JsonUtil.fromJson(objDetailD.toString(), DriverDataModel.class);
                                String fullname = "";
                                try {
                                    // getString returns the text "null" for a JSON null, which is
                                    // why these checks compare against that word. For example,
                                    // first "Ali", middle null and last "Khan" give "Ali Khan",
                                    // while an empty first name with the same other parts gives "
                                    // Khan".
                                    String firstname = objDetailE.getString("employeeFirstName");
                                    if ("null".equals(firstname) || firstname.isEmpty()) {
                                        firstname = "";
                                        fullname = firstname;
                                    } else {
                                        fullname = firstname;
                                    }
                                    String middlename = objDetailE.getString("employeeMiddleName");
                                    // The middle name is skipped only when it is "null". An empty
                                    // middle name still adds a space, so "Ali", "" and "Khan" give
                                    // "Ali  Khan" with two spaces.
                                    if ("null".equals(middlename)) {

                                    } else {
                                        fullname = fullname + " " + middlename;

                                    }
                                    String lastname = objDetailE.getString("employeeLastName");
                                    if ("null".equals(lastname) || lastname.isEmpty()) {

                                    } else {
                                        fullname = fullname + " " + lastname;

                                    }
                                    driverDataModel.setDriverName(fullname + "");
                                    String mobile = objDetailE.getString("mobileNo");
                                    driverDataModel.setDriverMobile(mobile.toString());
                                    String workEmail = objDetailE.getString("workEmail");
                                    driverDataModel.setWorkEmail(workEmail.toString());
                                    String nationalityCountry = objDetailE.getString("nationalityCountry");
                                    driverDataModel.setNationalityCountry(nationalityCountry.toString());
                                    String country = objDetailE.getString("country");
                                    driverDataModel.setCountry(country.toString());
                                    String employmentStatusValue = objDetailE.getString("employmentStatusValue");
                                    driverDataModel.setEmploymentStatusValue(employmentStatusValue.toString());
                                    String city = objDetailE.getString("city");
                                    driverDataModel.setCity(city.toString());
                                } catch (Exception ex) {
                                    driverDataModel.setDriverName("---");
                                    ex.printStackTrace();
                                    PostLoginActivity.this.AnimateForsomeTimeLogoutCODReturn();
                                }
                                // The static field ends up referring to the same object as
                                // driverDataModel, so a change through either one is seen through
                                // both.
                                DataConstants.driverDataModel = new DriverDataModel();
                                DataConstants.driverDataModel = driverDataModel;

                                // The stored employee id is written only when it differs from the
                                // one in the login response.
                                int currentEmployeeID = objPrefs.getEmployeeId();
                                if (DataConstants.driverDataModel.getEmployee_ID() != currentEmployeeID) {
                                    objPrefs.setEmployeeId(DataConstants.driverDataModel.getEmployee_ID());
                                }
                                // The next step is the pending COD check. The chain continues only
                                // from that request's response handler.
                                Get_COD_Pending();
                            } catch (Exception e) {
                                e.printStackTrace();
                                PostLoginActivity.this.AnimateForsomeTimeLogoutCODReturn();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("Invalid Username or Password");
                            PostLoginActivity.this.AnimateForsomeTimeLogoutCODReturn();
                        }
                    } else {
                        CommonUtil.showToast("Invalid Username or Password");
                        PostLoginActivity.this.AnimateForsomeTimeLogoutCODReturn();
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    err.printStackTrace();
                    PostLoginActivity.this.AnimateForsomeTimeLogoutCODReturn();
                }
            });
        }
    }

    /**
     * Sends the request on the app's shared queue, kept in requestQueue so onStop can cancel it and
     * onRestart send it again. The URL is the constant plus the driver id: driver 57 gives
     * API_GET_COD_PENDING + "57".
     */
    void Get_COD_Pending() {
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // The flag is set before the connectivity check. When offline, no request is sent and the
        // flag stays true, so onRestart tries again.
        codPending = true;
        long driverID = DataConstants.driverDataModel.getDriver_ID();
        String url = Constants.API_GET_COD_PENDING + driverID;
        if (VolleyUtil.isConnectedToNetwork()) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            codPending = false;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                DataConstants.codPendingModel = JsonUtil.fromJson(jsonObject.toString(), CODPendingModel.class);
                                // If the server asks for the app to be locked, the lock dialog is
                                // shown with the COD amount and the chain stops here. In that case
                                // the driver's choice in the dialog decides what happens next
                                // through the two listener methods.
                                if (DataConstants.codPendingModel.isLockapp()) {
                                    LockAppDialog lockAppDialog = new LockAppDialog(PostLoginActivity.this, DataConstants.codPendingModel.getCod());
                                    lockAppDialog.show(getSupportFragmentManager(), "lockappDialog");
                                } else {
                                    GetShipmentStatus();
                                }
                            } catch (Throwable t) {
                                CommonUtil.showToast("Couldn't estimate the Pending COD");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the flag on error means onRestart will not resend the request. Only
                    // a request cancelled by onStop is retried.
                    codPending = false;
                    CommonUtil.showToast(error.toString());
                }
            });
            // The tag lets onStop cancel this request without affecting others on the shared
            // queue.
            stringRequest.setTag(Constants.API_GET_COD_PENDING_TAG);
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Only the COD request is cancelled. Because a cancelled request delivers no callback,
     * codPending stays true and onRestart sends it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(Constants.API_GET_COD_PENDING_TAG);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A COD request that onStop cancelled before it was answered is sent again.
        if (codPending) {
            Get_COD_Pending();
        }
    }

    /**
     * Shows the spinner, stores the shipment status list, and then moves on to collection jobs.
     * When offline it does nothing.
     */
    public void GetShipmentStatus() {
        if (VolleyUtil.isConnectedToNetwork()) {
            ivLoading_gif.setVisibility(View.VISIBLE);
            Glide.with(PostLoginActivity.this).load(R.raw.circle).into(ivLoading_gif);
            WsInvokerSingleton.getInstance().getShipmentStatus(this, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // A response without a "data" array is reported as not found. A "data"
                            // array that cannot be mapped is reported as not stable. Either way
                            // the chain stops.
                            JSONArray jsArray = response.getJSONArray("data");
                            try {
                                Type sType = new TypeToken<ArrayList<ShipmentStatusModel>>() {
                                }.getType();
                                DataConstants.shipmentStatusModels = JsonUtil.fromJsonList(jsArray.toString(), sType);
                                PostLoginActivity.this.GetCollectionJobs();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil.showToast("shipment status not stable..");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("shipment status  not found..");
                        }
                    } else {
                        CommonUtil.showToast("no shipment status found..");
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    err.printStackTrace();
                }
            });
        }
    }

    /**
     * Requests collection jobs dated from two days ago through today. For example, on day 10 of a
     * month the start is day 8, and on day 1 the start falls in the previous month, because
     * DAY_OF_YEAR rolls across months and years.
     */
    private void GetCollectionJobs() {
        if (VolleyUtil.isConnectedToNetwork()) {
            long driver_id = DataConstants.driverDataModel.getDriver_ID();

            Date date_ = Calendar.getInstance().getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(date_);
            c.add(Calendar.DAY_OF_YEAR, -2);
            // Locale.ENGLISH keeps the digits in ASCII even after languageCheck has switched the
            // app to Arabic.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String startdate = sdf.format(c.getTime());

            date_ = Calendar.getInstance().getTime();
            c = Calendar.getInstance();
            c.setTime(date_);
            // Adding zero days leaves the calendar at the current day, so the end date is today.
            c.add(Calendar.DAY_OF_YEAR, 0);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String enddate = sdf.format(c.getTime());

            WsInvokerSingleton.getInstance().getCollectionJobs(this, 1000,
                    0, startdate, enddate,
                    driver_id, "1,2", new VolleyCallBack() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                try {
                                    JSONArray jsArray = response.getJSONArray("data");
                                    try {
                                        Type sType = new TypeToken<ArrayList<CollectionJobsModel>>() {
                                        }.getType();
                                        DataConstants.collectionJobsModels = JsonUtil.fromJsonList(jsArray.toString(), sType);
                                        PostLoginActivity.this.GetReurnJobs();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        CommonUtil.showToast("Collection jobs are not stable..");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonUtil.showToast("Collection jobs not found..");
                                }
                            } else {
                                CommonUtil.showToast("Collection jobs not found..");
                            }
                        }

                        @Override
                        public void onError(VolleyError err) {
                            CommonUtil.showToast("Server did not respond. Please try later.");
                            err.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Uses a shorter window than collection jobs: yesterday through today. The driver id is sent
     * here as a string rather than as a long.
     */
    private void GetReurnJobs() {
        if (VolleyUtil.isConnectedToNetwork()) {
            String driverID = "" + DataConstants.driverDataModel.getDriver_ID();

            Date date_ = Calendar.getInstance().getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(date_);
            c.add(Calendar.DAY_OF_YEAR, -1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String startdate = sdf.format(c.getTime());

            date_ = Calendar.getInstance().getTime();
            c = Calendar.getInstance();
            c.setTime(date_);
            c.add(Calendar.DAY_OF_YEAR, 0);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String enddate = sdf.format(c.getTime());

            WsInvokerSingleton.getInstance().getReturnJobs(this, 1000,
                    0, startdate, enddate,
                    driverID, "1,2", new VolleyCallBack() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                try {
                                    JSONArray jsArray = response.getJSONArray("data");
                                    try {
                                        Type sType = new TypeToken<ArrayList<ReturnJobsModel>>() {
                                        }.getType();
                                        DataConstants.returnJobsModels = JsonUtil.fromJsonList(jsArray.toString(), sType);
                                        PostLoginActivity.this.GetDeliveryJobsStatus();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        CommonUtil.showToast("Return jobs are not stable..");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonUtil.showToast("Return jobs not found..");
                                }
                            } else {
                                CommonUtil.showToast("Return jobs not found..");
                            }
                        }

                        @Override
                        public void onError(VolleyError err) {
                            CommonUtil.showToast("Server did not respond. Please try later.");
                            err.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Stores the delivery job statuses and then requests today's delivery jobs after a delay of
     * 5000 ms rather than right away.
     */
    public void GetDeliveryJobsStatus() {
        if (VolleyUtil.isConnectedToNetwork()) {
            WsInvokerSingleton.getInstance().getDeliveryJobsStatus(this, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray jsArray = response.getJSONArray("data");
                            try {
                                Type sType = new TypeToken<ArrayList<DeliveryJobStatusModel>>() {
                                }.getType();
                                DataConstants.deliveryJobStatusModels = JsonUtil.fromJsonList(jsArray.toString(), sType);
                                // The no-argument Handler uses the looper of the thread running
                                // this callback, which is the main thread for Volley responses.
                                // GetDeliveryJobsToday therefore also runs on the main thread,
                                // five seconds later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        PostLoginActivity.this.GetDeliveryJobsToday();
                                    }
                                }, 5000);

                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil.showToast("Jobstatus not stable..");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("Jobstatus not found..");
                        }
                    } else {
                        CommonUtil.showToast("No Jobstatus found..");
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    err.printStackTrace();
                }
            });
        }
    }

    /**
     * Reads the driver id from the driverDataModel field rather than from DataConstants; after
     * login both refer to the same object. The date sent is today's date in yyyy-MM-dd form, and
     * it is also stored in the date field.
     */
    public void GetDeliveryJobsToday() {
        if (VolleyUtil.isConnectedToNetwork()) {
            date = GetDateToday();
            long driverid = driverDataModel.getDriver_ID();
            WsInvokerSingleton.getInstance().getDeliveryJobs(this, date, driverid, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray jsArray = response.getJSONArray("data");
                            try {
                                Type sType = new TypeToken<ArrayList<DeliveryJobsModel>>() {
                                }.getType();
                                DataConstants.deliveryJobsModels = JsonUtil.fromJsonList(jsArray.toString(), sType);

                                PostLoginActivity.this.GenerateAreaList();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil.showToast("Jobs not stable..");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("Jobs not found..");
                        }
                    } else {
                        CommonUtil.showToast("No Job found..");
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    err.printStackTrace();
                }
            });
        }
    }

    /**
     * Rebuilds the area filter list from scratch each time. The localized "all" entry always comes
     * first, followed by the distinct delivery job names in the order they first appear.
     */
    private void GenerateAreaList() {
        DataConstants.jobtAreasList = new ArrayList<String>();
        DataConstants.jobtAreasList.add("" + getResources().getString(R.string.all));
        for (DeliveryJobsModel djobModel : DataConstants.deliveryJobsModels) {
            try {
                // A job with a null name passes the contains check and then throws in toString.
                // The catch skips that job, and the loop continues with the rest.
                if (!DataConstants.jobtAreasList.contains(djobModel.getName())) {
                    DataConstants.jobtAreasList.add(djobModel.getName().toString().trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is called once the list is complete. The shipment request uses the stored activity
        // context.
        GetShipmentsWithDriver(context);
    }

    /**
     * Sends employee id 0 when no driver model is set. The number of shipments returned is stored
     * as totalPickup before pickup jobs are requested.
     */
    public void GetShipmentsWithDriver(Context activity) {
        if (VolleyUtil.isConnectedToNetwork()) {
            int EmpId = 0;
            if (DataConstants.driverDataModel != null) {
                EmpId = DataConstants.driverDataModel.getEmployee_ID();
            }
            WsInvokerSingleton.getInstance().GetDriverShipments(activity, EmpId, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray jsArray = response.getJSONArray("data");
                            try {
                                Type sType = new TypeToken<ArrayList<ShipmentDetailsModel>>() {
                                }.getType();
                                DataConstants.pickedUpShipmentDetailsModels = JsonUtil.fromJsonList(jsArray.toString(), sType);
                                DataConstants.totalPickup = DataConstants.pickedUpShipmentDetailsModels.size();
                                PostLoginActivity.this.GetPickupJobs(PostLoginActivity.this.context);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil.showToast("Shipments are not stable..");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("Shipments are not found..");
                        }
                    } else {
                        CommonUtil.showToast("No Shipments..");
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    err.printStackTrace();
                }
            });
        }
    }

    /**
     * Falls back to driver id 0 when the driverDataModel field is null. It asks for the pickup
     * requests for today's date.
     */
    public void GetPickupJobs(Context activity) {
        if (VolleyUtil.isConnectedToNetwork()) {
            long driverid = 0;
            if (driverDataModel != null) {
                driverid = driverDataModel.getDriver_ID();
            }
            String date = GetDateTodayPickup();
            WsInvokerSingleton.getInstance().getPickupJobs(activity, driverid, date, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray jsArray = response.getJSONArray("data");
                            try {
                                Type sType = new TypeToken<ArrayList<PickupRequestVMmodel>>() {
                                }.getType();
                                DataConstants.pickupRequestVMmodels = JsonUtil.fromJsonList(jsArray.toString(), sType);
                                PostLoginActivity.this.UpdateTokenn();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil.showToast("Pickup Requests not stable..");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.showToast("pickup requests not found..");
                        }
                    } else {
                        CommonUtil.showToast("no pickup request..");
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    err.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns today's date as yyyy-MM-dd with ASCII digits. It also overwrites the shared
     * calendar, dateFormat and date fields.
     */
    String GetDateToday() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date = dateFormat.format(calendar.getTime());
        return date;
    }

    /**
     * Produces the same value as GetDateToday and writes the same shared fields.
     */
    String GetDateTodayPickup() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date = dateFormat.format(calendar.getTime());
        return date;
    }
    /**
     * Final step of the chain. Only a "data" value equal to the string "true" saves the token and
     * opens the main tabs. Any other value, or an error, shows a toast and leaves the user on this
     * screen, as the other steps do.
     */
    void UpdateTokenn() {
        if (VolleyUtil.isConnectedToNetwork()) {

            // Sends the current _token along with the employee id. If the Firebase task has not
            // finished yet, the empty string is sent.
            int employeid = DataConstants.driverDataModel.getEmployee_ID();
            WsInvokerSingleton.getInstance().updateToken(this, employeid, _token, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        // A null response does nothing: no toast, and the user stays on this
                        // screen.
                        if (response != null) {
                            try {
                                String data = response.getString("data");
                                // getString turns a JSON boolean true into the text "true", so
                                // both a boolean and a string reply pass this check.
                                if (data.equals("true")) {
                                    objPrefs.setToken(_token);
                                    loginn();
                                } else {
                                    CommonUtil.showToast("Token not updated..");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                CommonUtil.showToast("Token not updated..");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    err.printStackTrace();
                }
            });
        } else {
            CommonUtil.showToast("Not connected to WiFi network");
        }

    }

    /**
     * Setting the login state to true makes the next start of this activity log in again with the
     * saved credentials. Calling finish removes this screen from the back stack after
     * MainTabsActivity is started.
     */
    private void loginn() {
        objPrefs.setLoginState(true);
        startActivity(new Intent(PostLoginActivity.this, MainTabsActivity.class));
        finish();
    }

    /**
     * Shows a progress dialog while COD-return shipments are fetched for the driver. Every
     * outcome, including a missing "data" array, a mapping failure, a null response and a network
     * error, dismisses the dialog before showing a toast or moving on. When offline, no dialog is
     * shown.
     */
    public void GetShipmentsForCODReturn() {
        if (VolleyUtil.isConnectedToNetwork()) {
            MaterialDialog progressDialog = CommonUtil.getProgressDialog(context, R.string.dialog_delivery, R.string.dialog_message_wait);
            progressDialog.show();
            long driver_id = driverDataModel.getDriver_ID();
            WsInvokerSingleton.getInstance().getShipmentsforcodReturn(this, driver_id, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray jsArray = response.getJSONArray("data");
                            try {
                                Type sType = new TypeToken<ArrayList<DeliveryJobsModel>>() {
                                }.getType();
                                DataConstants.deliveryForCODreturn = JsonUtil.fromJsonList(jsArray.toString(), sType);
                                progressDialog.dismiss();
                                PostLoginActivity.this.ShowShipmentsOnView();
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                                CommonUtil.showToast("Jobs not stable..");
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            CommonUtil.showToast("Jobs not found..");
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtil.showToast("No Job found..");
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    err.printStackTrace();
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * The list opens without finishing this activity, so going back returns to this screen.
     */
    private void ShowShipmentsOnView() {
        startActivity(new Intent(PostLoginActivity.this, ShowCODreturnShipmentsActivity.class));
    }

    // Waits the given number of seconds, then returns to the login screen.
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * Holds the text returned from doInBackground. onPostExecute does not use it.
         */
        private String resp;

        /**
         * Converts the seconds in params[0] to milliseconds, so "3" sleeps for 3000 ms. A value
         * that is not a number is caught like an interruption, and onPostExecute then runs with no
         * wait.
         */
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                Thread.sleep(Integer.parseInt(params[0]) * 1000);
                resp = "Slept for " + params[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            return resp;
        }


        /**
         * Runs on the main thread once the sleep ends, whatever the result. It opens LoginActivity
         * and finishes this screen, so back does not return here.
         */
        @Override
        protected void onPostExecute(String result) {
            Intent i = new Intent(PostLoginActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

}
