package cyrabex.dv.ae.androidApp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cyrabex.dv.ae.androidApp.AppController;

/**
 * Small helpers shared by the screens: toasts, the progress dialog, and resizing and saving the
 * pictures taken for proofs and the profile.
 */
public class CommonUtil {

    /**
     * A short toast on the application context, so callers need no Context of their own.
     */
    public static void showToast(String message) {
        Toast.makeText(AppController.mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes a dialog that the system re-created without the listener that only its typed
     * constructors give; the user opens it again.
     */
    public static void closeIfRecreated(DialogFragment dialog, Object listener) {
        if (listener == null) {
            dialog.setShowsDialog(false);
            dialog.dismiss();
        }
    }

    /**
     * An indeterminate progress dialog that the user cannot cancel; the caller shows and dismisses
     * it.
     */
    public static MaterialDialog getProgressDialog(Context context, @StringRes int title, @StringRes int content) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * Scales the image so that its longer side is maxSize pixels, keeping its proportions.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Saves the image as a PNG named after the current time in the given folder and returns its
     * path.
     */
    public static String saveImagebyDirectory(Bitmap image, File directory) throws IOException {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return save(image, new File(directory, System.currentTimeMillis() + ".png"));
    }

    /**
     * The app's Cyrabex folder, made when missing: in shared storage when mounted, else in the
     * app's files.
     */
    public static File getCyrabexFolder(Context context) {
        File directory;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = new File(Environment.getExternalStorageDirectory() + "/Cyrabex");
        } else {
            directory = new File(context.getFilesDir() + "/Cyrabex");
        }
        directory.mkdirs();
        return directory;
    }

    /**
     * Saves the image as name.png in the app's Cyrabex folder and returns its path, or "" when it
     * cannot be written.
     */
    public static String saveImagebyName(Bitmap image, String name) {
        try {
            return save(image, new File(getCyrabexFolder(AppController.mContext), name + ".png"));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String save(Bitmap image, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
