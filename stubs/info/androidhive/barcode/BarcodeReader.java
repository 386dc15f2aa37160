package info.androidhive.barcode;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

/**
 * Stand-in for the barcode-reader library's BarcodeReader (not served by a registry here): the
 * listener that its screens implement, and the beep that confirms a scan.
 */
public class BarcodeReader {

    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        void onScannedMultiple(List<Barcode> barcodes);

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }

    public void playBeep() {
        new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
