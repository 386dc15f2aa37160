/*
 * Shows the chosen item as its own text, and a tap lists the adapter's items in a dialog. A choice
 * from that list goes through setSelection, which updates the text and calls the listener.
 * setAdapter shows item 0 without calling the listener.
 */
package com.isapanah.awesomespinner;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the awesome-spinner library's view (not served by a registry here): it shows the
 * chosen item; a tap lists the items, and choosing one, or setSelection, shows it and tells the
 * listener.
 */
public class AwesomeSpinner extends AppCompatTextView {

    public interface onSpinnerItemClickListener<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private ArrayAdapter<String> adapter;
    private onSpinnerItemClickListener<String> listener;

    public AwesomeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(24, 24, 24, 24);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelection(which);
                            }
                        })
                        .show();
            }
        });
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
        setText(adapter.isEmpty() ? "" : adapter.getItem(0));
    }

    public void setSelection(int position) {
        setText(adapter.getItem(position));
        if (listener != null) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }

    public void setOnSpinnerItemClickListener(onSpinnerItemClickListener<String> listener) {
        this.listener = listener;
    }
}
