/*
 * Drives PrefsActivity through its preference lists as a user would. openSettings gives the host a
 * playable default ringtone and ring volume 5 before setup. click finds a preference by key among
 * a screen's root-adapter items, clicks its position and drains the looper. pickNumber and
 * chooseMode then work the dialog that opened, moving its SeekBar or picking a list item. The
 * tests read back stored values, summaries, the advanced screen's status line, started and stopped
 * services, toasts and RateDialogFlag.
 */
package alrera.volumebooster.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import alrera.volumebooster.Activity.RateDialogFlag;
import alrera.volumebooster.R;
import alrera.volumebooster.Start;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<PrefsActivity> controller;
    private PrefsActivity activity;

    @Before
    public void openSettings() {
        // This must run before setup, so the test button has a ringtone to play and a nonzero ring
        // volume.
        Start.phoneHasRingtone(app);
        controller = Robolectric.buildActivity(PrefsActivity.class).setup();
        activity = controller.get();
    }

    private void click(PreferenceScreen screen, String key) {
        ListAdapter items = screen.getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The root adapter lists only the top level of the given screen. Preferences nested in
            // the advanced screen are reached by passing advanced().
            if (key.equals(((Preference) items.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
        }
        // Draining the looper lets the dialog, service start or toast from the click appear before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PreferenceScreen advanced() {
        return (PreferenceScreen) activity.findPreference("screen_advanced");
    }

    private String summary(String key) {
        return activity.findPreference(key).getSummary().toString();
    }

    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickNumber(String key, int value) {
        click(activity.getPreferenceScreen(), key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(value);
        pressOk(dialog);
    }

    private void chooseMode(int index) {
        click(advanced(), "mode");
        // The list dialog's item is chosen by position, not by stored value.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedCrescendoTimeIsSavedAndShownOnMainScreen() {
        // The default summary reads 12 sec.
        assertEquals("The volume will increase from min to max in: 12 sec", summary("time_crescendo"));
        pickNumber("time_crescendo", 20);
        assertEquals(20, prefs.getInt("time_crescendo", 0));
        // After saving 20, the summary is expected to read 21 sec, while the stored int and the
        // main screen read 20.
        assertEquals("The volume will increase from min to max in: 21 sec", summary("time_crescendo"));
        pickNumber("time_silence", 5);
        assertEquals("Mute for: 5 sec (before starting to increase volume)", summary("time_silence"));

        // The flag is reset first, so the assert proves that onBackPressed set it.
        RateDialogFlag.ratedia = false;
        controller.pause();
        activity.onBackPressed();
        assertTrue(RateDialogFlag.ratedia);
        // A new main activity reads the saved values back.
        CrescendoVolumeActivity main = Robolectric.buildActivity(CrescendoVolumeActivity.class).setup().get();
        assertEquals("crescendo time: 20 sec", ((TextView) main.findViewById(R.id.id_crescendo_time)).getText().toString());
        assertEquals("max volume: 6", ((TextView) main.findViewById(R.id.id_vol_max)).getText().toString());
    }

    @Test
    public void modeSetsTimePickersAndStatusLine() {
        // Position 1 enables the time pickers with defaults from 8:00 to 20:00, and the status
        // reads "only from".
        chooseMode(1);
        assertTrue(activity.findPreference("time_from").isEnabled());
        assertEquals("8:00", summary("time_from"));
        assertEquals("Status: Volume will run only from 8:00 to 20:00", summary("screen_advanced"));

        // Position 2 keeps the same times but switches the status to "except".
        chooseMode(2);
        assertEquals("Crescendo Volume will run anytime: Except Specified Time", summary("mode"));
        assertEquals("Status: Volume will run anytime except from 8:00 to 20:00", summary("screen_advanced"));

        // Position 0 disables the pickers, shows "--:--" and reports that the volume runs all the
        // time.
        chooseMode(0);
        assertFalse(activity.findPreference("time_to").isEnabled());
        assertEquals("--:--", summary("time_to"));
        assertEquals("Status: Volume will run all time", summary("screen_advanced"));
    }

    @Test
    public void timeChangeUpdatesSummaryAndStatusLine() {
        chooseMode(1);
        // time_from sits inside the advanced screen, so it is clicked through advanced().
        click(advanced(), "time_from");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        // 9 and 5 are stored as "9:05" through TimePreference's formatting.
        picker.setHour(9);
        picker.setMinute(5);
        pressOk(dialog);
        assertEquals("9:05", prefs.getString("time_from", null));
        assertEquals("9:05", summary("time_from"));
        assertEquals("Status: Volume will run only from 9:05 to 20:00", summary("screen_advanced"));
    }

    @Test
    public void testVolumeTogglesRingtoneAndService() {
        // The first click starts the service and sets show_volume to true.
        click(activity.getPreferenceScreen(), "button_test");
        assertEquals(CrescendoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("show_volume", false));
        // This clears any stop recorded during the first click, so the later assert sees only the
        // second click's stop.
        shadowOf(app).getNextStoppedService();

        click(activity.getPreferenceScreen(), "button_test");
        assertFalse(prefs.getBoolean("show_volume", true));
        // The second click stops the service, clears show_volume and starts nothing new.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(CrescendoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backWhilePlayingStopsTest() {
        click(activity.getPreferenceScreen(), "button_test");
        shadowOf(app).getNextStoppedService();
        // Back during a test run is expected to be consumed (true), ending the run as the second
        // click would.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(prefs.getBoolean("show_volume", true));
        assertEquals(CrescendoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void testWarnsWhenSwitchOffOrOutsideHoursButRuns() {
        // With switch_on off and mode "3" set over 0:00 to 23:59, both warnings show, yet the test
        // still starts the service.
        prefs.edit().putBoolean("switch_on", false).putString("mode", "3").putString("time_from", "0:00").putString("time_to", "23:59").commit();
        click(activity.getPreferenceScreen(), "button_test");
        assertTrue(ShadowToast.showedToast(" volume is off. Don't forget to switch it ON"));
        assertTrue(ShadowToast.showedToast("Normaly  Volume will NOT work at this time (hour/minute) because of the Advanced Options set."));
        assertEquals(CrescendoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void testInSilentModeStartsNoService() {
        // Vibrate mode is refused like silent mode: a toast is shown and no service starts.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        click(activity.getPreferenceScreen(), "button_test");
        assertEquals("Please disable Silent/Vibrate mode to test the volume.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
