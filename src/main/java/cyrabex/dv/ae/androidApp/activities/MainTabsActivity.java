/*
 * Runs a driver's main screen: a navigation drawer picks which job list fills the fragment
 * container under a single tab, and the tab and toolbar show that list's name and count. Job data
 * lives in static fields of DataConstants. InitTab splits DataConstants.deliveryJobsModels by
 * status into local lists, rebuilds the list fragments and drawer counts, and runs on every
 * onResume and after each reload. A refresh chain of network calls (statuses, jobs, collections,
 * returns, pickups, picked-up shipments) rewrites those static lists one step at a time, each step
 * starting the next only on success. The end-shift flow updates pending jobs one request at a
 * time, retries refused ones, then reloads; the screen also manages the tracking service, the app
 * language and the profile picture.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.ceylonlabs.imageviewpopup.ImagePopup;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryAllOrdersItemOnClickListner;
import cyrabex.dv.ae.androidApp.callbacks.DeliveryItemOnClickListner;
import cyrabex.dv.ae.androidApp.callbacks.OnDrawerItemListener;
import cyrabex.dv.ae.androidApp.callbacks.OnProfileOptionsClickListener;
import cyrabex.dv.ae.androidApp.callbacks.OnRefreshClickListener;
import cyrabex.dv.ae.androidApp.callbacks.OnShiftEndClickListener;
import cyrabex.dv.ae.androidApp.callbacks.PickupRequestRefreshListener;
import cyrabex.dv.ae.androidApp.fragments.ActiveJobsFragment;
import cyrabex.dv.ae.androidApp.fragments.AllOrdersFragment;
import cyrabex.dv.ae.androidApp.fragments.CollectedJobsFragment;
import cyrabex.dv.ae.androidApp.fragments.FinishedJobsFragment;
import cyrabex.dv.ae.androidApp.fragments.PickupJobsFragment;
import cyrabex.dv.ae.androidApp.fragments.SearchFragment;
import cyrabex.dv.ae.androidApp.fragments.ShowProfileOptionsFragment;
import cyrabex.dv.ae.androidApp.fragments.ToBeFinishedJobsFragment;
import cyrabex.dv.ae.androidApp.model.CollectionJobsModel;
import cyrabex.dv.ae.androidApp.model.DeliveryJobStatusModel;
import cyrabex.dv.ae.androidApp.model.DeliveryJobsModel;
import cyrabex.dv.ae.androidApp.model.PickupRequestVMmodel;
import cyrabex.dv.ae.androidApp.model.ReturnJobsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentDetailsModel;
import cyrabex.dv.ae.androidApp.model.ShipmentStatusModel;
import cyrabex.dv.ae.androidApp.tracking.TrackerActivity;
import cyrabex.dv.ae.androidApp.tracking.TrackerService;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.Dialogs.EndShiftDialog;
import cyrabex.dv.ae.androidApp.utils.Dialogs.ExitDialog;
import cyrabex.dv.ae.androidApp.utils.JsonUtil;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.VolleyCallBack;
import cyrabex.dv.ae.androidApp.utils.VolleyUtil;
import cyrabex.dv.ae.androidApp.utils.WsInvokerSingleton;

/**
 * Implements drawer, list-item, shift-end, profile-option, pickup-refresh and refresh-all
 * callbacks, so the fragments and dialogs built here with `this` call back into this activity.
 * Views and counters are plain fields filled in onCreate, InitUI and InitTab, so most methods
 * assume those have already run.
 */
public class MainTabsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DeliveryItemOnClickListner, OnDrawerItemListener,DeliveryAllOrdersItemOnClickListner,View.OnClickListener,  OnShiftEndClickListener, OnProfileOptionsClickListener, PickupRequestRefreshListener,OnRefreshClickListener {
    TabLayout tabLayout;
    CoordinatorLayout coordinator;
    Context context;
    Dialog myDialog;
    TextView successText;
    RelativeLayout relProgress;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String date;
    DrawerLayout mDrawerLayout;
    CircleImageView profileImage;
    ImageView ivheaderProfileview;

    TextView tvToolbarTitle;
    TextView tvHeaderTitleValue;
    Menu menu;
    MaterialDialog mdialog;
    ImageView ivheaderLogoutView;

    /**
     * Chooses what InitTab shows in tab 0: 0 the all-orders fragment, -1 or 1 ActiveJobsFragment,
     * 2 ToBeFinishedJobsFragment, 3 FinishedJobsFragment, 4 CollectedJobsFragment, 5
     * PickupJobsFragment. AddTabs sets it to 1 and the drawer handlers set it, so a rebuild after
     * onResume or a reload keeps the list the driver last picked.
     */
    int currentTab = -1;
    /**
     * Absolute path of the file createFile prepares for the camera to write into; onActivityResult
     * reads the photo back from this path when the camera returns no data Uri. Starts as an empty
     * string.
     */
    String mCameraFileName = "";
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery pick.
     */
    int CAMERA = 22;
    int PICK_FROM_FILE = 11;
    /**
     * Folder for profile pictures, set by UseCameraOption and by the gallery branch of
     * onActivityResult; createFile and the saved copies both use it, so it must be set before
     * either runs.
     */
    File profileDirectory;
    private MenuItem langMenu;
    SwitchCompat languageSwitch;
    /**
     * Request code used by checkLocationPermission. onRequestPermissionsResult acts on this code
     * only; the requests sent with 102 and 1 reach only the super call.
     */
    private static final int PERMISSIONS_REQUEST = 123;
    /**
     * Static, so every instance of this activity shares it, including the one setLocale starts.
     * onDestroy reads it to decide whether the login state is saved as true or false.
     */
    public static boolean isNotified;
    /**
     * Set by setLocale just before it finishes this instance, so that onDestroy leaves the
     * tracking service running for the new instance.
     */
    boolean localeChanged;
    private Snackbar mSnackbarPermissions;
    private Snackbar mSnackbarGps;
    /**
     * End-shift progress state. steps is 100 divided by the number of pending jobs and remaining
     * is what that division leaves over; value gains steps for each accepted update and remaining
     * once at the end. With 7 jobs, steps = 14 and remaining = 2, so 7 × 14 + 2 = 100.
     */
    float value = 0;
    int steps = 0;
    int remaining = 0;
    int total = 0;
    /**
     * Count of accepted updates shown in the overlay text; total is the job count of the first
     * pass, and passSize is the job count of the current pass, used by AfterEndShift to detect a
     * pass where nothing went through.
     */
    int iterations = 0;
    int passSize = 0;
    /**
     * Filled from the launching intent in onCreate: with no extras the flag is true and a fixed
     * text is stored, otherwise the "msg" extra is kept.
     */
    String allmsg = "";
    boolean isNotificationRead = false;
    /**
     * Lists rebuilt by InitTab from DataConstants.deliveryJobsModels; the toolbar sort menu and
     * the drawer pass them to new fragments.
     */
    List<DeliveryJobsModel> active = new ArrayList<>();
    List<DeliveryJobsModel> finsihed = new ArrayList<>();
    List<DeliveryJobsModel> tobefinsihed = new ArrayList<>();
    List<DeliveryJobsModel> allorders = new ArrayList<>();
    ActiveJobsFragment activeJobsFragment;
    CollectedJobsFragment collectedJobsFragment;
    AllOrdersFragment allOrdersFragment;
    ToBeFinishedJobsFragment toBeFinishedJobsFragment;
    FinishedJobsFragment finishedJobsFragment;
    PickupJobsFragment pickupJobsFragment;
    SearchFragment searchFragment;

    /**
     * End-shift queues: toUpdateList holds jobs not yet sent in this pass and is emptied from its
     * end; notUpdatedList collects jobs the server refused or that failed, to be sent again in the
     * next pass.
     */
    List<DeliveryJobsModel> notUpdatedList =new ArrayList<>();
    List<DeliveryJobsModel> toUpdateList =new ArrayList<>();
    ShowProfileOptionsFragment showProfileOptionsFragment;
    MyPreferences objPrefs;

    NavigationView navigationView;
    Toolbar mToolBar;
    ImageView scan;
    ImageView search;
    ImagePopup imagePopup ;

