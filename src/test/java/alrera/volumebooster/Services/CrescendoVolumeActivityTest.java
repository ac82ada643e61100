/*
 * Checks the main screen of CrescendoVolumeActivity with fresh preferences. Four TextViews show
 * the defaults. The settings button and the settings menu item each start PrefsActivity. The about
 * button opens an AlertDialog whose message is about_text. text reads a TextView by id.
 */
package alrera.volumebooster.Services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import alrera.volumebooster.R;

@RunWith(RobolectricTestRunner.class)
public class CrescendoVolumeActivityTest {

    @Test
    public void mainScreenShowsSettingsAndOpensPrefsAndAbout() {
        CrescendoVolumeActivity activity = Robolectric.buildActivity(CrescendoVolumeActivity.class).setup().get();
        // With nothing stored, the screen is expected to show min 1, max 1, 12 sec and 0
        // executions.
        assertEquals("min volume: 1", text(activity, R.id.id_vol_min));
        assertEquals("max volume: 1", text(activity, R.id.id_vol_max));
        assertEquals("crescendo time: 12 sec", text(activity, R.id.id_crescendo_time));
        assertEquals("number of executions: 0", text(activity, R.id.id_execution_times));

        activity.findViewById(R.id.id_settings_button).performClick();
        assertEquals(PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The menu item is handed straight to onOptionsItemSelected, so no menu needs to be
        // inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.id_about_button).performClick();
        // The looper is drained so the dialog is showing before ShadowDialog.getLatestDialog looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.about_text), shadowOf(about).getMessage().toString());
    }

    private static String text(CrescendoVolumeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
