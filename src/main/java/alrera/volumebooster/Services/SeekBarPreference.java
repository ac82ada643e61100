/*
 * Saves an int preference that the user picks on a SeekBar inside a dialog. The constructor reads
 * the range from the android attributes. onGetDefaultValue and onSetInitialValue settle the
 * starting value and write it back at once. onCreateDialogView builds a new bar set to that value,
 * and the bar's listener retitles the dialog as the thumb moves. onDialogClosed reads seekBar, so
 * the dialog view must exist first.
 */
package alrera.volumebooster.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Lets the user pick a whole number from android:min (default 0) to android:max on a SeekBar in a
 * dialog, and saves it as an int under its key.
 */
public class SeekBarPreference extends DialogPreference {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int min;
    private final int max;
    private int value;
    private SeekBar seekBar;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bounds are read as plain integers from the android namespace, so with neither
        // attribute present the range runs from 0 to 100.
        min = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // If the entry at index holds no value, min becomes the default.
        return a.getInt(index, min);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        value = restorePersistedValue ? getPersistedInt(min) : (Integer) defaultValue;
        // Persisting right away means the key is stored even before the dialog is ever opened.
        persistInt(value);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // the dialog's title shows the number picked
        builder.setTitle(getTitle() + ": " + value);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMin(min);
        seekBar.setMax(max);
        // The progress is the stored value itself, with no offset from min.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This keeps the title in step with the one onPrepareDialogBuilder set. For
                // example, dragging to 7 shows the title followed by ": 7".
                getDialog().setTitle(getTitle() + ": " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // callChangeListener lets an attached listener reject the pick. Cancelling the dialog or a
        // rejection leaves both value and the stored int unchanged.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            value = seekBar.getProgress();
            persistInt(value);
        }
    }

    public int getProgressValue() {
        return value;
    }
}
