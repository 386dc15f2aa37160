/*
 * Login screen for drivers. It checks that the username and password fields are filled, then calls
 * the driver-login web service through WsInvokerSingleton. On success it builds a DriverDataModel
 * from "detailD", adds employee fields from "detailE", and publishes the model in
 * DataConstants.driverDataModel. It then saves the remember-me flag, credentials and employee ID
 * in MyPreferences and opens PostLoginActivity. The language switch and languageCheck share the
 * stored language value: 1 means English and 2 means Arabic. Each login tap also disables the
 * button for five seconds through AsyncTaskRunner.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.fragments.ForgetLoginFragment;
import cyrabex.dv.ae.androidApp.model.DriverDataModel;
import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class LoginActivity extends AppCompatActivity{

    ForgetLoginFragment forgetLoginFragment;
    /**
     * These three fields are overwritten on every GetDateToday call and hold no state between
     * calls.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String date;
    CheckBox rememberMe;
    Button btnLogin;
    MyPreferences objPrefs;
    RelativeLayout loadingRel;
    TextView tvErrortext;
    TextView tvAddtoCart;
    TextView tvForgetPass;
    Context context;
    SwitchCompat languageSwitch;

    EditText etUsername;
    EditText etPassword;

    /**
     * Starts as an empty model rather than null, so GetPickupJobs can read a driver ID before any
     * login; a successful login replaces it with the parsed model.
     */
    DriverDataModel driverDataModel = new DriverDataModel();

    String _token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        objPrefs = new MyPreferences(LoginActivity.this);
        context = LoginActivity.this;
        // Resetting the flag on every creation means it is true only after GotoPostLogin runs,
        // which happens after a successful login.
        objPrefs.setLoginState(false);

        InitUI();
    }

    ImageView ivLoading_gif;

    private void InitUI() {
        loadingRel = findViewById(R.id.rl_loading);
        // The overlay stays hidden until TryLogin shows it while a request is in flight.
        loadingRel.setVisibility(View.GONE);

        ivLoading_gif = findViewById(R.id.ivLoading_gif);

        tvForgetPass = findViewById(R.id.tvForgetpass);
        tvErrortext = findViewById(R.id.tvErrortext);
        tvAddtoCart = findViewById(R.id.AddtoCart);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        rememberMe = findViewById(R.id.cbRememberMe);

        // OR-ing in the underline flag keeps the view's existing paint flags, such as
        // anti-aliasing.
        tvForgetPass.setPaintFlags(tvForgetPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvAddtoCart.setPaintFlags(tvAddtoCart.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnLogin = findViewById(R.id.btnLogin);

        languageSwitch = findViewById(R.id.lang_switch_driver);
        // Runs before the listener below is attached, so its setChecked call does not fire
        // onCheckedChanged; otherwise setLocale would restart the activity on every start.
        languageCheck();

        languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the chosen language code and applies it; setLocale then restarts this
                // activity, so the switch and text redraw in the new language.
                if(isChecked){
                    objPrefs.setLanguage(2);
                    setLocale("ar");
                } else {
                    objPrefs.setLanguage(1);
                    setLocale("en");
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling comes first so repeated taps within five seconds cannot send a second
                // request; the button comes back after the delay whether or not login succeeded.
                disableForsomeTime();
                VerifyLogin();
            }
        });
        rememberMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the checkbox into preferences at once; TryLogin writes the flag again
                // after a successful login.
                if (rememberMe.isChecked()) {
                    objPrefs.setRemMe(true);
                } else {
                    objPrefs.setRemMe(false);
                }
            }
        });
        tvForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog fragment is created on each tap.
                forgetLoginFragment = ForgetLoginFragment.newInstance();
                forgetLoginFragment.show(getSupportFragmentManager(), forgetLoginFragment.getTag());
            }
        });
        tvAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, AddShipmentCartLoginActivity.class));
            }
        });

        // Must run after the views above are found, because it fills the checkbox and text fields.
        UpdateUI();
    }

    /**
     * Switches the app resources to the given language and restarts LoginActivity so the layout
     * inflates again with the new strings. For "ar" the locale also sets right-to-left layout
     * direction. finish() removes the old instance, so Back does not return to the previous
     * language.
     */
    public void setLocale(String localeName){
        Locale locale = new Locale(localeName);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;

        // Layout direction follows the locale; the call is applied only on KitKat and newer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.setLayoutDirection(locale);
        }
        resources.updateConfiguration(config, displayMetrics);
        Intent refresh = new Intent(this, LoginActivity.class);
        startActivity(refresh);
        finish();
    }

    /**
     * Applies the stored language without restarting the activity. A value of 2 gives Arabic with
     * the switch on; any other value, including 1 or an unset default, gives English with the
     * switch off. The change reaches resources read after this point, such as the validation error
     * strings.
     */
    private void languageCheck(){
        int appLang = objPrefs.getLanguage();

        if (appLang == 2) {
            languageSwitch.setChecked(true);
            Locale locale = new Locale("ar");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = locale;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                config.setLayoutDirection(locale);
            }
            resources.updateConfiguration(config, displayMetrics);
        } else {
            languageSwitch.setChecked(false);
            Locale locale = new Locale("en");
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = locale;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                config.setLayoutDirection(locale);
            }
            resources.updateConfiguration(config, displayMetrics);
        }
    }

    /**
     * The argument is a number of seconds as text, so "5" becomes 5000 ms in doInBackground.
     */
    private void disableForsomeTime() {
        new AsyncTaskRunner().execute("5");
    }

    /**
     * Holds the login button disabled for a while. onPreExecute disables it on the UI thread,
     * doInBackground sleeps for params[0] × 1000 ms off the UI thread, and onPostExecute enables
     * it again on the UI thread. If the argument is not a number, the exception is caught, the
     * task returns at once and the button is enabled immediately.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        @Override
        protected String doInBackground(String... params) {
            // Triggers onProgressUpdate on the UI thread, where nothing is done with the text.
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                int time = Integer.parseInt(params[0]) * 1000;

                Thread.sleep(time);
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


        @Override
        protected void onPostExecute(String result) {
            // Runs after any outcome of doInBackground, including an interrupted sleep, so the
            // button is always enabled again.
            btnLogin.setEnabled(true);
        }


        @Override
        protected void onPreExecute() {

            btnLogin.setEnabled(false);
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    /**
     * Fills the form only when remember-me was saved as true; otherwise the checkbox is cleared
     * and the fields stay empty.
     */
    private void UpdateUI() {
        if (objPrefs.getRemMe() == true) {
            rememberMe.setChecked(true);
            etUsername.setText(objPrefs.getUserName().toString());
            etPassword.setText(objPrefs.getPassword());
        } else {
            rememberMe.setChecked(false);
        }
    }

    /**
     * The username is checked first. If it fails, the password is not checked, so only one field
     * shows an error at a time.
     */
    private void VerifyLogin() {
        if (!validateUserName()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
        TryLogin();
    }

    public boolean validateUserName() {
        // The username is trimmed, so a value of only spaces counts as empty. The password below
        // is not trimmed, so spaces count as input.
        if (etUsername.getText().toString().trim().isEmpty()) {
            etUsername.setError("" + getResources().getString(R.string.entrusername));
            return false;
        }
        return true;
    }

    public boolean validatePassword() {
        if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError("" + getResources().getString(R.string.entrpaswrd));
            return false;
        }
        return true;
    }

    /**
     * Does nothing, and shows no message, when there is no network. Otherwise it shows the loading
     * overlay and sends the trimmed username and the untrimmed password. Every failure path hides
     * the overlay and sets an error text. The success path leaves the overlay up until
     * GotoPostLogin.
     */
    public void TryLogin() {
        if (VolleyUtil.isConnectedToNetwork()) {
            loadingRel.setVisibility(View.VISIBLE);
            Glide.with(LoginActivity.this).load(R.raw.loadinggif).into(ivLoading_gif);
            String USERNAME = etUsername.getText().toString().trim();
            String PASSWORD = etPassword.getText().toString();

            WsInvokerSingleton.getInstance().getDriverLogin(this, USERNAME, PASSWORD, new VolleyCallBack() {

                @Override
                public void onSuccess(JSONObject response) {
                    // A null response is reported the same way as bad credentials.
                    if (response != null) {
                        JSONObject dataD;
                        JSONObject dataE = null;
                        try {
                            // A missing "detailD" or "detailE" throws here and is reported by the
                            // outer catch as invalid username or password.
                            dataD = response.getJSONObject("detailD");
                            dataE = response.getJSONObject("detailE");

                            try {
                                tvErrortext.setText("");
                                // Any failure from here through GotoPostLogin, except in the
                                // employee block, lands in the middle catch and shows "Account not
                                // stable..".
                                driverDataModel = JsonUtil.fromJson(dataD.toString(), DriverDataModel.class);

                                try {
                                    // get employee details
                                    String nameE = dataE.getString("employeeFirstName");
                                    // getString returns the text "null" for JSON nulls, so that
                                    // text is treated as missing. For example, first "Ali", middle
                                    // null and last "Khan" give "Ali Khan".
                                    if ("null".equals(nameE) || nameE.isEmpty())
                                        nameE ="";
                                    if (!"null".equals(dataE.getString("employeeMiddleName")))
                                        nameE += " " + dataE.getString("employeeMiddleName");
                                    String nameLE = dataE.getString("employeeLastName");
                                    if ("null".equals(nameLE) || nameLE.isEmpty())
                                        nameLE ="";
                                    else nameE += " " + nameLE ;

                                    driverDataModel.setDriverName(""+nameE);

                                    String Mobile = dataE.getString("mobileNo");
                                    driverDataModel.setDriverMobile(Mobile.toString());
                                    String WorkMail = dataE.getString("workEmail");
                                    driverDataModel.setWorkEmail(WorkMail.toString());
                                    String NationalityCountry = dataE.getString("nationalityCountry");
                                    driverDataModel.setNationalityCountry(NationalityCountry.toString());
                                    String WorkingCountry = dataE.getString("country");
                                    driverDataModel.setCountry(WorkingCountry.toString());
                                    String employmentStatusValue = dataE.getString("employmentStatusValue");
                                    driverDataModel.setEmploymentStatusValue(employmentStatusValue.toString());
                                    String City = dataE.getString("city");
                                    driverDataModel.setCity(City.toString());
                                } catch (Exception e) {
                                    // Any missing employee field makes the name "---", but fields
                                    // set before the failure keep their values and the login still
                                    // goes ahead.
                                    driverDataModel.setDriverName("---");
                                    e.printStackTrace();
                                }

                                // Both branches save the username and password taken from the
                                // response; only the remember flag differs. UpdateUI reads the
                                // credentials back only when the flag is true.
                                if (rememberMe.isChecked()) {
                                    objPrefs.setRemMe(true);
                                    objPrefs.setUserName(driverDataModel.getApp_Username());
                                    objPrefs.setPassword(driverDataModel.getApp_Password());
                                } else {
                                    objPrefs.setRemMe(false);
                                    objPrefs.setUserName(driverDataModel.getApp_Username());
                                    objPrefs.setPassword(driverDataModel.getApp_Password());
                                }

                                // Published in a static field so that later screens, such as
                                // MainActivity, can read the driver.
                                DataConstants.driverDataModel = driverDataModel;

                                // For example, a stored ID of 0 and a new ID of 15 save 15 and set
                                // the token to "notoken". A matching ID leaves the stored token as
                                // it is.
                                int currentEmpID = objPrefs.getEmployeeId();
                                int newEmpID = DataConstants.driverDataModel.getEmployee_ID();

                                // a different driver logged in, so the stored token no longer applies
                                if (newEmpID != currentEmpID) {
                                    objPrefs.setEmployeeId(DataConstants.driverDataModel.getEmployee_ID());
                                    objPrefs.setToken("notoken");
                                }


                                CommonUtil.showToast("Welcome  " + DataConstants.driverDataModel.getDriverName());
                                GotoPostLogin();
                            } catch (Exception e) {
                                loadingRel.setVisibility(View.GONE);
                                e.printStackTrace();
                                tvErrortext.setText("Account not stable..");
                            }
                        } catch (Exception e) {
                            loadingRel.setVisibility(View.GONE);
                            e.printStackTrace();
                            tvErrortext.setText("Invalid Username or Password");
                        }

                    } else {
                        loadingRel.setVisibility(View.GONE);
                        tvErrortext.setText("Invalid Username or Password");
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    loadingRel.setVisibility(View.GONE);
                    // Reached for network or server errors, as opposed to bad credentials in a
                    // valid response.
                    tvErrortext.setText("Server did not respond.\nCheck username password");
                    volleyError.printStackTrace();
                }
            });

        }
    }

    /**
     * Sets the login flag that onCreate cleared. finish() removes the login screen from the back
     * stack, so Back from PostLoginActivity does not return here.
     */
    void GotoPostLogin() {
        objPrefs.setLoginState(true);
        Intent intent = new Intent(LoginActivity.this, PostLoginActivity.class);
        startActivity(intent);
        loadingRel.setVisibility(View.GONE);
        finish();
    }


    private void Login() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2500);

    }

    /**
     * Formats as year-month-day with Locale.ENGLISH, so the digits stay Latin even when the app
     * runs in Arabic.
     */
    String GetDateToday() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date = dateFormat.format(calendar.getTime());
        return date;
    }

    /**
     * Requests today's pickup jobs for the current driver and stores the parsed list in
     * DataConstants.pickupRequestVMmodels. The driver ID is 0 if the model is null. Offline,
     * nothing is sent; each failure shows a different toast.
     */
    public void GetPickupJobs(Context context) {
        if (VolleyUtil.isConnectedToNetwork()) {
            long driverId = 0;
            if(driverDataModel != null){
                driverId = driverDataModel.getDriver_ID();
            }
            String todayDate = GetDateToday();

            WsInvokerSingleton.getInstance().getPickupJobs(context, driverId, todayDate, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        JSONArray data;
                        try {
                            data = response.getJSONArray("data");

                            try {
                                // The anonymous TypeToken subclass keeps the
                                // ArrayList<PickupRequestVMmodel> element type, which erasure
                                // would otherwise drop.
                                Type listType = new TypeToken<ArrayList<PickupRequestVMmodel>>() {
                                }.getType();
                                DataConstants.pickupRequestVMmodels = JsonUtil.fromJsonList(data.toString(), listType);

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
                public void onError(VolleyError volleyError) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    volleyError.printStackTrace();
                }
            });


        }
    }

    /**
     * System.exit(0) ends the whole app process instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        System.exit(0);
        super.onBackPressed();
    }
}
