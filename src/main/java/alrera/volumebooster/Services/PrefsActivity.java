/*
 * Preferences screen for the crescendo feature. It loads the preference tree from XML and keeps
 * the seek-bar, time-range and mode summaries in step with stored values through a
 * shared-preference listener registered in onResume and removed in onPause. A test button plays
 * the default ringtone and starts the crescendo service, and the test, the back key and onDestroy
 * each stop the ringtone and the service, writing the show_volume flag that the service reads when
 * it is created. An interstitial ad is reloaded on each resume and can be shown once a test
 * starts, or by a delayed runnable gated by fbshow.
 */
package alrera.volumebooster.Services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import alrera.volumebooster.Activity.RateDialogFlag;
import alrera.volumebooster.R;

public class PrefsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Static, so one Ringtone is shared by every instance of this activity; each onCreate replaces
     * it with one for the default ringtone URI.
     */
    private static Ringtone ringTone;
    private SharedPreferences sp;

    /**
     * Created anew in loadFBInterstitialAd on each resume and null before the first one; the test,
     * show and destroy paths check for null.
     */
    private InterstitialAd interstitialAdFB;

    Handler handler = new Handler();
    /**
     * Set by onBackPressed and cleared on ad dismissal; the delayed runnable shows the ad only
     * while it is true.
     */
    boolean fbshow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Sets the summary once from the stored value, with 12 as the default; later changes are
        // handled in onSharedPreferenceChanged. The cast requires the time_crescendo entry in the
        // XML to be a SeekBarPreference.
        SeekBarPreference myPreference =
                (SeekBarPreference) findPreference("time_crescendo");
        myPreference.setSummary(String.format("The volume will increase from min to max in: %d sec", getPreferenceScreen().getSharedPreferences().getInt("time_crescendo", 12)));

        ringTone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

        findPreference("button_test")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        onClick_TestVolume();
                        return true;
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregister the listener
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("time_silence"))
        {
            // SILENCE TIME CHANGED
            SeekBarPreference pref = (SeekBarPreference) findPreference(key);

            String strDispayTime = "Mute for: %d sec (before starting to increase volume)";
            pref.setSummary(String.format(strDispayTime, pref.getProgressValue()));
        }
        else if (key.equals("time_crescendo"))
        {
            // CRESCENDO TIME CHANGED
            SeekBarPreference pref = (SeekBarPreference) findPreference(key);

            String strDispayTime = "The volume will increase from min to max in: %d sec";
            // Shows the progress plus one, so a progress of 11 reads as 12 sec, while the silence
            // branch above shows the progress unchanged.
            pref.setSummary(String.format(strDispayTime, pref.getProgressValue() + 1));
        }
        else if (key.equals("screen_advanced"))
        {
            // ADVANCED OPTIONS SCREEN MODE CHANGED: nothing to update
        }
        else if (key.equals("mode"))
        {
            ListPreference pref = (ListPreference) findPreference("mode");
            prepareAdvancedPrefScreen(pref.getValue().toString());
        }
        else if (key.equals("time_from") || key.equals("time_to"))
        {
            // ADVANCED OPTIONS SCREEN TIME  CHANGED
            Preference pref = findPreference(key);
            // The summary takes the TimePreference's time string, and the status text is rebuilt
            // because it quotes both ends of the range.
            pref.setSummary(((TimePreference) pref).getTime());
            ListPreference mode = (ListPreference) findPreference("mode");
            prepareAdvancedPrefScreen(mode.getValue().toString());
        }
    }

    // this method parse the mode and write a corresponding message in the advanced options screen
    private void prepareAdvancedPrefScreen(String modeValue)
    {
        // modify the text in modePref
        ListPreference modePref = (ListPreference) findPreference("mode");

        // Mode values match CrescendoBroadcastReceiver.checkWorkingTime: 1 runs at any time, 2
        // only inside the range, and any other value only outside it.
        TimePreference fromPref = (TimePreference) findPreference("time_from");
        TimePreference toPref = (TimePreference) findPreference("time_to");
        PreferenceScreen prefScreen = (PreferenceScreen) findPreference("screen_advanced");

        // In mode 1 the range has no effect, so both time entries are disabled and show --:--
        // instead of a time.
        if (modeValue.equals("1"))
        {
            fromPref.setEnabled(false);
            fromPref.setSummary("--:--");
            toPref.setEnabled(false);
            toPref.setSummary("--:--");
            modePref.setSummary("Volume will run: All time");
            prefScreen.setSummary("Status: Volume will run all time");
        }
        else
        {
            sp = getPreferenceScreen().getSharedPreferences();
            if (modeValue.equals("2"))
            {
                modePref.setSummary("Volume will run: Only in Specified Time");
                // The receiver handles a range that passes midnight by adding 24 hours, so a
                // status reading from 22:00 to 06:00 covers the night.
                prefScreen.setSummary("Status: Volume will run only from " + sp.getString("time_from", "8:00") + " to " + sp.getString("time_to", "20:00"));
            }
            else if (modeValue.equals("3"))
            {
                modePref.setSummary("Crescendo Volume will run anytime: Except Specified Time");
                prefScreen.setSummary("Status: Volume will run anytime except from " + sp.getString("time_from", "8:00") + " to " + sp.getString("time_to", "20:00"));
            }
            fromPref.setEnabled(true);
            toPref.setEnabled(true);
            fromPref.setSummary(sp.getString("time_from", "8:00"));
            toPref.setSummary(sp.getString("time_to", "20:00"));
        }

        // Defers onContentChanged to a later turn of this thread's message queue, after the
        // current listener call has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // refresh the displayed preferences
                onContentChanged();
            }
        });
    }

    private void onClick_TestVolume() {
        // Test Volume Button clicked
        Context ctxt = getApplicationContext();

        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
        SharedPreferences.Editor myPrefEditor = myPreferences.edit();

        // The button toggles: a playing ringtone means a test is running, so this click stops it
        // together with the service.
        if (ringTone.isPlaying()) {
            ringTone.stop();
            myPrefEditor.putBoolean("show_volume", false);
            myPrefEditor.commit();

            // stop the service
            ctxt.stopService(new Intent(ctxt, CrescendoService.class));

        } else {
            // show_volume set to true makes the service's timer task pass FLAG_SHOW_UI, so each
            // volume step shows the system volume bar during the test.
            ringTone.play();
            // write in the preferences that the volume UI will be shown
            myPrefEditor.putBoolean("show_volume", true);
            // commit writes synchronously, so the flag is already stored when the service reads
            // its preferences on creation.
            myPrefEditor.commit();

            // stop previous instances of the service (if any)
            ctxt.stopService(new Intent(ctxt, CrescendoService.class));

            // Only the receiver's check methods are used; this instance is never registered for
            // broadcasts.
            CrescendoBroadcastReceiver receiver = new CrescendoBroadcastReceiver();
            Boolean timeValidateFlag = receiver.checkWorkingTime(ctxt);
            Boolean ringerMode = receiver.checkRingerMode(ctxt);

            // before starting the Service, make some toasts if necessary
            if (!(myPreferences.getBoolean("switch_on", true))) {
                // With the switch off the test still runs and only a reminder is shown; the ad is
                // shown only when the switch is on and an ad has already loaded.
                Toast.makeText(ctxt, " volume is off. Don't forget to switch it ON", Toast.LENGTH_LONG).show();
            } else {
                if(interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
                    interstitialAdFB.show();
                }
            }

            // A time outside the configured range only produces a warning, because only the ringer
            // mode decides below whether the service starts.
            if (!timeValidateFlag)
                Toast.makeText(ctxt, "Normaly  Volume will NOT work at this time (hour/minute) because of the Advanced Options set.", Toast.LENGTH_LONG).show();

            // The service starts only in normal ringer mode; otherwise the ringtone keeps playing
            // and a toast asks the user to leave silent or vibrate mode.
            if (ringerMode)
                ctxt.startService(new Intent(ctxt, CrescendoService.class));
            else
                Toast.makeText(ctxt, "Please disable Silent/Vibrate mode to test the volume.", Toast.LENGTH_LONG).show();
        }
    }

    // the back button stops a running volume test instead of leaving the screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no test is playing, the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && ringTone.isPlaying()) {
            Context ctxt = getApplicationContext();

            SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
            SharedPreferences.Editor myPrefEditor = myPreferences.edit();

            ringTone.stop();
            myPrefEditor.putBoolean("show_volume", false);
            myPrefEditor.commit();

            // stop the service
            ctxt.stopService(new Intent(ctxt, CrescendoService.class));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //onDestroy method is used to make sure services will go down
    @Override
    protected void onDestroy() {
        // Leaving the screen writes show_volume as true, while the test-stop and back-key paths
        // write false.
        ringTone.stop();

        Context ctxt = getApplicationContext();
        SharedPreferences.Editor myPrefEditor = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        myPrefEditor.putBoolean("show_volume", true);
        myPrefEditor.commit();

        ctxt.stopService(new Intent(ctxt, CrescendoService.class));
        if (interstitialAdFB != null) interstitialAdFB.destroy();
        super.onDestroy();
    }


    /**
     * A new ad object is created on every onResume, and the previous one is destroyed. Dismissal
     * reloads it and drops any pending show.
     */
    private void loadFBInterstitialAd(){
        if (interstitialAdFB != null) interstitialAdFB.destroy();
        // The placement id comes from the fb_interstitial string resource.
        interstitialAdFB = new InterstitialAd(this,
                getResources().getString(alrera.volumebooster.R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbshow = false;
                // Requests the next ad right away, so one can be ready for a later show.
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }



    private void showFBInterstitial(){
        if(interstitialAdFB != null && interstitialAdFB.isAdLoaded()){
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register the listener
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        loadFBInterstitialAd();

        // Posts the runnable for 3000 ms later; it shows the ad only if fbshow is true by then.
        handler.postDelayed(runnable,3000);
    }

    /**
     * The same instance is posted by onResume and onBackPressed, so removeCallbacks in the dismiss
     * callback drops every pending run of it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(fbshow){
                showFBInterstitial();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Sets the flag the runnable checks and posts it for 3000 ms later.
        fbshow =true;
        handler.postDelayed(runnable,3000);

        // Sets the static RateDialogFlag.ratedia flag to true on every back press.
        RateDialogFlag.ratedia = true;
    }
}
