/*
 * Drives the phone-state receiver through real broadcasts and through checkWorkingTime. phoneState
 * sends ACTION_PHONE_STATE_CHANGED with a state extra and drains the main looper, so the receiver
 * has run before the asserts. setClock moves the wall clock that the time checks read. The tests
 * cover a start on ringing and a stop on off-hook. They also cover no start in silent ringer mode
 * or with switch_on false, and time-window modes with a window that wraps past midnight. Keys a
 * test does not write keep their defaults.
 */
package alrera.volumebooster.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrescendoBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setClock(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Only the hour and minute matter to the checks. The date is fixed so that every run sees
        // the same moment.
        now.set(2026, Calendar.JUNE, 1, hour, minute, 0);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
    }

    @Test
    public void ringingStartsServiceAndOffhookStopsIt() {
        // show_volume is set true first, so the later assert shows that ringing cleared it.
        prefs.edit().putBoolean("show_volume", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(CrescendoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("show_volume", true));

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(CrescendoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void silentRingerOrSwitchOffStartsNothing() {
        // A silent ringer is the only changed setting here, and that alone must block the start.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());

        // The ringer goes back to normal, so switch_on false is the sole reason for the second
        // refusal.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        prefs.edit().putBoolean("switch_on", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void modesCheckTimeRangeAcrossMidnight() {
        CrescendoBroadcastReceiver receiver = new CrescendoBroadcastReceiver();
        // The window 22:00 to 6:00 wraps midnight, so the code must treat "from" later than "to"
        // as spanning two days.
        prefs.edit().putString("time_from", "22:00").putString("time_to", "6:00").commit();
        // 1:30 is inside the wrapped window. With no mode stored and with mode "2" the check
        // passes, but mode "3" fails.
        setClock(1, 30);
        assertTrue(receiver.checkWorkingTime(app));
        prefs.edit().putString("mode", "2").commit();
        assertTrue(receiver.checkWorkingTime(app));
        prefs.edit().putString("mode", "3").commit();
        assertFalse(receiver.checkWorkingTime(app));

        // 21:00 is outside the window. With mode "3" still stored the check passes, but mode "2"
        // fails.
        setClock(21, 0);
        assertTrue(receiver.checkWorkingTime(app));
        prefs.edit().putString("mode", "2").commit();
        assertFalse(receiver.checkWorkingTime(app));
        // The broadcast path uses the same check, so ringing at 21:00 under mode "2" starts
        // nothing.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
