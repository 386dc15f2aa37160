package cyrabex.dv.ae.androidApp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cyrabex.dv.ae.androidApp.utils.CommonUtil;
import cyrabex.dv.ae.androidApp.utils.DataConstants;

/**
 * Takes one picture with the system camera app into a file of the Cyrabex folder, then answers
 * RESULT_OK with "newcamera" = "success" and the picture's bytes in DataConstants.cameradata. Any
 * other outcome answers RESULT_CANCELED.
 */
public class NewCameraActivity extends AppCompatActivity {

    private static final int CAMERA = 22;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new File(CommonUtil.getCyrabexFolder(this), System.currentTimeMillis() + ".png");
        Uri output = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA);
        } else {
            CommonUtil.showToast("No camera app found");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && photo.length() > 0) {
            try {
                DataConstants.cameradata = Files.readAllBytes(photo.toPath());
                photo.delete();
                setResult(RESULT_OK, new Intent().putExtra("newcamera", "success"));
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
