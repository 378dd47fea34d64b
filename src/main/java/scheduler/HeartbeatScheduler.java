/*
 * A single-thread scheduled executor fires run at a fixed 60-second rate, the first time 60
 * seconds after construction. run only posts the work to the UI thread, because the timer thread
 * is not the main thread.
 */
package scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import allador.sqsamplesquery.MainActivity;
import app.scan.MainButtonListener;

/**
 * Every minute does on the main thread what tapping the state line does: links again while not linked.
 */
public final class HeartbeatScheduler implements Runnable
{
    public final MainActivity activity;
    public ScheduledExecutorService executor=Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> future;

    public HeartbeatScheduler(MainActivity activity)
    {
        this.activity=activity;
        future=executor.scheduleAtFixedRate(this,60,60,TimeUnit.SECONDS);
    }

    @Override
    public void run()
    {
        // Each tick makes a fresh listener and passes the state view as the clicked view.
        activity.runOnUiThread(()->new MainButtonListener(activity,5).onClick(activity.stateView));
    }
}
