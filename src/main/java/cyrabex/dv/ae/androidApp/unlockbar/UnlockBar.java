package cyrabex.dv.ae.androidApp.unlockbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cyrabex.dv.ae.androidApp.R;

/**
 * Slide to confirm: the listener hears onUnlock only when the thumb is dragged all the way to the
 * end; a shorter slide springs back. Its label and colour tell the job's stage: slide to start,
 * slide to finish (UpdateUI(2)) or finished (UpdateUI(3), no longer slidable).
 */
public class UnlockBar extends RelativeLayout {

    public interface OnUnlockListener {
        void onUnlock();
    }

    private final SeekBar slider;
    private final TextView label;
    private OnUnlockListener listener;

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#546E7A"));
        label = new TextView(context);
        label.setText(R.string.slide_to_start);
        label.setTextColor(Color.WHITE);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(CENTER_IN_PARENT);
        addView(label, labelParams);

        slider = new SeekBar(context);
        slider.setMax(100);
        LayoutParams sliderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(slider, sliderParams);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() >= seekBar.getMax() && listener != null) {
                    listener.onUnlock();
                } else {
                    reset();
                }
            }
        });
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    /** Puts the thumb back at the start. */
    public void reset() {
        slider.setProgress(0);
    }

    /** The bar can no longer be slid. */
    public void StopSlider() {
        slider.setEnabled(false);
    }

    /** 2: the job is started and the next slide finishes it; 3: the job is finished. */
    public void UpdateUI(int stage) {
        if (stage == 2) {
            label.setText(R.string.slide_to_finish);
            setBackgroundColor(Color.parseColor("#1565C0"));
        } else if (stage == 3) {
            label.setText(R.string.job_finished);
            setBackgroundColor(Color.parseColor("#2E7D32"));
            StopSlider();
        }
    }
}