    /**
     * Sets up the toolbar, drawer and navigation listener before the login check, then (only with
     * a login and driver data) checks permissions, reads notification extras, wires the language
     * switch, builds the tab and header, and checks tracking. InitTab is not called here; it runs
     * from onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_test);

        mToolBar = findViewById(R.id.toolbar_);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);

        // The toggle links the drawer to the toolbar's navigation icon; syncState sets the icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolBar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        context = this;

        // Preferences are needed first, since the login state check below reads them.
        objPrefs = new MyPreferences(MainTabsActivity.this);
        // Without a login, or without the driver's data (a new process, as when a notification
        // opens this screen after the app was closed), the start-up chain runs first and the rest
        // of onCreate is skipped.
        if (!objPrefs.getLoginState() || DataConstants.driverDataModel == null){
            Intent intent = new Intent(MainTabsActivity.this,PostLoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // The general permission check runs only above SDK 21; its request uses code 102, which
        // onRequestPermissionsResult leaves to super.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            }
        }
        // Either starts the tracking service (when location and storage permissions are held and
        // GPS is on) or asks for those permissions.
        checkLocationPermission();
        Bundle extras = getIntent().getExtras();
        // Any extras at all count as a notification launch, even when "msg" is absent, in which
        // case allmsg becomes null.
        if (extras == null) {
            isNotificationRead = true;
            allmsg = "no msg for driver";
        } else {
            isNotificationRead = false;
            allmsg = extras.getString("msg");
            isNotified = true;
        }
        // The fifth drawer item must carry a SwitchCompat as its action view, or the cast below
        // throws ClassCastException.
        langMenu = navigationView.getMenu().getItem(4);
        languageSwitch = (SwitchCompat) langMenu.getActionView();

        // languageCheck runs before the listener is set, so its setChecked call does not fire the
        // listener; with the listener in place first, setChecked would call setLocale, which
        // restarts the activity, and the new instance would do the same again.
        languageCheck();
        languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // Checked stores 2 and switches to Arabic, unchecked stores 1 and English; both go
                // through setLocale, which restarts this screen.
                if (b) {
                    objPrefs.setLanguage(2);
                    setLocale("ar");
                    langMenu.setTitle(R.string.lang_ar);
                } else {
                    objPrefs.setLanguage(1);
                    setLocale("en");
                    langMenu.setTitle(R.string.lang_en);
                }
            }
        });

        // AddTabs must run before InitUI and before InitTab in onResume, because they fetch tab 0
        // through tabLayout.
        StartActivity();
        // Calls checkLocationPermission once more when the tracking service is not running; with
        // permissions and GPS in place that starts it.
        LiveTrackingService();

    }

    /**
     * Changes the locale of the app resources and restarts this screen so the layout and strings
     * load again in the new language. localeChanged keeps onDestroy of this instance from stopping
     * the tracking service, and the new instance runs onCreate from the start.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;

        // Setting the layout direction from the locale turns an RTL locale such as Arabic into a
        // right-to-left layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            conf.setLayoutDirection(myLocale);
        }

        res.updateConfiguration(conf, dm);
        localeChanged = true;
        Intent refresh = new Intent(this, MainTabsActivity.class);
        startActivity(refresh);
        finish();
    }

    // Applies the saved language without restarting the activity
    private void languageCheck() {
        // A stored 2 means Arabic and any other value means English. Unlike setLocale this only
        // updates the resource configuration and the switch, with no restart, since it runs during
        // onCreate.
        if (objPrefs.getLanguage() == 2) {
            languageSwitch.setChecked(true);
            langMenu.setTitle(R.string.lang_ar);
            Locale myLocale = new Locale("ar");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                conf.setLayoutDirection(myLocale);
            }
            res.updateConfiguration(conf, dm);
        } else {
            languageSwitch.setChecked(false);
            langMenu.setTitle(R.string.lang_en);
            Locale myLocale = new Locale("en");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                conf.setLayoutDirection(myLocale);
            }
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Skips the permission and GPS checks when TrackerService already shows in the running
     * services list.
     */
    private void LiveTrackingService() {
        if (!isServiceRunning(TrackerService.class)) {
            checkLocationPermission();
        }
    }

