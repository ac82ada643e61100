/*
 * Saves a 24-hour time of day as "H:MM" text that the user picks on a TimePicker in a dialog. The
 * initial value is settled and persisted first. onCreateDialogView splits that text at the colon
 * to preset the picker. onDialogClosed formats the picker back and saves it only on the positive
 * button, and only when the change listener accepts it.
 */
package alrera.volumebooster.Services;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * Lets the user pick a time of day on a TimePicker in a dialog, and saves it as a String "H:MM"
 * under its key.
 */
public class TimePreference extends DialogPreference {

    private String time;
    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring with nothing stored, "0:00" is used.
        time = restorePersistedValue ? getPersistedString("0:00") : (String) defaultValue;
        persistString(time);
    }

    @Override
    protected View onCreateDialogView() {
        // The text must hold a colon with digits on both sides. Otherwise indexing parts[1] or
        // Integer.parseInt throws.
        String[] parts = time.split(":");
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        picker.setHour(Integer.parseInt(parts[0]));
        picker.setMinute(Integer.parseInt(parts[1]));
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The hour is left unpadded and the minute is padded to two digits, so 9 hours 5 minutes
        // gives "9:05". onCreateDialogView can split that text again.
        String picked = picker.getHour() + ":" + String.format("%02d", picker.getMinute());
        if (positiveResult && callChangeListener(picked)) {
            time = picked;
            persistString(time);
        }
    }

    public String getTime() {
        return time;
    }
}
