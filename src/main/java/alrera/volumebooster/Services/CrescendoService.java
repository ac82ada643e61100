package alrera.volumebooster.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Timer;

/**
 * Started service. All of its work is scheduled once in onCreate, so a startService call on an
 * already running instance changes nothing. onDestroy cancels it and restores the ring volume.
 */
public class CrescendoService extends Service{


    private AudioManager mAudioManager;
    private int originalSystemVolume;
    private Timer myTimer = new Timer();
    private CrescendoTimerTask myTask = new CrescendoTimerTask();

    public IBinder onBind(Intent arg0) {

        return null;
    }

    public void onCreate()
    {
        super.onCreate();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        originalSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);

        prepareAndStartTimer(this);
    }

    public void onDestroy()
    {
        // stop raising the volume and put back the ring volume saved in onCreate
        myTimer.cancel();
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, originalSystemVolume, 0);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // the system may recreate the service after killing it
        return START_STICKY;
    }


    private void prepareAndStartTimer(Context ctxt) {
        // get user preferences and count the number of START method executions
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
        SharedPreferences.Editor myPrefEditor = myPreferences.edit();
        // This counter is what CrescendoVolumeActivity shows as the number of executions.
        myPrefEditor.putInt("execution_times", myPreferences.getInt("execution_times", 0) + 1);
        myPrefEditor.commit();

        // read the initial values
        Boolean show_volume = myPreferences.getBoolean("show_volume", false);
        // The preference is stored in seconds. The default 12 becomes 12000 ms.
        int crescendoTime = myPreferences.getInt("time_crescendo", 12) * 1000;
        int minVol = myPreferences.getInt("vol_min", 1);
        int maxVol = myPreferences.getInt("vol_max", 6);
        // After this clamp the divisor below is at least 1.
        if (maxVol < minVol) maxVol = minVol;

        // set the timer step so the volume goes from min to max during the crescendoTime
        int timeStep = (int)(crescendoTime / (double)(maxVol - minVol + 1));

        // set timerTask values
        myTask.setContext(this);
        myTask.setMaxVolume(maxVol);
        // The task increments before setting, so passing minVol-1 makes its first run apply
        // minVol.
        myTask.setMinVolume(minVol - 1);
        myTask.setMAudioManagerObj(mAudioManager);
        myTask.setShowVolumeFlag(show_volume);

        //set the timer task to run now (at moment 0) and then every timeStep milliseconds
        myTimer.schedule(myTask, 0, timeStep);
    }

    // returns the current ring stream volume
    int getSystemVolume()
    {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
    }
}
