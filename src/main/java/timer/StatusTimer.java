/*
 * Posts itself to the main looper, first one period after construction. run reschedules itself
 * only while the activity is alive, so destroying the activity ends the loop.
 */
package timer;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Every period, until the activity is destroyed, sends the app's broadcast of Type FlushSInfo, so that the query table is refreshed.
 */
public final class StatusTimer implements Runnable
{
    public final long periodMillis;
    public final Activity activity;
    public final Handler handler=new Handler(Looper.getMainLooper());

    public StatusTimer(int seconds,Activity activity)
    {
        // The arithmetic is done in long, so 30 seconds gives 30000 ms and large counts cannot
        // overflow an int.
        this.periodMillis=seconds*1000L;
        this.activity=activity;
        handler.postDelayed(this,periodMillis);
    }

    @Override
    public void run()
    {
        if(activity.isDestroyed())
            return;
        Intent intent=new Intent("AllaDorQueryMSG");
        intent.putExtra("Type","FlushSInfo");
        activity.sendBroadcast(intent);
        handler.postDelayed(this,periodMillis);
    }
}
