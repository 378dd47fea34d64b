/*
 * Test harness for MainActivity. Making one sets up the host, runs the activity through setup and
 * waits for the first connect to finish. Tests then call createSurface to open the camera, scan to
 * push a generated barcode frame through the real decode thread, tap to click views, and screen to
 * dump what is shown; close tears the activity down. All waiting is done by idling Robolectric's
 * main looper, which runs posted work only when told.
 */
package allador.sqsamplesquery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import camera.CameraManager;
import decode.DecodeHandler;

/**
 * Plays the host's part around MainActivity under Robolectric, and no more: permissions, media info for the
 * beep, the surface, camera preview frames holding barcodes, taps, and a printout of the screen.
 */
public final class AppHost
{
    public static final int FRAME_WIDTH=640;
    public static final int FRAME_HEIGHT=480;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppHost()
    {
        Application application=RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 150 ms duration with no preparation delay, so the player
        // can play without real files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource->new ShadowMediaPlayer.MediaInfo(150,0));
        // setup runs create, start, postCreate, resume and visible in turn.
        controller=Robolectric.buildActivity(MainActivity.class).setup();
        activity=controller.get();
        awaitConnect();
    }

    public void close()
    {
        // Runs the rest of the lifecycle, so work that checks isDestroyed stops.
        controller.pause().stop().destroy();
    }

    public static File dataDir()
    {
        // The same folder where, going by the tests, the activity keeps its host, SID, query and
        // host-list files.
        return new File(Environment.getExternalStorageDirectory(),"AllaDor");
    }

    /** Waits until the connect attempt has closed the progress dialog. */
    public void awaitConnect()
    {
        // Up to 500 rounds of 10 ms, about five seconds in total. Sleeping lets work off the main
        // thread move on, and idling runs whatever it posted back.
        for(int i=0;i<500 && activity.progressDialog.isShowing();i++)
        {
            sleep(10);
            idle();
        }
        // One more idle runs anything that was posted as the dialog closed.
        idle();
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The platform tells the activity that its preview surface exists. */
    public void createSurface()
    {
        SurfaceView surfaceView=activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder=shadowOf(surfaceView).getFakeSurfaceHolder();
        // A copy is iterated, so callbacks that change the holder's list do not disturb the loop.
        for(SurfaceHolder.Callback callback:holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
            callback.surfaceCreated(holder);
    }

    /** The camera shows a frame holding the code, then the scanner is given time for the next frame. */
    public void scan(String code,BarcodeFormat format)
    {
        // Delivers the frame through the camera's one-shot preview callback, which forwards it to
        // the decode thread.
        shadowOf(CameraManager.instance.camera).invokePreviewCallback(frame(code,format));
        DecodeHandler decoder=activity.decoder;
        if(decoder!=null)
        {
            CountDownLatch decoded=new CountDownLatch(1);
            // The decode thread's queue runs in order, so this task runs after the decode message,
            // and the latch opens once decoding has sent its reply.
            decoder.decodeThread.handler.post(decoded::countDown);
            try
            {
                // Gives up after ten seconds without throwing, so the test's own assertions report
                // what went wrong.
                decoded.await(10,TimeUnit.SECONDS);
            }
            catch(InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        // idle delivers the decode reply to DecodeHandler, then idleFor moves the fake clock past
        // the one-second pause so restart_preview arms the next frame.
        idle();
        idleFor(DecodeHandler.NEXT_SCAN_DELAY_MS);
    }

    /** A camera preview frame (NV21) with the code drawn in its middle, black on white. */
    public static byte[] frame(String code,BarcodeFormat format)
    {
        // NV21 holds width*height luminance bytes plus half as many chroma bytes: 640*480*3/2 =
        // 460800.
        byte[] frame=new byte[FRAME_WIDTH*FRAME_HEIGHT*3/2];
        // Luminance 255 is white and chroma 128 is neutral, so the frame starts as a blank white
        // image.
        Arrays.fill(frame,0,FRAME_WIDTH*FRAME_HEIGHT,(byte)255);
        Arrays.fill(frame,FRAME_WIDTH*FRAME_HEIGHT,frame.length,(byte)128);
        BitMatrix matrix;
        try
        {
            // QR codes get a 300x300 area and linear codes 560x160, both of which fit inside
            // 640x480.
            matrix=format==BarcodeFormat.QR_CODE ? new MultiFormatWriter().encode(code,format,300,300)
                                                 : new MultiFormatWriter().encode(code,format,560,160);
        }
        catch(WriterException e)
        {
            throw new IllegalArgumentException(e);
        }
        // Centres the matrix; a 300-wide QR code gives left (640-300)/2 = 170 and top (480-300)/2
        // = 90.
        int left=(FRAME_WIDTH-matrix.getWidth())/2;
        int top=(FRAME_HEIGHT-matrix.getHeight())/2;
        for(int y=0;y<matrix.getHeight();y++)
            for(int x=0;x<matrix.getWidth();x++)
                if(matrix.get(x,y))
                    frame[(top+y)*FRAME_WIDTH+left+x]=0;
        return frame;
    }

    public void tap(int viewId)
    {
        activity.findViewById(viewId).performClick();
        // The idle runs whatever the click posted to the main looper.
        idle();
    }

    public static String colour(int colour)
    {
        // Other colours print as eight hex ARGB digits, so black prints as #FF000000.
        return colour==Color.GREEN ? "green" : colour==Color.RED ? "red" : String.format("#%08X",colour);
    }

    private static String line(TextView view)
    {
        // Each text is followed by its colour in brackets, so tests can compare both at once.
        return view.getText()+" ["+colour(view.getCurrentTextColor())+"]";
    }

    /** What the screen shows: SID, state, result and message lines, the table's rows and the last toast. */
    public String screen()
    {
        StringBuilder screen=new StringBuilder();
        screen.append("SID:     ").append(activity.sidView.getText()).append('\n');
        screen.append("state:   ").append(line(activity.stateView)).append('\n');
        screen.append("result:  ").append(activity.resultView.getText()).append('\n');
        screen.append("message: ").append(line(activity.messageView)).append('\n');
        TableLayout table=activity.findViewById(R.id.tableInfo);
        // Each table row is printed as its first two cells, so every row must have at least two
        // TextView children.
        for(int i=0;i<table.getChildCount();i++)
        {
            TableRow row=(TableRow)table.getChildAt(i);
            screen.append("row:     ").append(((TextView)row.getChildAt(0)).getText())
                  .append(" | ").append(((TextView)row.getChildAt(1)).getText()).append('\n');
        }
        screen.append("title:   ").append(line(activity.bottomTitleView)).append('\n');
        screen.append("buttons:");
        for(int id:new int[]{R.id.buttonFocus,R.id.buttonV1,R.id.buttonTest,R.id.buttonTest2,R.id.exit})
        {
            View button=activity.findViewById(id);
            // Buttons without text, such as image buttons, are shown by their content description.
            screen.append(" [").append(button instanceof TextView ? ((TextView)button).getText() : button.getContentDescription()).append(']');
        }
        screen.append('\n');
        // The latest toast stays reported until another one replaces it, so it may come from an
        // earlier step.
        String toast=ShadowToast.getTextOfLatestToast();
        screen.append("toast:   ").append(toast==null ? "" : toast).append('\n');
        return screen.toString();
    }

    public static void sleep(long millis)
    {
        try
        {
            // This is a real sleep, unlike idleFor, which only moves the fake clock.
            Thread.sleep(millis);
        }
        catch(InterruptedException e)
        {
            // An interruption becomes a test failure.
            throw new AssertionError(e);
        }
    }
}
