package alrera.volumebooster.Services;

import android.content.Context;
import android.media.AudioManager;

import java.util.TimerTask;

/**
 * Raises the ring volume by one step per run up to maxVolume, then cancels itself.
 */
public class CrescendoTimerTask extends TimerTask {

    private int maxVolume;
    private Context serviceContext;
    private AudioManager mAudioManager;
    private Boolean show_volume;

    // current ring volume step
    int volumeValue;

    @Override
    public void run() {

        /*
		the volume is raised by 1 on each iteration until it passes maxVolume, then the task stops;
		show_volume decides whether the system volume UI is shown while raising it
		*/
        int showUI = 0;
        if (show_volume) showUI = AudioManager.FLAG_SHOW_UI;

        // The increment comes before the set, so the first volume applied is one above the
        // starting value.
        volumeValue = volumeValue + 1;

        // cancel() stops further runs of this task.
        if (volumeValue <= maxVolume) mAudioManager.setStreamVolume(AudioManager.STREAM_RING, volumeValue, showUI);
        else cancel();
    }


    public void setContext(Context theContext)
    {
        serviceContext = theContext;
    }

    public Context getContext()
    {
        return serviceContext;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    /**
     * This sets the step counter, not a volume that is applied directly.
     */
    public void setMinVolume(int minVolume)
    {
        volumeValue = minVolume;
    }

    public void setMAudioManagerObj(AudioManager mAudioManager)
    {
        this.mAudioManager = mAudioManager;
    }

    public void setShowVolumeFlag(Boolean showVol)
    {
        this.show_volume = showVol;
    }

}