    /**
     * Builds the single tab and then the header, toolbar and dialogs; the order matters because
     * InitUI's sort menu handler uses tab 0.
     */
    void  StartActivity(){
        AddTabs();
        InitUI();

    }
    /**
     * Returns true only when every listed permission is granted. From SDK 33 READ_MEDIA_IMAGES
     * takes the place of both storage permissions; INTERNET and ACCESS_NETWORK_STATE are
     * install-time permissions and count as granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            int resultInternet = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
            int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int resultNet = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
            int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);

            return resultInternet == PackageManager.PERMISSION_GRANTED && resultNet == PackageManager.PERMISSION_GRANTED &&
                    resultCamera == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;


        }else {
            int resultInternet = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
            int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int resultNet = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            return resultInternet == PackageManager.PERMISSION_GRANTED && resultNet == PackageManager.PERMISSION_GRANTED &&
                    resultCamera == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;

        }


    }

    /**
     * Asks for the storage permissions of both SDK ranges and READ_MEDIA_IMAGES in one dialog,
     * under request code 102.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(MainTabsActivity.this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES}, 102);
    }
    /**
     * Built once when the class loads: fine location plus READ_MEDIA_IMAGES from SDK 33, or
     * WRITE_EXTERNAL_STORAGE before it, the same pair that checkLocationPermission tests.
     */
    private static String[] PERMISSIONS_REQUIRED = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    /**
     * For PERMISSIONS_REQUEST only, looks for the fine-location entry in the results: a denial
     * shows an indefinite snackbar that opens the app settings, a grant removes that snackbar and
     * calls checkGpsEnabled, which can start tracking. The storage entry in the same result is not
     * read here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PERMISSIONS_REQUEST:{
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // The request for the fine location permission.
                        // Check if the permission has been granted.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            reportPermissionsError();
                        } else {
                            resolvePermissionsError();
                            checkGpsEnabled();
                        }
                    }
                }
                return;
            }
        }
    }
    /**
     * Fills the drawer header with the driver name, mobile and today's date, loads the saved
     * profile picture, and wires the toolbar icons, sort menu, header buttons and image popup. It
     * reads DataConstants.driverDataModel directly, which the login check in onCreate guarantees
     * is set.
     */
    private void InitUI() {

        View header_view = navigationView.getHeaderView(0);
        profileImage = header_view.findViewById(R.id.nav_header_imageView);
        ivheaderProfileview = header_view.findViewById(R.id.ivheaderProfileview);
        ivheaderLogoutView = header_view.findViewById(R.id.ivheaderLogoutView);
        TextView nav_name = header_view.findViewById(R.id.nav_header_textView);
        TextView nav_mobile = header_view.findViewById(R.id.nav_header_textView_mobile);
        TextView nav_date = header_view.findViewById(R.id.nav_item_date_header);

        // Concatenating with "" turns a null name or mobile into the text "null" rather than
        // throwing.
        nav_name.setText("" + DataConstants.driverDataModel.getDriverName());
        nav_mobile.setText("" + DataConstants.driverDataModel.getDriverMobile());
        nav_date.setText(GetDateToday());
        // Set on every start of the screen, so onDestroy saves the login state as true unless the
        // logout button has cleared the flag since.
        isNotified = true;

        // The picture is loaded only when a path is saved and the file still exists; any failure
        // while reading it is logged and the default image stays.
        if (!objPrefs.getProfilePicPath().equals("")){

            try {
                String imagePath = objPrefs.getProfilePicPath();

                File imageFile = new File(imagePath);

                if (imageFile.exists()) {
                    // Decode the file into a bitmap
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                    profileImage.setImageBitmap(bitmap);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        menu = navigationView.getMenu();

        this.scan = findViewById(R.id.ivScanCamera);
        this.search = findViewById(R.id.ivFind);
        this.scan.setOnClickListener(this);
        this.search.setOnClickListener(this);

        // Scan and search start hidden and only the all-orders drawer item shows them.
        scan.setVisibility(View.GONE);
        search.setVisibility(View.GONE);

        this.tvToolbarTitle  = findViewById(R.id.tvHeaderTitle);
        this.tvHeaderTitleValue = findViewById(R.id.tvHeaderTitleValue);
        tvToolbarTitle.setText(""+getResources().getString(R.string.jbstody));

        myDialog = new Dialog(this);
        relProgress = findViewById(R.id.relProgress);
        successText = findViewById(R.id.success_text_view);
        coordinator = findViewById(R.id.coordinator);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });
        ivheaderProfileview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTabsActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        // The popup shows the drawer picture full screen on a black background when ViewPicture is
        // chosen.
        imagePopup = new ImagePopup(this);
        imagePopup.setWindowHeight(900);
        imagePopup.setWindowWidth(900);
        imagePopup.setBackgroundColor(Color.BLACK);  // Optional
        imagePopup.setFullScreen(true); // Optional
        imagePopup.setHideCloseIcon(false);  // Optional
        imagePopup.setImageOnClickClose(false);  // Optional

        // Sort items exist only after the all-orders drawer item inflates its menu. Each item
        // stores an index 0 to 3 in DataConstants.currentTab_constant, builds a new
        // AllOrdersFragment from the matching list (all, finsihed, tobefinsihed or active) and
        // passes "" as the count, which hides the header count.
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_sort_by_all) {
                    item.setChecked(true);
                    DataConstants.currentTab_constant = 0;
                    allOrdersFragment = new AllOrdersFragment(allorders, context, DataConstants.currentTab_constant);
                    ReplaceFragment(allOrdersFragment);

                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    View customView = tab.getCustomView();

                    updateTab(customView, "" + getResources().getString(R.string.vieworders), "");

                } else if (item.getItemId() == R.id.menu_sort_by_delivered) {
                    item.setChecked(true);
                    DataConstants.currentTab_constant = 1;
                    allOrdersFragment = new AllOrdersFragment(finsihed, context, DataConstants.currentTab_constant);
                    ReplaceFragment(allOrdersFragment);

                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    View customView = tab.getCustomView();

                    updateTab(customView, "" + getResources().getString(R.string.vieworders), "");

                } else if (item.getItemId() == R.id.menu_sort_by_attempted) {
                    item.setChecked(true);
                    DataConstants.currentTab_constant = 2;

                    allOrdersFragment = new AllOrdersFragment(tobefinsihed, context, DataConstants.currentTab_constant);
                    ReplaceFragment(allOrdersFragment);

                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    View customView = tab.getCustomView();

                    updateTab(customView, "" + getResources().getString(R.string.vieworders), "");
                } else if (item.getItemId() == R.id.menu_sort_by_assigned) {
                    item.setChecked(true);
                    DataConstants.currentTab_constant = 3;

                    allOrdersFragment = new AllOrdersFragment(active, context, DataConstants.currentTab_constant);
                    ReplaceFragment(allOrdersFragment);

                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    View customView = tab.getCustomView();

                    updateTab(customView, "" + getResources().getString(R.string.vieworders), "");
                }

                return true;
            }
        });
        // Logout clears the saved login state, tells the user and opens PostLoginActivity;
        // finishing this screen runs onDestroy, which stops tracking and, with isNotified false,
        // saves the login state as false.
        ivheaderLogoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showToast(""+getResources().getString(R.string.goingout));
                objPrefs.setLoginState(false);
                // onDestroy keeps the login state only while isNotified is set
                isNotified = false;
                Intent intent = new Intent(MainTabsActivity.this, PostLoginActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }
    /**
     * isStoragePermissionGranted may open a permission request and return false; the options sheet
     * then opens only when the driver taps the picture again after granting.
     */
    private void showOptions() {
        if (isStoragePermissionGranted()){
            showProfileOptionsFragment = new ShowProfileOptionsFragment(MainTabsActivity.this);
            showProfileOptionsFragment.show(getSupportFragmentManager(),showProfileOptionsFragment.getTag());
        }
    }

    /**
     * Day-month-year text for the drawer header. Locale.ENGLISH keeps the digits in the Latin form
     * while the app runs in Arabic. It writes the shared calendar, dateFormat and date fields as
     * it goes.
     */
    String GetDateToday() {
        calendar = Calendar.getInstance();
        {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            date = dateFormat.format(calendar.getTime());
        }

        return date;
    }

    /**
     * Year-month-day text of today for the job requests, again with Locale.ENGLISH so the server
     * always gets Latin digits.
     */
    String GetDateTodayAPI() {
        calendar = Calendar.getInstance();
        {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date = dateFormat.format(calendar.getTime());
        }

        return date;
    }
    /**
     * Gives the same year-month-day text as GetDateTodayAPI, for the pickup request.
     */
    String GetDateTodayAPIPickup() {



        calendar = Calendar.getInstance();
        {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date = dateFormat.format(calendar.getTime());
        }

        return date;
    }

    /**
     * Only one tab is added and every list is shown through it, so drawer choices change the
     * contents and title of tab 0 rather than switching tabs.
     */
    void AddTabs() {
        tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.custom_tabs_layout_active));
        currentTab = 1;
    }

    /**
     * Splits DataConstants.deliveryJobsModels into new lists: job status 1 or 2 into active,
     * status 3 with tracking status 5 into finsihed, other status 3 jobs into tobefinsihed; jobs
     * of any other status appear only in allorders. Fresh lists each call mean fragments built
     * earlier keep the old lists, so every fragment is rebuilt below.
     */
    private void InitTab() {
        active = new ArrayList<>();
        finsihed = new ArrayList<>();
        tobefinsihed = new ArrayList<>();
        allorders = new ArrayList<>();
        for (int n = 0; n < DataConstants.deliveryJobsModels.size(); n++) {
            if (DataConstants.deliveryJobsModels.get(n).getShipmentDeliveryJobStatusID() == 1) {
                active.add(DataConstants.deliveryJobsModels.get(n));
            } else if (DataConstants.deliveryJobsModels.get(n).getShipmentDeliveryJobStatusID() == 2) {
                active.add(DataConstants.deliveryJobsModels.get(n));

            } else if (DataConstants.deliveryJobsModels.get(n).getShipmentDeliveryJobStatusID() == 3) {
                if(DataConstants.deliveryJobsModels.get(n).getTrackingStatusID()==5)
                {
                    finsihed.add(DataConstants.deliveryJobsModels.get(n));

                }
                else
                {
                    tobefinsihed.add(DataConstants.deliveryJobsModels.get(n));

                }
            }
        }
        // allorders refers to the same list object as DataConstants.deliveryJobsModels, not a
        // copy, so a later reload that assigns a new static list is seen only after the next
        // InitTab.
        allorders = DataConstants.deliveryJobsModels;

        allOrdersFragment = new AllOrdersFragment(allorders, this, 0);
        activeJobsFragment = new ActiveJobsFragment(active, this, this);
        toBeFinishedJobsFragment = new ToBeFinishedJobsFragment(tobefinsihed, this);
        finishedJobsFragment = new FinishedJobsFragment(finsihed, this);
        collectedJobsFragment = new CollectedJobsFragment(context);
        pickupJobsFragment = new PickupJobsFragment(this,DataConstants.pickupRequestVMmodels,this);

        // Shows the list chosen by currentTab again, with its title and count on tab 0 and in the
        // toolbar. A value outside 0 to 5 leaves the container as it was.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        View customView = tab.getCustomView();
        if (currentTab == 0) {
            // The rebuilt view lists all orders, so the ticked sort says so too.
            mToolBar.getMenu().findItem(R.id.menu_sort_by_all).setChecked(true);
            ReplaceFragment(allOrdersFragment);

            updateTab(customView, "" + getResources().getString(R.string.vieworders), "" + allorders.size());
        } else if (currentTab == -1 || currentTab == 1) {
            ReplaceFragment(activeJobsFragment);

            updateTab(customView, "" + getResources().getString(R.string.assignd), "" + active.size());
        } else if (currentTab == 2) {
            ReplaceFragment(toBeFinishedJobsFragment);

            updateTab(customView, "" + getResources().getString(R.string.atmptd), "" + tobefinsihed.size());
        } else if (currentTab == 3) {
            ReplaceFragment(finishedJobsFragment);

            updateTab(customView, "" + getResources().getString(R.string.dlivrd), "" + finsihed.size());
        } else if (currentTab == 4) {
            ReplaceFragment(collectedJobsFragment);

            updateTab(customView, "" + getResources().getString(R.string.clshipments), "" + DataConstants.pickedUpShipmentDetailsModels.size());
        }else if (currentTab == 5) {
            ReplaceFragment(pickupJobsFragment);

            updateTab(customView, "" + getResources().getString(R.string.pkreq), "" + DataConstants.pickupRequestVMmodels.size());
        }


        // Maps selected tab positions 0 to 2 to fragments; with the single tab from AddTabs only
        // position 0 can occur, which shows ActiveJobsFragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    ReplaceFragment(activeJobsFragment);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    ReplaceFragment(toBeFinishedJobsFragment);
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    ReplaceFragment(finishedJobsFragment);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        UpdateMenuItems();

    }

    /**
     * Writes the title and count into the tab's custom view and the toolbar. An empty status hides
     * the toolbar count, so callers pass "" for views without a number, and the view must come
     * from the custom layout with both text ids.
     */
    void updateTab(View v, String title, String status) {
        TextView tvTabValueActive = v.findViewById(R.id.tvTabValueActive);
        TextView tvTabTitleView = v.findViewById(R.id.tvTabTitleView);

        tvTabTitleView.setText(title);
        tvTabValueActive.setText(status);
        tvToolbarTitle.setText(title);
        if (status.equals("")){
            tvHeaderTitleValue.setVisibility(View.GONE);
        }else {
            tvHeaderTitleValue.setVisibility(View.VISIBLE);
            tvHeaderTitleValue.setText(status);
        }

    }

    /**
     * Writes a count after each drawer label, using spaces to push the number away from the label.
     * Assigned counts status 1 and 2 jobs and delivered counts status 3 jobs with tracking status
     * 5, both taken from DataConstants; attempted uses tobefinsihed, so InitTab must fill that
     * list first. The cash item shows cost of goods of delivered jobs plus collectables of pickups
     * with pickup status 3 or 4.
     */
    private void UpdateMenuItems() {
        MenuItem tools= menu.findItem(R.id.nav_all_orders);
        String allTitle = getResources().getString(R.string.allordrs)+"          "+DataConstants.deliveryJobsModels.size();
        tools.setTitle(""+allTitle);
        List<DeliveryJobsModel> createdJobs = new ArrayList<>();
        List<DeliveryJobsModel> startedJobs = new ArrayList<>();
        List<DeliveryJobsModel> finishedJobs = new ArrayList<>();
        if (DataConstants.deliveryJobsModels.size()!=0)
        {
            for (DeliveryJobsModel job : DataConstants.deliveryJobsModels) {
                if (job.getShipmentDeliveryJobStatusID() == 1) {
                    createdJobs.add(job);
                } else if (job.getShipmentDeliveryJobStatusID() == 2) {
                    startedJobs.add(job);
                } else if (job.getShipmentDeliveryJobStatusID() == 3) {
                    if(job.getTrackingStatusID()==5){
                        finishedJobs.add(job);
                    }
                }
            }
        }
        MenuItem tools2= menu.findItem(R.id.nav_item_CreatedJobs);
        int assigned = createdJobs.size() + startedJobs.size();
        tools2.setTitle(getResources().getString(R.string.assignd)+"               " +assigned);
        MenuItem tools3= menu.findItem(R.id.nav_item_StartedJobs);
        tools3.setTitle(getResources().getString(R.string.atmptd)+"             "+tobefinsihed.size());
        MenuItem tools4= menu.findItem(R.id.nav_item_FinishedJobs);
        tools4.setTitle(getResources().getString(R.string.dlivrd)+"               "+finishedJobs.size());
        MenuItem tools5= menu.findItem(R.id.nav_item_CollectedAfterScan);
        tools5.setTitle(getResources().getString(R.string.clolctd)+"                 "+DataConstants.totalPickup);
        MenuItem tools6= menu.findItem(R.id.nav_item_CollectionJob);
        tools6.setTitle(getResources().getString(R.string.clolctdjobs)+"        "+DataConstants.collectionJobsModels.size());
        MenuItem tools7= menu.findItem(R.id.nav_item_ReturnJob);
        tools7.setTitle(getResources().getString(R.string.returnordrs)+"         "+DataConstants.returnJobsModels.size());
        MenuItem tools8= menu.findItem(R.id.nav_item_PickupRequests);
        tools8.setTitle(getResources().getString(R.string.pkreq)+"      "+DataConstants.pickupRequestVMmodels.size());

        MenuItem tools10= menu.findItem(R.id.nav_item_cash);
        double totCollected=0.0;
        // Every job in finishedJobs already has tracking status 5, so each one's cost of goods is
        // summed. Jobs costing 10.25 and 5 give 15.25.
        for (int i = 0; i < finishedJobs.size(); i++) {
            if (finishedJobs.get(i).getTrackingStatusID() == 5) {
                totCollected = (totCollected + finishedJobs.get(i).getCostOfGoods());
            }
        }
        double tot =   round(totCollected,2);
        tools10.setTitle(getResources().getString(R.string.cashcolctd)+"         "+tot);

        double totColectables=0;
        for (int i = 0; i < DataConstants.pickupRequestVMmodels.size(); i++) {
            if (DataConstants.pickupRequestVMmodels.get(i).getPickup().getShipmentStatusPickupID() == 3
                    || DataConstants.pickupRequestVMmodels.get(i).getPickup().getShipmentStatusPickupID() == 4) {
                try{

                   // Any exception while reading a pickup's collectables adds nothing, so one bad
                   // record does not stop the total.
                   totColectables = totColectables + DataConstants.pickupRequestVMmodels.get(i).getCollectables();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    totColectables=totColectables+0;
                }
            }
        }
        // Each part is rounded to two places before adding, and the sum is not rounded again; this
        // second title replaces the one set above.
        double totGrand = tot+round(totColectables,2);

        tools10.setTitle(getResources().getString(R.string.cashcolctd)+"        "+totGrand);

    }

    /**
     * Rounds half up through BigDecimal and throws IllegalArgumentException for negative places.
     * new BigDecimal(double) keeps the exact binary value, so 2.675, held as 2.67499..., rounds to
     * 2.67 rather than 2.68.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Registered for the local "status" action in onResume and removed in onPause; its onReceive
     * has no body.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * InitTab runs on every resume so counts and lists pick up changes other screens made to the
     * DataConstants lists. The isPickedup flag is cleared before the picked-up shipments are
     * reloaded, so the reload happens once per setting of the flag.
     */
    @Override
    public void onResume() {
        super.onResume();

        InitTab();
        LiveTrackingService();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("status"));

        if (DataConstants.isPickedup) {
            DataConstants.isPickedup = false;
            GetShipmentsWithDriver(context);
        }

    }





    /**
     * Back closes an open drawer first; otherwise it shows ExitDialog instead of calling super, so
     * back never finishes this screen directly.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
                ExitDialog exitDialog = new ExitDialog();
                exitDialog.show(getSupportFragmentManager(), "exitDialog");
        }
    }

    /**
     * Returning true marks the item as selected in the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        onDrawerItemClick(item.getItemId());
        return true;
    }

    /**
     * Sends the tapped job to AllOrdersDetailsActivity as a Serializable extra under
     * "shipment_detail", the same key onDeliveryItemClick uses.
     */
    @Override
    public void onDeliveryItemClickAllOrdersDetails(DeliveryJobsModel deliveryJobsModel) {
        Intent intent = new Intent(context, AllOrdersDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shipment_detail", deliveryJobsModel);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    //Goto Different Fragment
    private void ReplaceFragment(Fragment fragment) {
        // commit() runs the replacement later on the main thread and throws IllegalStateException
        // once the activity state is saved, so this must run while the activity is active;
        // InitTab, which network callbacks call, goes through here.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Opens DeliveryJobDetailsActivity with the tapped job under "shipment_detail".
     */
    @Override
    public void onDeliveryItemClick(DeliveryJobsModel deliveryJobsModel) {
        Intent intent = new Intent(this, DeliveryJobDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shipment_detail", deliveryJobsModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Drawer list items select tab 0, set the scan and search icons, store currentTab so InitTab
     * rebuilds the same view, clear the toolbar menu, and show the list with its title and count.
     * The other items open activities or dialogs after the permission checks they need.
     */
    @Override
    public void onDrawerItemClick(int itemId) {

        mDrawerLayout.closeDrawer(GravityCompat.START);

        // itemId is a menu item id, not an index; onNavigationItemSelected passes
        // item.getItemId().
        switch (itemId) {

            case R.id.nav_all_orders:
                TabLayout.Tab tab2 = tabLayout.getTabAt(0);
                View customView2 = tab2.getCustomView();
                tab2.select();

                scan.setVisibility(View.VISIBLE);
                search.setVisibility(View.VISIBLE);

                // Only this case inflates the sort menu and shows scan and search; the new
                // fragment uses sort index 0 whatever DataConstants.currentTab_constant holds.
                allOrdersFragment = new AllOrdersFragment(allorders, this, 0);
                currentTab = 0;
                mToolBar.getMenu().clear();
                mToolBar.inflateMenu(R.menu.activity_main_allorders_menu);
                ReplaceFragment(allOrdersFragment);
                updateTab(customView2, "" + getResources().getString(R.string.vieworders), "");

                break;
            case R.id.nav_item_CreatedJobs:
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                View customView = tab.getCustomView();
                tab.select();
                scan.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                currentTab = 1;
                mToolBar.getMenu().clear();
                ReplaceFragment(activeJobsFragment);
                updateTab(customView, "" + getResources().getString(R.string.assignd), "" + active.size());
                break;
            case R.id.nav_item_PickupRequests:
                TabLayout.Tab tab8 = tabLayout.getTabAt(0);
                View customView8 = tab8.getCustomView();
                // Pickup, attempted, delivered and collected fragments are rebuilt here from the
                // current lists, while the assigned case reuses the fragment InitTab last built.
                pickupJobsFragment = new PickupJobsFragment(this,DataConstants.pickupRequestVMmodels,this);
                tab8.select();
                scan.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                currentTab = 5;
                mToolBar.getMenu().clear();
                ReplaceFragment(pickupJobsFragment);
                updateTab(customView8, "" + getResources().getString(R.string.pkreq), "" + DataConstants.pickupRequestVMmodels.size());
                break;


            case R.id.nav_item_StartedJobs:
                TabLayout.Tab tab3 = tabLayout.getTabAt(0);
                View customView3 = tab3.getCustomView();
                toBeFinishedJobsFragment = new ToBeFinishedJobsFragment(tobefinsihed, this);

                tab3.select();
                scan.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                currentTab = 2;
                mToolBar.getMenu().clear();
                ReplaceFragment(toBeFinishedJobsFragment);
                updateTab(customView3, "" + getResources().getString(R.string.atmptd), "" + tobefinsihed.size());
                break;
            case R.id.nav_item_FinishedJobs:
                TabLayout.Tab tab4 = tabLayout.getTabAt(0);
                View customView4 = tab4.getCustomView();
                finishedJobsFragment = new FinishedJobsFragment(finsihed, this);

                tab4.select();
                scan.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                currentTab = 3;
                mToolBar.getMenu().clear();
                ReplaceFragment(finishedJobsFragment);
                updateTab(customView4, "" + getResources().getString(R.string.dlivrd), "" + finsihed.size());
                break;
            case R.id.nav_item_CollectedAfterScan:
                TabLayout.Tab tab5 = tabLayout.getTabAt(0);
                View customView5 = tab5.getCustomView();
                collectedJobsFragment = new CollectedJobsFragment(context);

                tab5.select();
                scan.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                currentTab = 4;
                mToolBar.getMenu().clear();
                ReplaceFragment(collectedJobsFragment);
                updateTab(customView5, "" + getResources().getString(R.string.colctdshipmts), "" + DataConstants.pickedUpShipmentDetailsModels.size());
                break;
            // Opens the scanner with "scan_to_deliver" set to 1 only when all general permissions
            // and the camera and storage permissions are held and the SDK is above 21; otherwise a
            // permission request is shown and the driver chooses the item again.
            case R.id.nav_item_Scantodeliver:
                checkLocationPermission();
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (!checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    } else {
                        if (isStoragePermissionGranted()) {
                            Intent intent = new Intent(getApplicationContext(), BarcodeScanActivity.class);
                            Bundle bnd = new Bundle();
                            bnd.putInt("scan_to_deliver", 1);
                            intent.putExtras(bnd);
                            startActivity(intent);
                        }
                    }
                }

                break;
            // Same checks as scan to deliver, but the scanner gets "quick_delivery" set to 1
            // instead.
            case R.id.nav_item_QuickDelivery:
                checkLocationPermission();
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (!checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    } else {
                        if (isStoragePermissionGranted()) {
                            Intent intent = new Intent(getApplicationContext(), BarcodeScanActivity.class);
                            Bundle bnd = new Bundle();
                            bnd.putInt("quick_delivery", 1);
                            intent.putExtras(bnd);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.nav_item_CollectionJob:
                Intent intentCollection = new Intent(getApplicationContext(), CollectionJobActivity.class);
                startActivity(intentCollection);
                break;
            case R.id.nav_item_ReturnJob:
                Intent intentreturn = new Intent(getApplicationContext(), ReturnJobsActivity.class);
                startActivity(intentreturn);
                break;
            // Opens BarcodePickupByDriverActivity once the general permissions are held, otherwise
            // asks for them; on SDK 21 and below nothing happens.
            case R.id.nav_item_BatchUpdate:
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (checkIfAlreadyhavePermission()) {
                        startActivity(new Intent(this, BarcodePickupByDriverActivity.class));
                    } else {
                        requestForSpecificPermission();
                    }

                }
                break;
            case R.id.drawer_language:
                //Language Selection
                ChangeLanguage();
                break;
            // Language changes come from the switch listener set in onCreate; end shift opens the
            // confirmation dialog.
            case R.id.nav_item_EndShift:
                showDialogEndShift();
                break;

        }
    }

    private void gotoPickupRequests() {
    }

    private void SingoutFromApp() {
        Intent intent = new Intent(this, TrackerActivity.class);
        startActivity(intent);
    }

    private void ChangeLanguage() {
    }
    /**
     * Not offered while the end-shift overlay is visible, so a second run cannot start while one
     * is still sending updates.
     */
    private void showDialogEndShift() {
        if (relProgress.getVisibility()!= View.VISIBLE){
            EndShiftDialog endShiftDialog = new EndShiftDialog(this);
            endShiftDialog.show(getSupportFragmentManager(), "endShiftDialog");
        }
    }

    /**
     * The camera icon opens the scanner with no extras after the same permission checks as the
     * drawer items. The search icon creates a new SearchFragment on each tap in either branch and
     * shows it as a dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.ivScanCamera:
                checkLocationPermission();
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (!checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BarcodeScanActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.ivFind:
                if(searchFragment!=null){
                    searchFragment = SearchFragment.newInstance();
                }
                else {
                    searchFragment = SearchFragment.newInstance();
                }

                searchFragment.show(getSupportFragmentManager(),searchFragment.getTag());

                break;

        }

    }

    /**
     * Called from EndShiftDialog once the driver confirms.
     */
    @Override
    public void OnShiftEndClicked() {

        GetAllPendingShipments();
    }
    /**
     * Collects jobs with status 1 or 2 and, when there are any, shows the overlay and starts the
     * update chain. With 3 pending jobs, steps = 100 / 3 = 33 and remaining = 100 mod 33 = 1. With
     * none, only a snackbar appears and the overlay is hidden.
     */
    private void GetAllPendingShipments(){


        List<DeliveryJobsModel> pendingList = new ArrayList<>();
        for (int i = 0; i < DataConstants.deliveryJobsModels.size(); i++) {
            if (DataConstants.deliveryJobsModels.get(i).getShipmentDeliveryJobStatusID() == 1
                    || DataConstants.deliveryJobsModels.get(i).getShipmentDeliveryJobStatusID() == 2) {
                pendingList.add(DataConstants.deliveryJobsModels.get(i));
            }
        }

        if (pendingList.size()>0){
            // Integer division gives 0 once there are more than 100 jobs; remaining is then set to
            // 0 without calling mod, which would divide by zero.
            steps = 100 / pendingList.size();
            remaining = steps == 0 ? 0 : mod(100, steps);
            relProgress.setVisibility(View.VISIBLE);
            // toUpdateList takes over pendingList itself, and SendRequestForUpdate empties it as
            // it sends.
            this.toUpdateList=pendingList;
            this.total =toUpdateList.size();
            passSize = total;
            successText.setText("Deliveries : " + iterations + " / " + total);
            SendRequestForUpdate(toUpdateList);
        }else {
            Snackbar.make(coordinator, "No pending deliveries to update ",
                    Snackbar.LENGTH_LONG).show();
            relProgress.setVisibility(View.GONE);
        }
    }
    /**
     * Remainder that is never negative; for the positive values used here it equals a % b, and b
     * must not be 0.
     */
    private int mod(int a, int b) {
        int result = a % b;
        return result >= 0 ? result : result + b;
    }
    /**
     * Each call sends one update and the callbacks call it again, so exactly one request is in
     * flight at a time. The parameter is checked only for emptiness while the job is taken from
     * toUpdateList; every caller passes toUpdateList, so both are the same list. Taking from the
     * end lets ArrayList remove without shifting, and sends jobs in reverse order.
     */
    void SendRequestForUpdate(List<DeliveryJobsModel> list){

        if(list.size()==0 )
        {
            AfterEndShift();
            return;
        }
        DeliveryJobsModel selectedDeliveryJobModel = new DeliveryJobsModel();
        int a = toUpdateList.size()-1;
        selectedDeliveryJobModel = toUpdateList.get(a);
        toUpdateList.remove(a);
        UpdatePendingDelivery(selectedDeliveryJobModel);
    }

    /**
     * Runs when a pass has no jobs left. With nothing refused, the overlay closes after 2.5
     * seconds and the jobs are reloaded. If some but not all jobs of the pass were refused, only
     * those are sent again: 5 jobs with 2 refused give a second pass of 2, and if both fail again
     * passSize equals the refused count and the run stops.
     */
    private void AfterEndShift() {

        if (notUpdatedList.size()==0){
            value = value + remaining;
            // A no-argument Handler posts on the looper of the calling thread, here the main
            // thread where the callbacks run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    relProgress.setVisibility(View.GONE);
                    GetDeliveryJobs();
                }
            }, 2500);

        }else if (notUpdatedList.size() == passSize) {
            // Not one job of this pass went through, so another pass would fail the same way:
            // the overlay closes and the jobs are reloaded as the server holds them.
            notUpdatedList = new ArrayList<>();
            relProgress.setVisibility(View.GONE);
            CommonUtil.showToast("Server did not respond. Please try later.");
            GetDeliveryJobs();
        }else {

            // The refused jobs become the next pass and the refused list restarts empty, so each
            // job sits in only one of the two lists.
            toUpdateList = new ArrayList<>();
            toUpdateList = notUpdatedList;
            notUpdatedList =new ArrayList<>();
            passSize = toUpdateList.size();
            SendRequestForUpdate(toUpdateList);

        }

    }
    /**
     * Counts an accepted update, updates the overlay text and progress value, then sends the next
     * job; with 3 jobs and steps 33, value goes 33, 66, 99 and AfterEndShift adds the remaining 1.
     */
    void NextIteration(){
        iterations++;
        successText.setText("Deliveries : " + iterations + " / " + total);
        value = value + steps;
        SendRequestForUpdate(toUpdateList);

    }
    /**
     * Sends a status update for one job with the fixed values 3 and 15 plus the job, employee and
     * shipment ids. Only a "data" value whose text is "true" counts as success, and the next job
     * then follows after a one-second delay; a refusal, an unreadable answer or a network error
     * puts the job on notUpdatedList and moves on at once.
     */
    private void UpdatePendingDelivery( DeliveryJobsModel selectedDeliveryJobModel) {

        if (VolleyUtil.isConnectedToNetwork()) {
            int iAssignedEmployee = DataConstants.driverDataModel.getEmployee_ID();
            long jobId = selectedDeliveryJobModel.getShipmentDeliveryJobID();
            int shipmentId = selectedDeliveryJobModel.getShipmentID();
            WsInvokerSingleton.getInstance().updateShipmentStatus(MainTabsActivity.this, jobId, 3, iAssignedEmployee, 15, shipmentId, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // org.json getString turns a boolean true into the text "true", so a
                        // boolean or a string answer both match.
                        if(response.getString("data").equals("true"))
                        {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NextIteration();
                                }
                            }, 1000);
                        }
                        else {
                            // A refused job is kept for the retry pass, and the pass goes on.
                            notUpdatedList.add(selectedDeliveryJobModel);
                            SendRequestForUpdate(toUpdateList);
                        }


                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        notUpdatedList.add(selectedDeliveryJobModel);
                        SendRequestForUpdate(toUpdateList);
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    notUpdatedList.add(selectedDeliveryJobModel);
                    SendRequestForUpdate(toUpdateList);
                }
            });
        }
    }

    // reload jobs after sync
    private void GetDeliveryJobs(){

        // Reloads today's jobs for the driver after the end-shift run, replaces
        // DataConstants.deliveryJobsModels and rebuilds the lists through InitTab. Parsing errors
        // and server errors only show a toast, leaving the old jobs in place.
        if (VolleyUtil.isConnectedToNetwork()) {

            date = GetDateTodayAPI();
            long driverId = DataConstants.driverDataModel.getDriver_ID();
            WsInvokerSingleton.getInstance().getDeliveryJobs(MainTabsActivity.this, date, driverId, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        try {
                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                java.lang.reflect.Type collectionType = new TypeToken<ArrayList<DeliveryJobsModel>>() {
                                }.getType();
                                DataConstants.deliveryJobsModels = JsonUtil.fromJsonList(jsonArr.toString(), collectionType);
                                InitTab();
                            } catch (Exception ex) {
                                ex.printStackTrace();

                                CommonUtil.showToast("Jobs not stable..");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonUtil.showToast("Jobs not found..");
                        }
                    } else {
                        CommonUtil.showToast("No Job found..");
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();

                }
            });
        }
    }

