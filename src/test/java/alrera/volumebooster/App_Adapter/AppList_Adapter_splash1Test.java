/*
 * Robolectric tests of the app list on CrescendoVolumeActivity. firstRow drains the main looper
 * and checks two things: the RecyclerView holds one row per app_names entry, and row 0 shows the
 * first name. Both tests then click that row. The first expects a VIEW intent carrying the first
 * app_links entry. The second makes unresolvable intents fail and expects the toast about Google
 * Play instead.
 */
package alrera.volumebooster.App_Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import alrera.volumebooster.R;
import alrera.volumebooster.Services.CrescendoVolumeActivity;

@RunWith(RobolectricTestRunner.class)
public class AppList_Adapter_splash1Test {

    private static View firstRow(Activity activity) {
        // The looper is drained so the RecyclerView has laid out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.id_app_list);
        String[] names = activity.getResources().getStringArray(R.array.app_names);
        assertEquals(names.length, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(names[0], ((TextView) row.findViewById(R.id.txtname)).getText().toString());
        return row;
    }

    @Test
    public void rowShowsEntryAndTapOpensItsLink() {
        Activity activity = Robolectric.buildActivity(CrescendoVolumeActivity.class).setup().get();
        firstRow(activity).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getResources().getStringArray(R.array.app_links)[0], opened.getDataString());
    }

    @Test
    public void tapWithNoStoreAppShowsToast() {
        Activity activity = Robolectric.buildActivity(CrescendoVolumeActivity.class).setup().get();
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // so the click takes the path where no store app is present.
        shadowOf(activity.getApplication()).checkActivities(true);
        firstRow(activity).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
