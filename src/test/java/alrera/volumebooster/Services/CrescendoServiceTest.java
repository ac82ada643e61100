/*
 * Runs CrescendoService under Robolectric and watches STREAM_RING from the test thread. crescendo
 * stores the volume bounds and a one-second crescendo time, zeroes the ring volume and creates the
 * service. It then polls every 2 ms and records each new nonzero volume. Polling stops once the
 * higher bound has held for a second, or after ten seconds. The tests check the step sequence, the
 * execution counter, max below min, and that destroying the service restores the earlier volume.
 */
package alrera.volumebooster.Services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CrescendoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    /** Starts the service and records each ring volume that it sets, until vol_max stays for a second. */
    private List<Integer> crescendo(int volMin, int volMax) throws InterruptedException {
        prefs.edit().putInt("vol_min", volMin).putInt("vol_max", volMax).putInt("time_crescendo", 1).commit();
        // Starting from 0 lets the poll skip the untouched volume, so only values the service sets
        // are recorded.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        Robolectric.buildService(CrescendoService.class).create();
        List<Integer> seen = new ArrayList<Integer>();
        long deadline = System.currentTimeMillis() + 10000;
        long settledAt = 0;
        // Polling goes on for one second after the target first appears, so any later change in
        // that second is still recorded.
        while (System.currentTimeMillis() < deadline && (settledAt == 0 || System.currentTimeMillis() < settledAt + 1000)) {
            int volume = audio.getStreamVolume(AudioManager.STREAM_RING);
            if (volume != 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != volume)) seen.add(volume);
            // The target is the larger bound. For crescendo(3, 1) that is 3, so the poll waits on
            // the minimum.
            if (volume == Math.max(volMin, volMax) && settledAt == 0) settledAt = System.currentTimeMillis();
            Thread.sleep(2);
        }
        return seen;
    }

    @Test
    public void createdServiceCountsAndStepsRingVolumeFromMinToMax() throws InterruptedException {
        // Going from 2 to 5 must pass each step exactly once, with no skips and no repeats.
        // Creating the service once must bring execution_times to 1.
        assertEquals(List.of(2, 3, 4, 5), crescendo(2, 5));
        assertEquals(1, prefs.getInt("execution_times", 0));
    }

    @Test
    public void maxBelowMinStaysAtMin() throws InterruptedException {
        // With max 1 below min 3, the only volume set is 3.
        assertEquals(List.of(3), crescendo(3, 1));
    }

    @Test
    public void destroyStopsTheCrescendoAndRestoresTheRingVolume() throws InterruptedException {
        prefs.edit().putInt("vol_min", 1).putInt("vol_max", 7).putInt("time_crescendo", 7).commit();
        // Volume 4 is set before create, and it is the value expected back after destroy.
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        ServiceController<CrescendoService> service = Robolectric.buildService(CrescendoService.class).create();
        // The loop waits up to about five seconds (2500 × 2 ms) for vol_min 1, so destroy lands
        // mid-crescendo.
        for (int i = 0; i < 2500 && audio.getStreamVolume(AudioManager.STREAM_RING) != 1; i++) Thread.sleep(2);
        service.destroy();
        // The 1.5 s pause gives any stepping that is still running time to overwrite the restored
        // volume before the check.
        Thread.sleep(1500);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
