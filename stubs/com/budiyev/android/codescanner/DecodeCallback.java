package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

/**
 * Stand-in for the code-scanner library's decode callback (not served by a registry here): called
 * on the decoder's thread with each code found.
 */
public interface DecodeCallback {

    void onDecoded(@NonNull Result result);
}
