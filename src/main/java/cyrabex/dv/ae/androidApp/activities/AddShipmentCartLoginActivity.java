/*
 * Logs a driver in before shipments can be added to a cart. A click on the login button first
 * locks the button for five seconds through a background task, then checks the two fields and
 * calls the driver-login web service. On success it builds a DriverDataModel from the "detailD"
 * and "detailE" objects and publishes it in DataConstants.driverDataModel. It then requests that
 * driver's pending COD, which reads the published model, so the login must finish first. The cart
 * screen opens only when the COD result does not lock the app, and the loading overlay shown
 * during the requests is hidden on each failure path.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.model.CODPendingModel;
import cyrabex.dv.ae.androidApp.model.DriverDataModel;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.Constants;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleySingleton;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

public class AddShipmentCartLoginActivity extends AppCompatActivity {

    /**
     * Holds an empty model until a login response is parsed; the object that ends up here is the
     * one published globally.
     */
    DriverDataModel driverDataModel = new DriverDataModel();
    Context context;
    EditText etUsername,etPassword;
    Button btnLogin;

    RelativeLayout loadingRel;
    ImageView ivLoading_gif;
    TextView tvErrortext;
    /**
     * Assigned on each Get_COD_Pending call rather than in onCreate.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shipments_cart);

        // The up arrow enabled here is handled in onOptionsItemSelected by closing this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));

        context = this;

        setTitle("Add shipments to cart");

        loadingRel = findViewById(R.id.rl_loading);
        // Kept hidden until a request starts; the request paths show it and their error paths hide
        // it again.
        loadingRel.setVisibility(View.GONE);
        ivLoading_gif = findViewById(R.id.ivLoading_gif);

        tvErrortext = findViewById(R.id.tvErrortext);

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is applied before validation, so even an empty-field click keeps the
                // button disabled for five seconds.
                disableForsomeTime();
                VerifyLogin();
            }
        });

    }
    private void disableForsomeTime() {
        // The "5" is read as seconds by doInBackground.
        new AsyncTaskRunner().execute("5");
    }
    // Keeps the login button disabled for the given number of seconds
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // For example, "5" becomes 5000 ms. Non-numeric input throws
                // NumberFormatException, which the generic catch below turns into the response
                // text.
                int time = Integer.parseInt(params[0])*1000;

                Thread.sleep(time);
                resp = "Slept for " + params[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            // The text is returned but onPostExecute ignores it, so the button is re-enabled
            // whether the sleep finished or failed.
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, which makes it safe to touch the
            // button here.
            btnLogin.setEnabled(true);

        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the sleep starts, so the button is disabled right away.
            btnLogin.setEnabled(false);
        }


        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    // Main Login Api
    public void TryLogin()
    {
        // When offline, no request is sent and no message is shown.
        if(VolleyUtil.isConnectedToNetwork())
        {
            loadingRel.setVisibility(View.VISIBLE);
            Glide.with(AddShipmentCartLoginActivity.this).load(R.raw.loadinggif).into(ivLoading_gif);

            String userName = etUsername.getText().toString().trim();
            // Unlike the username, the password is not trimmed, so surrounding spaces are sent as
            // typed.
            String password = etPassword.getText().toString();

            WsInvokerSingleton.getInstance().getDriverLogin(AddShipmentCartLoginActivity.this, userName, password, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject result) {

                    if(result!=null) {

                        try {

                            // Both objects are required; a missing key throws here and falls to
                            // the outer catch, which reports "Invalid Username or Password".
                            JSONObject jsonObjectD = result.getJSONObject("detailD");
                            JSONObject jsonObjectE = result.getJSONObject("detailE");
                            try {
                                tvErrortext.setText("");
                                // If parsing fails, the login stops with "Account not stable.."
                                // and the global model is left unchanged.
                                driverDataModel = JsonUtil.fromJson(jsonObjectD.toString(), DriverDataModel.class);

                            } catch (Exception e) {
                                loadingRel.setVisibility(View.GONE);
                                e.printStackTrace();
                                tvErrortext.setText("Account not stable..");
                                return;
                            }

                            try {
                                String username = "";
                                String firstname = jsonObjectE.getString("employeeFirstName");
                                String middlename = jsonObjectE.getString("employeeMiddleName");
                                String lastname = jsonObjectE.getString("employeeLastName");

                                // The literal text "null" counts as absent. For example, first
                                // "Sam", middle "null" and last "Lee" give "Sam" + "" + " Lee" =
                                // "Sam Lee".
                                if("null".equals(firstname) || "".equals(firstname)) firstname = "";
                                // The middle name is checked only for "null", not for empty, so an
                                // empty middle name still adds a leading space.
                                if("null".equals(middlename)) middlename = "";
                                else
                                    middlename =  " "+middlename ;

                                if("null".equals(lastname) || "".equals(lastname)) lastname = "";
                                else
                                    lastname = " "+lastname ;


                                username = firstname + middlename+ lastname;

                                driverDataModel.setDriverName(""+username);

                                // If any later field is missing, control jumps to the catch, which
                                // overwrites the name already set with "---" but keeps any contact
                                // fields copied before the failure.
                                String mobileNo = jsonObjectE.getString("mobileNo");
                                driverDataModel.setDriverMobile(mobileNo.toString());

                                String workEmail = jsonObjectE.getString("workEmail");
                                driverDataModel.setWorkEmail(workEmail.toString());

                                String nationalityCountry = jsonObjectE.getString("nationalityCountry");
                                driverDataModel.setNationalityCountry(nationalityCountry.toString());

                                String country = jsonObjectE.getString("country");
                                driverDataModel.setCountry(country.toString());

                                String employmentStatusValue = jsonObjectE.getString("employmentStatusValue");
                                driverDataModel.setEmploymentStatusValue(employmentStatusValue.toString());

                                String city = jsonObjectE.getString("city");
                                driverDataModel.setCity(city.toString());

                            } catch (Exception e) {
                                // A missing employee field does not stop the login; the flow
                                // continues to the COD check with the placeholder name.
                                try {
                                    driverDataModel.setDriverName("---");
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    loadingRel.setVisibility(View.GONE);
                                    e1.printStackTrace();
                                    tvErrortext.setText("Account not stable..");
                                    return;
                                }
                            }

                            try {
                                // The fresh instance is replaced at once by the parsed model. This
                                // assignment must come before Get_COD_Pending, which reads the
                                // driver ID from it.
                                DataConstants.driverDataModel = new DriverDataModel();
                                DataConstants.driverDataModel = driverDataModel;

                                Get_COD_Pending();

                            } catch (Exception e) {
                                loadingRel.setVisibility(View.GONE);
                                e.printStackTrace();
                                tvErrortext.setText("Account not stable..");
                            }
                        }
                        catch (Exception e) {
                            // Catches a missing detailD or detailE object, which is reported as
                            // bad credentials.
                            loadingRel.setVisibility(View.GONE);
                            e.printStackTrace();
                            tvErrortext.setText("Invalid Username or Password");
                        }

                    }
                    else
                    {
                        loadingRel.setVisibility(View.GONE);
                        tvErrortext.setText("Invalid Username or Password");
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    // A network or server failure leaves the fields as typed and shows a hint to
                    // recheck them.
                    loadingRel.setVisibility(View.GONE);
                    tvErrortext.setText("Server did not respond.\nCheck username password");
                    error.printStackTrace();
                }
            });
        }
    }

    void Get_COD_Pending()
    {
        // Each call sends on the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

        // The ID is appended directly to the endpoint constant; for example, ID 42 gives
        // API_GET_COD_PENDING followed by "42".
        long emp_id = DataConstants.driverDataModel.getDriver_ID();
        String url = Constants.API_GET_COD_PENDING+emp_id;

        if(VolleyUtil.isConnectedToNetwork())
        {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {

                    try {
                        JSONObject mainResults = new JSONObject(response);

                        // The parsed result is kept in DataConstants.codPendingModel, where other
                        // screens can read it.
                        DataConstants.codPendingModel = JsonUtil.fromJson(mainResults.toString(), CODPendingModel.class);

                        // isLockapp false lets the driver continue. True keeps them here and shows
                        // the pending amount from getCod in AED.
                        if( !DataConstants.codPendingModel.isLockapp())
                        {
                            GotoAddCartShipmentsScreen();
                        }
                        else
                        {
                            loadingRel.setVisibility(View.GONE);
                            tvErrortext.setText("Please clear Pending COD to Operation department : "+DataConstants.codPendingModel.getCod()+" AED");

                        }

                    } catch (Throwable tx) {
                        // Catching Throwable covers malformed JSON as well as a model that failed
                        // to parse.
                        loadingRel.setVisibility(View.GONE);
                        CommonUtil.showToast("Couldn't estimate the Pending COD");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingRel.setVisibility(View.GONE);
                    CommonUtil.showToast(error.toString());
                }
            });
            // The tag lets requests on the shared queue be cancelled as a group by this value.
            stringRequest.setTag(Constants.API_GET_COD_PENDING_TAG);
            requestQueue.add(stringRequest);
        }
    }

    private void GotoAddCartShipmentsScreen()
    {
        Intent intent = new Intent(AddShipmentCartLoginActivity.this, AddDriverCartActivity.class);
        startActivity(intent);
        // Finishing removes this login screen from the back stack, so pressing back on the cart
        // screen does not return here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The screen closes, and the item is still passed to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void VerifyLogin()
    {

        // The branches are empty because each validator sets its own field error. Checking stops
        // at the first failure, so the password error appears only once a username is entered.
        if (!validateUserName()) {
        }
        else if (!validatePassword())
        {
        }
        else
        {
            TryLogin(); // Main Login Api
        }
    }

    public boolean validateUserName() {
        String Username = etUsername.getText().toString().trim();

        // Because of the trim, a username of only spaces counts as empty.
        if (Username.isEmpty() ) {
            etUsername.setError("Enter Username");
            return false;
        }
        else {
            return true;
        }


    }

    public boolean validatePassword() {
        String Password = etPassword.getText().toString();

        // No trim is applied here, so a password of only spaces passes this check.
        if (Password.isEmpty()) {
            etPassword.setError("Enter Password");
            return false;
        } else {
            return true;
        }
    }
}
