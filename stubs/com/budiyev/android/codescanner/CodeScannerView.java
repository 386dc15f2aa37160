package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the code-scanner library's preview view (not served by a registry here). It stands
 * where the camera preview is; showFrame is how a camera frame reaches the scanner bound to it.
 */
public class CodeScannerView extends FrameLayout {

    private CodeScanner codeScanner;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    void setCodeScanner(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    /** The camera hands the view a frame. */
    public void showFrame(Bitmap frame) {
        if (codeScanner != null) {
            codeScanner.onFrame(frame);
        }
    }
}