// for taking profile pic
    private boolean isStoragePermissionGranted() {
        // Returns true only when the camera and the storage or media permissions for the running
        // SDK are granted. Otherwise it requests them with code 1 and returns false, so the
        // caller's action does not run this time. Below SDK 23 permissions are granted at install,
        // so it returns true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            int result = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
            int result1 = checkSelfPermission(Manifest.permission.CAMERA);

            if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 1);
                return false;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int result1 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = checkSelfPermission(Manifest.permission.CAMERA);

            if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * Prepares a folder on external storage when it is mounted, else in app files, and asks a
     * camera app to write the photo into a file there through a FileProvider Uri. The authority is
     * the package name plus ".provider" and must match a provider declared for that folder, or
     * getUriForFile throws IllegalArgumentException. Without a camera app that resolves the
     * intent, nothing opens.
     */
    @Override
    public void UseCameraOption() {
        showProfileOptionsFragment.dismiss();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Objects.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            profileDirectory = new File(Environment.getExternalStorageDirectory() + "/CyrabexProfile");
        } else {
            profileDirectory = new File(getFilesDir() + "/CyrabexProfile");
        }
        if (!profileDirectory.exists()) {
            profileDirectory.mkdirs();
        }

        Uri imageUri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext()
                        .getPackageName() + ".provider", createFile());
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, CAMERA);
        }
    }
    /**
     * The file name is the current time in milliseconds with ".png"; the file is only named here,
     * the camera creates it, and its path is kept for onActivityResult.
     */
    private File createFile() {
        File image = new File(profileDirectory, Calendar.getInstance().getTimeInMillis() + ".png");
        mCameraFileName = image.getAbsolutePath();

        return image;
    }
    /**
     * Opens a chooser for any image; the result comes back under PICK_FROM_FILE.
     */
    @Override
    public void UseAlbumsOption() {

        showProfileOptionsFragment.dismiss();

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);

    }

    @Override
    public void CancelOption() {

        showProfileOptionsFragment.dismiss();
    }
    /**
     * Shows the picture currently in the drawer header, whatever its source, in the full-screen
     * popup.
     */
    @Override
    public void ViewPicture() {
        showProfileOptionsFragment.dismiss();
        imagePopup.initiatePopup(profileImage.getDrawable());
        imagePopup.viewPopup();

    }
    /**
     * For both sources the picture is read, scaled by CommonUtil.getResizedBitmap with 900 as the
     * size limit, shown in the header and saved to profileDirectory, and the saved path is stored
     * for InitUI to load next time. Read or save errors are logged and the old picture path stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                Bitmap capturedImage;

                try {
                    capturedImage = CommonUtil.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri), 900); //900 max width and height

                    // The bitmap is already in memory, so the source file can be deleted before
                    // the scaled copy is saved.
                    File imageFile = new File(imageUri.getPath());
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }

                    profileImage.setImageBitmap(capturedImage);
                    String saveImagePath = CommonUtil.saveImagebyDirectory(capturedImage,profileDirectory);

                    objPrefs.setProfilePicPath(saveImagePath);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // With EXTRA_OUTPUT set, camera apps commonly return no data Intent, or one with no
                // Uri. The photo is then read from the file made in createFile.
                if (mCameraFileName != null) {
                    try {
                        Uri imageUri = Uri.fromFile(new File(mCameraFileName));
                        Bitmap capturedImage = CommonUtil.getResizedBitmap(MediaStore.Images.Media
                                .getBitmap(getContentResolver(), imageUri), 900);

                        // Deletes the full-size camera file so only the scaled copy stays in the
                        // folder.
                        File imageFile = new File(imageUri.getPath());
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }

                        profileImage.setImageBitmap(capturedImage);
                        String saveImagePath = CommonUtil.saveImagebyDirectory(capturedImage,profileDirectory);

                        objPrefs.setProfilePicPath(saveImagePath.toString());


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == PICK_FROM_FILE && resultCode == RESULT_OK) {

            if (Objects.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                profileDirectory = new File(Environment.getExternalStorageDirectory() + "/CyrabexProfile");
            } else {
                profileDirectory = new File(getFilesDir() + "/CyrabexProfile");
            }
            if (!profileDirectory.exists()) {
                profileDirectory.mkdirs();
            }
            if (data != null) {
                Uri imageUri = data.getData();
                Bitmap capturedImage;

                try {
                    capturedImage = CommonUtil.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri), 900); //900 max width and height
                    String saveImagePath = CommonUtil.saveImagebyDirectory(capturedImage,profileDirectory);

                    objPrefs.setProfilePicPath(saveImagePath);



                    profileImage.setImageBitmap(capturedImage);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }



    }

    /**
     * Pickup fragments call this after a change, and InitTab rebuilds every list and count from
     * DataConstants.
     */
    @Override
    public void OnPickupRequestRefresh() {

        InitTab();
    }

    /**
     * Starts the refresh chain at its first step.
     */
    @Override
    public void OnRefreshAll() {

        GetShipmentStatus();


    }

    // Refresh chain: statuses, jobs, collections, returns, pickups, picked-up shipments
    void GetShipmentStatus(){
        // First step of the refresh chain; it creates and shows the progress dialog that every
        // later step dismisses on failure and GetShipmentsWithDriver dismisses at the end. Each
        // step calls the next only after its list is stored, so a failure stops the chain with the
        // earlier lists already replaced. Offline, nothing is requested and no dialog appears.
        if (VolleyUtil.isConnectedToNetwork()) {
            mdialog =CommonUtil.getProgressDialog(this, R.string.dialog_login, R.string.dialog_message_wait);
            mdialog.show();
            WsInvokerSingleton.getInstance().getShipmentStatus(MainTabsActivity.this, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        try {
                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                java.lang.reflect.Type collectionType = new TypeToken<ArrayList<ShipmentStatusModel>>() {
                                }.getType();
                                DataConstants.shipmentStatusModels = JsonUtil.fromJsonList(jsonArr.toString(), collectionType);
                                GetDeliveryJobsStatus();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (!mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                                CommonUtil.showToast("shipment status not stable..");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (!mdialog.isCancelled()){
                                mdialog.dismiss();
                            }
                            CommonUtil.showToast("shipment status  not found..");
                        }
                    } else {
                        CommonUtil.showToast("no shipment status found..");
                        if (!mdialog.isCancelled()){
                            mdialog.dismiss();
                        }

                    }

                }

                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!mdialog.isCancelled()){
                        mdialog.dismiss();
                    }

                }
            });
        }
    }
    /**
     * Second step: stores the job status list and moves on to today's jobs.
     */
    void GetDeliveryJobsStatus(){
        if (VolleyUtil.isConnectedToNetwork()) {
            WsInvokerSingleton.getInstance().getDeliveryJobsStatus(MainTabsActivity.this, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        try {
                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                java.lang.reflect.Type collectionType = new TypeToken<ArrayList<DeliveryJobStatusModel>>() {
                                }.getType();
                                DataConstants.deliveryJobStatusModels = JsonUtil.fromJsonList(jsonArr.toString(), collectionType);


                                GetDeliveryJobsToday();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (!mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                                CommonUtil.showToast("Jobstatus not stable..");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (!mdialog.isCancelled()){
                                mdialog.dismiss();
                            }
                            CommonUtil.showToast("Jobstatus not found..");
                        }
                    } else {
                        if (!mdialog.isCancelled()){
                            mdialog.dismiss();
                        }
                        CommonUtil.showToast("No Jobstatus found..");
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!mdialog.isCancelled()){
                        mdialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Third step: replaces DataConstants.deliveryJobsModels with today's jobs for the driver, then
     * loads collection jobs. The lists on screen change only when GetShipmentsWithDriver later
     * calls InitTab.
     */
    public void  GetDeliveryJobsToday() {
        if (VolleyUtil.isConnectedToNetwork()) {

            date = GetDateTodayAPI();
            long driverId = DataConstants.driverDataModel.getDriver_ID();
            WsInvokerSingleton.getInstance().getDeliveryJobs(MainTabsActivity.this, date, driverId, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                java.lang.reflect.Type collectionType = new TypeToken<ArrayList<DeliveryJobsModel>>() {
                                }.getType();
                                DataConstants.deliveryJobsModels = JsonUtil.fromJsonList(jsonArr.toString(), collectionType);
                                GetCollectionJobs();

                            } catch (Exception ex) {
                                if (!mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                                ex.printStackTrace();

                                CommonUtil.showToast("Jobs not stable..");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (!mdialog.isCancelled()){
                                mdialog.dismiss();
                            }
                            CommonUtil.showToast("Jobs not found..");
                        }
                    } else {
                        if (!mdialog.isCancelled()){
                            mdialog.dismiss();
                        }
                        CommonUtil.showToast("No Job found..");
                    }

                }

                @Override
                public void onError(VolleyError error) {

                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!mdialog.isCancelled()){
                        mdialog.dismiss();
                    }

                }
            });
        }
    }
    /**
     * Fourth step: asks for up to 1000 collection jobs from offset 0, dated from two days before
     * today to today, with the filter "1,2", then loads return jobs.
     */
    private void GetCollectionJobs() {
        if (VolleyUtil.isConnectedToNetwork()) {
            long driverId = DataConstants.driverDataModel.getDriver_ID();
            Date date = Calendar.getInstance().getTime();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_YEAR, -2);
            String from_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
            Date date1 = Calendar.getInstance().getTime();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            cal1.add(Calendar.DAY_OF_YEAR, 0);
            String to_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal1.getTime());

            WsInvokerSingleton.getInstance().getCollectionJobs(MainTabsActivity.this, 1000, 0, from_date, to_date, driverId, "1,2", new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {

                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                java.lang.reflect.Type collectionType = new TypeToken<ArrayList<CollectionJobsModel>>() {
                                }.getType();
                                DataConstants.collectionJobsModels = JsonUtil.fromJsonList(jsonArr.toString(), collectionType);
                                GetReturnJobs();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                CommonUtil.showToast("Collection jobs are not stable..");
                                if (!mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonUtil.showToast("Collection jobs not found..");
                            if (!mdialog.isCancelled()){
                                mdialog.dismiss();
                            }
                        }
                    } else {
                        CommonUtil.showToast("Collection jobs not found..");
                        if (!mdialog.isCancelled()){
                            mdialog.dismiss();
                        }
                    }


                }

                @Override
                public void onError(VolleyError error) {

                    CommonUtil.showToast("Server did not respond. Please try later.");
                    if (!mdialog.isCancelled()){
                        mdialog.dismiss();
                    }
                    error.printStackTrace();

                }
            });
        }
    }
    /**
     * Fifth step: same request shape as collection jobs, but the window starts one day before
     * today and the driver id is sent as text.
     */
    private void GetReturnJobs() {
        if (VolleyUtil.isConnectedToNetwork()) {
            String driverId = String.valueOf(DataConstants.driverDataModel.getDriver_ID());
            Date date = Calendar.getInstance().getTime();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_YEAR, -1);
            String from_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
            Date date1 = Calendar.getInstance().getTime();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            cal1.add(Calendar.DAY_OF_YEAR, 0);
            String to_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal1.getTime());

            WsInvokerSingleton.getInstance().getReturnJobs(MainTabsActivity.this, 1000, 0, from_date, to_date, driverId, "1,2", new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        try {
                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                java.lang.reflect.Type collectionType = new TypeToken<ArrayList<ReturnJobsModel>>() {
                                }.getType();
                                DataConstants.returnJobsModels= JsonUtil.fromJsonList(jsonArr.toString(), collectionType);
                                GenerateAreaList();


                            } catch (Exception ex) {
                                ex.printStackTrace();
                                CommonUtil.showToast("Return jobs are not stable..");
                                if (!mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonUtil.showToast("Return jobs not found..");
                            if (!mdialog.isCancelled()){
                                mdialog.dismiss();
                            }
                        }
                    } else {
                        CommonUtil.showToast("Return jobs not found..");
                        if (!mdialog.isCancelled()){
                            mdialog.dismiss();
                        }
                    }


                }

                @Override
                public void onError(VolleyError error) {

                    CommonUtil.showToast("Server did not respond. Please try later.");
                    if (!mdialog.isCancelled()){
                        mdialog.dismiss();
                    }
                    error.printStackTrace();

                }
            });
        }
    }

    /**
     * Rebuilds the area filter list: the "all" label first, then each job name once. Names "A",
     * "B", "A" give all, A, B. A job whose name throws while being read is logged and skipped;
     * then the chain goes on to pickups.
     */
    private void GenerateAreaList() {
        DataConstants.jobtAreasList = new ArrayList<>();
        DataConstants.jobtAreasList.add(""+getResources().getString(R.string.all));
        for (DeliveryJobsModel job : DataConstants.deliveryJobsModels) {
            try {
                if(DataConstants.jobtAreasList.contains(job.getName()))
                {
                    continue;
                }
                else {
                    DataConstants.jobtAreasList.add(job.getName().toString().trim());
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        GetPickupJobs(context);
    }

    // Loads the shipments picked up by the driver
    public void GetShipmentsWithDriver(Context context) {
        // Last step of the refresh chain and also called from onResume. It stores the picked-up
        // shipments and their count in totalPickup, then rebuilds the screen. The dialog checks
        // include null because the onResume path runs without a dialog being created; with no
        // driver data the request goes out with employee id 0.
        if (VolleyUtil.isConnectedToNetwork()) {
            int employeeId = 0;
            if (DataConstants.driverDataModel != null) {
                employeeId = DataConstants.driverDataModel.getEmployee_ID();
            }

            WsInvokerSingleton.getInstance().GetDriverShipments(context, employeeId, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                Type type = new TypeToken<ArrayList<ShipmentDetailsModel>>() {
                                }.getType();
                                DataConstants.pickedUpShipmentDetailsModels = JsonUtil.fromJsonList(jsonArr.toString(), type);
                                DataConstants.totalPickup = DataConstants.pickedUpShipmentDetailsModels.size();
                                InitTab();
                                if (mdialog != null && !mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (mdialog != null && !mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                            }

                        } catch (Exception ex) {

                            ex.printStackTrace();

                            if (mdialog != null && !mdialog.isCancelled()){
                                mdialog.dismiss();
                            }
                        }
                    } else {

                        if (mdialog != null && !mdialog.isCancelled()){
                            mdialog.dismiss();
                        }

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (mdialog != null && !mdialog.isCancelled()){
                        mdialog.dismiss();
                    }

                }
            });

        }
    }
    /**
     * Sixth step: loads today's pickup requests for the driver (id 0 without driver data), then
     * the picked-up shipments. Its failure paths use mdialog without a null check, so it relies on
     * being reached through GetShipmentStatus, which creates it.
     */
    public void GetPickupJobs(Context context) {
        if (VolleyUtil.isConnectedToNetwork()) {
            long driverId = 0;
            if (DataConstants.driverDataModel != null) {
                driverId = DataConstants.driverDataModel.getDriver_ID();
            }
            String pickupDt = GetDateTodayAPIPickup();
            WsInvokerSingleton.getInstance().getPickupJobs(context, driverId, pickupDt, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        try {
                            JSONArray jsonArr = response.getJSONArray("data");
                            try {
                                java.lang.reflect.Type collectionType = new TypeToken<ArrayList<PickupRequestVMmodel>>() {
                                }.getType();
                                DataConstants.pickupRequestVMmodels = JsonUtil.fromJsonList(jsonArr.toString(), collectionType);
                                GetShipmentsWithDriver(MainTabsActivity.this.context);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                CommonUtil.showToast("Pickup Requests not stable..");

                                if (!mdialog.isCancelled()){
                                    mdialog.dismiss();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonUtil.showToast("pickup requests not found..");
                            if (!mdialog.isCancelled()){
                                mdialog.dismiss();
                            }
                        }
                    } else {
                        CommonUtil.showToast("no pickup request..");
                        if (!mdialog.isCancelled()){
                            mdialog.dismiss();
                        }

                    }

                }

                @Override
                public void onError(VolleyError error) {
                    CommonUtil.showToast("Server did not respond. Please try later.");
                    error.printStackTrace();
                    if (!mdialog.isCancelled()){
                        mdialog.dismiss();
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracking service is stopped whenever this activity is destroyed, including when the
        // logout button finishes it, but not when setLocale replaces it with a new instance.
        if (!localeChanged) {
            stopService(new Intent(this, TrackerService.class));
        }
        // The login state is kept only when isNotified is set. InitUI always sets it to true, and
        // only the logout button clears it. isNotified is static, so it is shared by every
        // instance of this activity, including the one started by setLocale.
        if(!isNotified)
        {
            objPrefs.setLoginState(false);
        }
        else {
            objPrefs.setLoginState(true);
        }
    }

    /**
     * Starts the GPS check, and through it the tracking service, only when fine location and the
     * SDK's storage or media permission are both granted; otherwise it requests
     * PERMISSIONS_REQUIRED and onRequestPermissionsResult continues from there. It is called from
     * several places, so the request can appear more than once.
     */
    private void checkLocationPermission() {

        int permissionLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionstorage  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                : ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionLocation == PackageManager.PERMISSION_GRANTED && permissionstorage == PackageManager.PERMISSION_GRANTED) {
            checkGpsEnabled();
        } else {
            // Permission is missing and must be requested.
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQUIRED,
                    PERMISSIONS_REQUEST);
        }
    }
    /**
     * Compares the class name with each running service reported by ActivityManager; on newer
     * Android versions that list holds only this app's own services, which covers TrackerService.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * GPS off shows an indefinite snackbar leading to location settings; GPS on removes that
     * snackbar and starts TrackerService. Starting a service that is already running delivers
     * another start command to it instead of a second instance.
     */
    private void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            reportGpsError();
        } else {
            resolveGpsError();
            startLocationService();
        }
    }

    /**
     * Dismisses and forgets the GPS snackbar so a later report builds a new one.
     */
    private void resolveGpsError() {
        if (mSnackbarGps != null) {
            mSnackbarGps.dismiss();
            mSnackbarGps = null;
        }
    }

    /**
     * The snackbar needs a view with the id mainViewDriver in this layout; its action opens the
     * system location settings, and it stays until resolveGpsError dismisses it.
     */
    private void reportGpsError() {
        mSnackbarGps = Snackbar.make(findViewById(R.id.mainViewDriver), getString(R.string.gps_required), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.enable, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
        mSnackbarGps.setActionTextColor(Color.RED);
        View snackbarView = mSnackbarGps.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        mSnackbarGps.show();
    }

    private void startLocationService() {
        startService(new Intent(this, TrackerService.class));
    }

    private void stopLocationService() {
        stopService(new Intent(this, TrackerService.class));
    }


    /**
     * Pairs with the registration in onResume, so the receiver is registered only while this
     * screen is in the foreground.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Indefinite snackbar whose action opens this app's details page in system settings, where the
     * location permission can be granted.
     */
    private void reportPermissionsError() {
        mSnackbarPermissions = Snackbar.make(findViewById(R.id.mainViewDriver), getString(R.string.location_permission_required), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.enable, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + MainTabsActivity.this.getPackageName()));
                        startActivity(intent);
                    }
                });
        mSnackbarPermissions.setActionTextColor(Color.RED);
        View snackbarView = mSnackbarPermissions.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        mSnackbarPermissions.show();
    }

    /**
     * Removes the permission snackbar after the fine location permission is granted.
     */
    private void resolvePermissionsError() {
        if (mSnackbarPermissions != null) {
            mSnackbarPermissions.dismiss();
            mSnackbarPermissions = null;
        }
    }

    @Override
    public void UpdateSpecialAdaptorView(List<DeliveryJobsModel> list) {
    }

    @Override
    public void UpdateView(List<DeliveryJobsModel> list) {
    }

}
