/*
 * Shows the driver's profile from DataConstants.driverDataModel, restores the saved profile
 * picture and two switch settings from MyPreferences, and lets the user change the picture. The
 * floating button runs showOptions, which opens ShowProfileOptionsFragment only when permissions
 * are granted. That sheet calls back into UseCameraOption, UseAlbumsOption, ViewPicture or
 * CancelOption through OnProfileOptionsClickListener. Camera and gallery results arrive in
 * onActivityResult, where the image is passed to getResizedBitmap with 900, saved into
 * profileDirectory, displayed, and its path stored for the next UpdateUI.
 */
package cyrabex.dv.ae.androidApp.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ceylonlabs.imageviewpopup.ImagePopup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.callbacks.OnProfileOptionsClickListener;
import cyrabex.dv.ae.androidApp.fragments.ShowProfileOptionsFragment;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;

public class ProfileActivity extends AppCompatActivity implements OnProfileOptionsClickListener {

    /**
     * Profile text fields, bound and filled by UpdateUI.
     */
    TextView tvNameRoasterProfile, tvMobileRoasterProfile, tvEmailRoasterProfile, tvNationalityRoasterProfile, tvContractRoasterProfile, tvCityRoasterProfile, tvCountryRoasterProfile, tvJoinedRoasterProfile;
    Context mContext;
    /**
     * Options sheet, null until showOptions creates it; the camera, album and cancel callbacks
     * dismiss it without a null check, so they expect to be called from that sheet.
     */
    ShowProfileOptionsFragment showProfileOptionsFragment;
    ImageView profileImageRoaster;
    /**
     * Target folder for saved pictures, set by UseCameraOption or by the gallery branch of
     * onActivityResult before saving.
     */
    File profileDirectory;
    ImagePopup imagePopup;
    MyPreferences objPrefs;
    TextView tvStatusLanguage, tvwaspconfigName;
    SwitchCompat config_switch_status, whasappSwitchConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mContext = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.zzzzz));
        FloatingActionButton fab = findViewById(R.id.fab_changeimage);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions();
            }
        });
        setTitle(getResources().getString(R.string.profileview) + "");
        objPrefs = new MyPreferences(this);
        // Must follow the MyPreferences creation, since UpdateUI reads the picture path and switch
        // states from it.
        UpdateUI();
    }

    void UpdateUI() {
        profileImageRoaster = findViewById(R.id.profileImageRoaster);
        tvwaspconfigName = findViewById(R.id.tvwaspconfigName);
        whasappSwitchConfig = findViewById(R.id.config_switch_whatsapp);
        tvStatusLanguage = findViewById(R.id.tvStatusLanguage);
        config_switch_status = findViewById(R.id.config_switch_status);
        tvNameRoasterProfile = findViewById(R.id.tvNameRoasterProfile);
        tvMobileRoasterProfile = findViewById(R.id.tvMobileRoasterProfile);
        tvEmailRoasterProfile = findViewById(R.id.tvEmailRoasterProfile);
        tvNationalityRoasterProfile = findViewById(R.id.tvNationalityRoasterProfile);
        tvContractRoasterProfile = findViewById(R.id.tvContractRoasterProfile);
        tvCityRoasterProfile = findViewById(R.id.tvCityRoasterProfile);
        tvCountryRoasterProfile = findViewById(R.id.tvCountryRoasterProfile);
        tvJoinedRoasterProfile = findViewById(R.id.tvJoinedRoasterProfile);
        // The listener reads imagePopup only when clicked, so it may be set up before imagePopup
        // is created further down.
        profileImageRoaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showProfileOptionsFragment != null) {
                    showProfileOptionsFragment.dismiss();
                }
                imagePopup.initiatePopup(profileImageRoaster.getDrawable());
                imagePopup.viewPopup();

            }
        });
        // An empty stored path means no picture was saved yet; the file is also checked because it
        // can be gone, and the layout's default image then stays.
        if (!objPrefs.getProfilePicPath().equals("")) {
            try {
                String imageLoc = objPrefs.getProfilePicPath();
                if (new File(imageLoc).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageLoc);
                    profileImageRoaster.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        imagePopup = new ImagePopup(ProfileActivity.this);
        imagePopup.setWindowHeight(900); // Optional
        imagePopup.setWindowWidth(900); // Optional
        imagePopup.setBackgroundColor(Color.WHITE);  // Optional
        imagePopup.setFullScreen(true); // Optional
        imagePopup.setHideCloseIcon(false);  // Optional
        imagePopup.setImageOnClickClose(false);  // Optional
        // One try covers every field: an exception from any getter, such as a null value, skips
        // the remaining fields and the switch setup and is only printed.
        try {
            // The literal text "null" marks a missing value and is shown as "--", as are the other
            // fields below.
            if (!DataConstants.driverDataModel.getDriverName().equals("null"))
                tvNameRoasterProfile.setText(DataConstants.driverDataModel.getDriverName());
            else tvNameRoasterProfile.setText("--");
            if (!DataConstants.driverDataModel.getDriverMobile().equals("null"))
                tvMobileRoasterProfile.setText(DataConstants.driverDataModel.getDriverMobile());
            else tvMobileRoasterProfile.setText("--");
            if (!DataConstants.driverDataModel.getWorkEmail().equals("null"))
                tvEmailRoasterProfile.setText(DataConstants.driverDataModel.getWorkEmail());
            else tvEmailRoasterProfile.setText("--");
            if (!DataConstants.driverDataModel.getNationalityCountry().equals("null"))
                tvNationalityRoasterProfile.setText(DataConstants.driverDataModel.getNationalityCountry());
            else tvNationalityRoasterProfile.setText("--");
            if (!DataConstants.driverDataModel.getEmploymentStatusValue().equals("null"))
                tvContractRoasterProfile.setText(DataConstants.driverDataModel.getEmploymentStatusValue());
            else tvContractRoasterProfile.setText("--");
            if (!DataConstants.driverDataModel.getCity().equals("null"))
                tvCityRoasterProfile.setText(DataConstants.driverDataModel.getCity());
            else tvCityRoasterProfile.setText("--");
            if (!DataConstants.driverDataModel.getCountry().equals("null"))
                tvCountryRoasterProfile.setText(DataConstants.driverDataModel.getCountry());
            else tvCountryRoasterProfile.setText("--");
            if (!DataConstants.driverDataModel.getCreatedOn().equals("null")) {
                String startdate = GetJoinedDateFormat(DataConstants.driverDataModel.getCreatedOn());
                tvJoinedRoasterProfile.setText(startdate);
            } else tvJoinedRoasterProfile.setText("--");

            // The switch is set before its listener is attached, so restoring the state does not
            // write back to preferences. The label is therefore set separately below.
            whasappSwitchConfig.setChecked(objPrefs.getwhatsappConfig());
            whasappSwitchConfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    objPrefs.setwhatsappConfig(isChecked);
                    if (isChecked) {
                        tvwaspconfigName.setText("Business Whatsapp");
                    } else {
                        tvwaspconfigName.setText("Normal Whatsapp");
                    }
                }
            });
            if (objPrefs.getwhatsappConfig()) {
                tvwaspconfigName.setText("Business Whatsapp");
            } else {
                tvwaspconfigName.setText("Normal Whatsapp");
            }
            // Same pattern as the WhatsApp switch: checked means English, unchecked means Arabic,
            // and the label is set after the listener.
            config_switch_status.setChecked(objPrefs.getStatusTypeConfig());
            config_switch_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    objPrefs.setStatusTypeConfig(isChecked);
                    if (isChecked) {
                        tvStatusLanguage.setText("English");
                    } else {
                        tvStatusLanguage.setText("Arabic");
                    }
                }
            });
            if (objPrefs.getStatusTypeConfig()) {
                tvStatusLanguage.setText("English");
            } else {
                tvStatusLanguage.setText("Arabic");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the part before "T" and reverses its dash fields, e.g. "YYYY-MM-DDThh:mm:ss" becomes
     * "DD-MM-YYYY". A date part with fewer than three fields throws, which the try in UpdateUI
     * catches.
     */
    private String GetJoinedDateFormat(String createdOn) {
        String[] dateTimeSeparation = createdOn.split("T");
        String onlydateSeperation = dateTimeSeparation[0];
        String[] ontyearMonthDate = onlydateSeperation.split("-");
        String neWdate = ontyearMonthDate[2] + "-" + ontyearMonthDate[1] + "-" + ontyearMonthDate[0];
        return neWdate;
    }

    /**
     * If permissions are missing, the request is made but this class never reopens the sheet after
     * the grant, so the user has to tap the button again.
     */
    private void showOptions() {
        if (isStoragePermissionGranted()) {
            showProfileOptionsFragment = new ShowProfileOptionsFragment(this);
            showProfileOptionsFragment.show(getSupportFragmentManager(), showProfileOptionsFragment.getTag());
        }
    }

    /**
     * When any of the permissions is missing it requests all of them and returns false, so this
     * call does not open the options sheet. From TIRAMISU on they are READ_MEDIA_IMAGES and CAMERA,
     * as in MainTabsActivity, since the external storage pair is never granted there.
     */
    private boolean isStoragePermissionGranted() {
        // All branches use request code 1. Below Android 6.0 permissions are granted at install,
        // so the last branch simply returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 1);
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else {
            return true;
        }
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow just closes this activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //CAMERA
    int CAMERA = 22;
    /**
     * Absolute path of the last file created for the camera. It starts as "" rather than null, so
     * the null check in the camera result branch does not catch an unset path.
     */
    String mCameraFileName = "";
    /**
     * Request codes 11 (gallery) and 22 (camera) tell the two results apart in onActivityResult.
     */
    int PICK_FROM_FILE = 11;

    @Override
    public void UseCameraOption() {
        showProfileOptionsFragment.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uses a folder on external storage when it is mounted, otherwise one in the app's
        // internal files dir; the gallery branch repeats this choice.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            profileDirectory = new File(Environment.getExternalStorageDirectory() + "/CyrabexProfile");
        } else {
            profileDirectory = new File(getFilesDir() + "/CyrabexProfile");
        }
        if (!profileDirectory.exists()) {
            profileDirectory.mkdirs();
        }
        // The authority must match a FileProvider declared with package name plus ".provider".
        // With EXTRA_OUTPUT the camera writes the full image to that file and usually returns no
        // data Uri.
        Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", createFile());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);  //set Uri to file it doesn't return bitmap to avoid compresion on data
        // If no app can take a picture, nothing is started and the empty file path is kept in
        // mCameraFileName.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA);
        }
    }

    private File createFile() {
        // File name is the current time in milliseconds with a .png extension, so each capture
        // gets a fresh name.
        File image = new File(profileDirectory, Calendar.getInstance().getTimeInMillis() + ".png");
        mCameraFileName = image.getAbsolutePath();
        return image;
    }

    @Override
    public void UseAlbumsOption() {
        showProfileOptionsFragment.dismiss();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // A chooser lists every app that can return any image type through ACTION_GET_CONTENT.
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
    }

    @Override
    public void CancelOption() {
        showProfileOptionsFragment.dismiss();
    }


    @Override
    public void ViewPicture() {
        if (showProfileOptionsFragment != null)
            showProfileOptionsFragment.dismiss();
        imagePopup.initiatePopup(profileImageRoaster.getDrawable());
        imagePopup.viewPopup();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            // Some camera apps return a data Uri despite EXTRA_OUTPUT; that path is decoded first.
            if (data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    bitmap = CommonUtil.getResizedBitmap(bitmap, 900);
                    // The raw capture is deleted after decoding, so only the copy written by
                    // saveImagebyDirectory remains.
                    File fdelete = new File(imageUri.getPath());
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                    profileImageRoaster.setImageBitmap(bitmap);
                    // The returned path goes to preferences and is the one UpdateUI loads on the
                    // next launch.
                    String ImageTemp = CommonUtil.saveImagebyDirectory(bitmap, profileDirectory);
                    objPrefs.setProfilePicPath(ImageTemp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Usual case: the picture was written to the file created by createFile, so it is
                // read back from mCameraFileName.
                if (mCameraFileName != null) {
                    try {
                        Uri imageUri = Uri.fromFile(new File(mCameraFileName));
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        bitmap = CommonUtil.getResizedBitmap(bitmap, 900);
                        File fdelete = new File(imageUri.getPath());
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }
                        profileImageRoaster.setImageBitmap(bitmap);
                        String ImageTemp = CommonUtil.saveImagebyDirectory(bitmap, profileDirectory);
                        objPrefs.setProfilePicPath(ImageTemp.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PICK_FROM_FILE && resultCode == RESULT_OK) {
            // Recomputed here because the camera option, which also sets profileDirectory, may not
            // have run in this activity instance.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                profileDirectory = new File(Environment.getExternalStorageDirectory() + "/CyrabexProfile");
            } else {
                profileDirectory = new File(getFilesDir() + "/CyrabexProfile");
            }
            if (!profileDirectory.exists()) {
                profileDirectory.mkdirs();
            }
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // Unlike the camera branch, the picked source image is left in place; only the
                    // resized copy is saved and shown.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    bitmap = CommonUtil.getResizedBitmap(bitmap, 900);
                    String ImageTemp = CommonUtil.saveImagebyDirectory(bitmap, profileDirectory);
                    objPrefs.setProfilePicPath(ImageTemp);
                    profileImageRoaster.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
