package alrera.volumebooster.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;

/**
 * Listens for phone-state broadcasts. It starts the crescendo service when a call rings and stops
 * it when the call is answered or ends. It starts it only while the switch is on, the ringer is in
 * normal mode and the current time passes the mode check; it stops it even when these fail.
 */
public class CrescendoBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // check if we should start or stop service
        if (checkWorkingDetails(context))
        {
            // For an intent without this extra, state is null, no branch matches and nothing
            // happens.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // Off-hook (call answered) and idle (call ended) both stop the service.
            if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)){
                stopService(context);
            }
            else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
                stopService(context);
            }
            else if(TelephonyManager.EXTRA_STATE_RINGING.equals(state)){
                startService(context);
            }
        }
        // a crescendo started before the switch, ringer mode or time changed must still stop
        else if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
            stopService(context);
    }

    private void stopService(Context ctxt) {
        // stop the service
        ctxt.stopService(new Intent(ctxt, CrescendoService.class));
    }

    private void startService(Context ctxt) {
        // write in the preferences that the volume will be run
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
        SharedPreferences.Editor myPrefEditor = myPreferences.edit();
        // The task raises the volume without the system volume UI. commit() writes synchronously,
        // so the value is stored before the service's onCreate reads it.
        myPrefEditor.putBoolean("show_volume", false);
        myPrefEditor.commit();

        // start the service
        ctxt.startService(new Intent(ctxt, CrescendoService.class));
    }

    public boolean checkWorkingDetails (Context ctxt)
    {
        // switch_on counts as on when it has never been saved.
        if  ((checkRingerMode(ctxt) == true) &&
             (PreferenceManager.getDefaultSharedPreferences(ctxt).getBoolean("switch_on", true) == true)  )
        {
            return (checkWorkingTime(ctxt));

        }

        else return false;
    }

    public Boolean checkRingerMode(Context ctxt)
    {
        AudioManager ringerMode = (AudioManager) ctxt.getSystemService(Context.AUDIO_SERVICE);

        // Silent and vibrate modes both return false.
        if (ringerMode.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return false;
        else return true;
    }

    public Boolean checkWorkingTime(Context ctxt)
    {
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
        // Mode "1" means always on, "2" means only inside the range, and any other value means
        // only outside it.
        String mode = myPreferences.getString("mode", "1");

        if (mode.equals("1")) return true;
        else
        {
            //		get the time range from prefs and convert it to INTs
            String strTimeFrom = myPreferences.getString("time_from", "08:00");
            String strTimeTo = myPreferences.getString("time_to", "20:00");

            int timeFrom_hour = getTimeIntByStrTime(strTimeFrom, true);
            int timeFrom_minute = getTimeIntByStrTime(strTimeFrom, false);

            int timeTo_hour = getTimeIntByStrTime(strTimeTo, true);
            int timeTo_minute = getTimeIntByStrTime(strTimeTo, false);

            //		get the Actual Time (hours, minutes)
            Time currentTime = new Time();
            currentTime.setToNow();
            int current_hour = currentTime.hour;
            int current_minute = currentTime.minute;

            if (mode.equals("2"))
                return (isTimeBetween(current_hour, current_minute, timeFrom_hour, timeFrom_minute, timeTo_hour, timeTo_minute));

            else
                return !(isTimeBetween(current_hour, current_minute, timeFrom_hour, timeFrom_minute, timeTo_hour, timeTo_minute));
        }
    }

    /**
     * Expects "H:MM". A string without ':' throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException.
     */
    private int getTimeIntByStrTime (String strTime, boolean getHoursNotMinutes)
    {
        String[] list = strTime.split(":");
        if (getHoursNotMinutes) return Integer.valueOf(list[0]);
        else return Integer.valueOf(list[1]);
    }

    /**
     * Times are compared as minutes since midnight, and both ends are inclusive.
     */
    private boolean isTimeBetween (int hour, int min, int hour1, int min1, int hour2, int min2)
    {
        int t = hour*60 + min;
        int t1 = hour1*60 + min1;
        int t2 = hour2*60 + min2;
        // Example for 22:00 to 06:00: t1=1320 and t2=360+1440=1800. At 01:30, t=90 becomes 1530,
        // which is inside. At 21:00, t=1260 stays below t1, which is outside. Equal ends match a
        // single minute.
        if (t1 > t2)
        {
            //		the range passes midnight
            t2 = t2 + 1440; //24h * 60 min
            if (t < t1) t = t + 1440;
        }
        return (t >= t1 && t <= t2) ;
    }
}
