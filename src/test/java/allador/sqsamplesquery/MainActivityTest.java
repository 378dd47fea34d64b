/*
 * Robolectric tests of MainActivity, driven through AppHost. They cover the data folder and SID at
 * start, linking to a host, scanning and query answers, refreshing the query table, the view and
 * flash controls, and pause and resume. Judging by the tests, a host can be linked when a file
 * named after it with a .tsv ending exists in the data folder. A scanned code is then answered
 * with that file's rows whose first column matches. Those rows go to query.txt without the first
 * column, and the table is refreshed from that file.
 */
package allador.sqsamplesquery;

import static allador.sqsamplesquery.AppHost.dataDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.Menu;
import android.widget.TableLayout;

import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import camera.CameraManager;
import decode.DecodeThread;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private AppHost host;

    /**
     * Every test ends with the activity destroyed, so its timers and decode thread stop.
     */
    @After
    public void close()
    {
        if(host!=null)
            host.close();
    }

    private static void write(String name,String text) throws IOException
    {
        // Tests write files before any AppHost exists, so the folder is created here.
        dataDir().mkdirs();
        Files.write(new File(dataDir(),name).toPath(),text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String name) throws IOException
    {
        return new String(Files.readAllBytes(new File(dataDir(),name).toPath()),StandardCharsets.UTF_8);
    }

    private int tableRows()
    {
        return ((TableLayout)host.activity.findViewById(R.id.tableInfo)).getChildCount();
    }

    /** Opens the app with the camera's surface and scans each code as a QR code. */
    private void startAndScan(String... codes)
    {
        host=new AppHost();
        // scan needs an open camera, which these tests get only after the surface has been
        // created.
        host.createSurface();
        for(String code:codes)
            host.scan(code,BarcodeFormat.QR_CODE);
    }

    @Test
    public void startScreenMakesDataFolderAndKeepsSid() throws IOException
    {
        host=new AppHost();
        String sid=host.activity.sidView.getText().toString();
        // The SID appears as SID: followed by digits.
        assertTrue(sid.matches("SID:\\d+"));
        assertTrue(new File(dataDir(),"host.txt").exists());
        // substring(4) drops the four-character SID: prefix, so SID:42 becomes 42, and sid.ini
        // must then hold SID=42.
        assertTrue(read("sid.ini").contains("SID="+sid.substring(4)));
        assertEquals(host.activity.getString(R.string.link_msg),host.activity.stateView.getText().toString());
        assertEquals(host.activity.getString(R.string.title_name),host.activity.bottomTitleView.getText().toString());
        assertFalse(host.activity.progressDialog.isShowing());
        host.close();

        // A second activity must show the saved SID rather than make a new one.
        host=new AppHost();
        assertEquals(sid,host.activity.sidView.getText().toString());
    }

    @Test
    public void linksSavedHostAtStartAndScannedHost() throws IOException
    {
        // Empty files are enough for hostA and hostB to count as reachable hosts.
        write("hostA.tsv","");
        write("hostB.tsv","");
        write("allador.ini","hostname=hostA\n");
        host=new AppHost();
        assertEquals("link:hostA SUCCESS",host.activity.stateView.getText().toString());
        // After a successful link at start, pendingCount is 1; the next test shows it is 0 after a
        // failed one.
        assertEquals(1,host.activity.pendingCount);

        host.createSurface();
        // A scanned link: code switches to that host and saves its name in host.txt with a
        // trailing newline.
        host.scan("link:hostB",BarcodeFormat.QR_CODE);
        assertEquals("link:hostB SUCCESS",host.activity.stateView.getText().toString());
        assertEquals(Color.GREEN,host.activity.stateView.getCurrentTextColor());
        assertEquals("hostB",host.activity.readHostName());
        assertEquals("hostB\n",read("host.txt"));
    }

    @Test
    public void failedLinkShowsRedAndTapAndHeartbeatRetry() throws IOException
    {
        // No late.tsv exists yet, so the link at start fails, and the state shows an Error text
        // ending in the host name in brackets.
        write("allador.ini","hostname=late\n");
        host=new AppHost();
        String state=host.activity.stateView.getText().toString();
        assertTrue(state,state.startsWith("Error") && state.endsWith("(late)"));
        assertEquals(Color.RED,host.activity.stateView.getCurrentTextColor());
        assertEquals(0,host.activity.pendingCount);

        Object dialog=host.activity.progressDialog;
        // Tapping the state line while unlinked tries again: a new progress dialog appears, and
        // the same error comes back.
        host.tap(R.id.txtState);
        host.awaitConnect();
        assertNotSame(dialog,host.activity.progressDialog);
        assertEquals(state,host.activity.stateView.getText().toString());

        // Once the host file exists, running the heartbeat directly, instead of waiting a minute,
        // links the host; idle runs the UI task it posted.
        write("late.tsv","");
        host.activity.heartbeat.run();
        AppHost.idle();
        host.awaitConnect();
        assertEquals("link:late SUCCESS",host.activity.stateView.getText().toString());

        // linked: tapping again asks the host nothing
        dialog=host.activity.progressDialog;
        host.tap(R.id.txtState);
        // The same dialog object shows that no new connect was started.
        assertSame(dialog,host.activity.progressDialog);
    }

    @Test
    public void scanSendsCodeAndShowsHostAnswer() throws IOException
    {
        // S-001 has two rows and S-002 has one; the query must return only S-001's two rows,
        // without the key column.
        write("lab.tsv","S-001\tName\tSoil\nS-001\tSite\tNorth\nS-002\tName\tWater\n");
        // link:none fails because no none.tsv exists, which turns the message line red.
        startAndScan("link:none");
        assertTrue(host.activity.messageView.getText().toString().startsWith("Error"));
        assertEquals(Color.RED,host.activity.messageView.getCurrentTextColor());
        // Codes are still shown as FORMAT:text while unlinked, but the message stays red.
        host.scan("S-001",BarcodeFormat.QR_CODE);
        assertEquals("QR_CODE:S-001",host.activity.resultView.getText().toString());
        assertEquals(Color.RED,host.activity.messageView.getCurrentTextColor());

        host.scan("link:lab",BarcodeFormat.QR_CODE);
        host.scan("S-001",BarcodeFormat.QR_CODE);
        assertEquals("SUCCESS",host.activity.messageView.getText().toString());
        assertEquals(Color.GREEN,host.activity.messageView.getCurrentTextColor());
        assertEquals("Name\tSoil\nSite\tNorth\n",read("query.txt"));
        // Two answer lines give three table rows, the same count as two good lines in
        // queryTableFollowsQueryFile.
        assertEquals(3,tableRows());

        // An unknown code empties the table and shows the host's Error: answer as a toast.
        host.scan("S-404",BarcodeFormat.QR_CODE);
        assertEquals("QR_CODE:S-404",host.activity.resultView.getText().toString());
        assertEquals(0,tableRows());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
    }

    @Test
    public void queryTableFollowsQueryFile() throws IOException
    {
        host=new AppHost();
        assertEquals(0,tableRows());
        // The file mixes two good lines with a blank line and a line without a tab, and the result
        // is three rows.
        write("query.txt","Name\tSoil\n\nbroken line\nSite\tNorth\n");
        // Moves fake time forward ten seconds so that the periodic refresh fires without any tap.
        AppHost.idleFor(10_000);
        assertEquals(3,tableRows());

        // A file that starts with Error: is shown as a toast and empties the table instead of
        // filling it.
        write("query.txt","Error: no data\n");
        // buttonTest refreshes the table from query.txt at once.
        host.tap(R.id.buttonTest);
        assertEquals("Error: no data",ShadowToast.getTextOfLatestToast());
        assertEquals(0,tableRows());

        write("query.txt","Name\tClay\n");
        // The same broadcast that StatusTimer sends also refreshes the table, and idle delivers
        // it.
        Intent intent=new Intent("AllaDorQueryMSG");
        intent.putExtra("Type","FlushSInfo");
        host.activity.sendBroadcast(intent);
        AppHost.idle();
        assertEquals(2,tableRows());
    }

    @Test
    public void buttonsAndMenuDriveCamera()
    {
        startAndScan();
        Camera camera=CameraManager.instance.camera;
        // A fresh start uses view 2, which reads both linear and two-dimensional formats.
        assertEquals(2,host.activity.viewId);
        // Judging by which codes decode, each tap on buttonV1 moves the view on in the order 2, 0,
        // 1, 2; here the view goes from 2 to 0.
        host.tap(R.id.buttonV1);
        assertEquals(0,host.activity.viewId);
        host.scan("S-001",BarcodeFormat.QR_CODE);
        // A QR code is not read in the linear-only view 0, so the result line stays empty.
        assertEquals("",host.activity.resultView.getText().toString());
        host.scan("S-128",BarcodeFormat.CODE_128);
        assertEquals("CODE_128:S-128",host.activity.resultView.getText().toString());
        // This tap moves to view 1, so the CODE_128 scan below leaves the earlier result in place.
        host.tap(R.id.buttonV1);
        host.scan("S-129",BarcodeFormat.CODE_128);
        assertEquals("CODE_128:S-128",host.activity.resultView.getText().toString());
        // This tap moves to a view that reads QR codes again.
        host.tap(R.id.buttonV1);
        host.scan("S-002",BarcodeFormat.QR_CODE);
        assertEquals("QR_CODE:S-002",host.activity.resultView.getText().toString());

        // The end of a focus clears the one-shot handler, and no fake time passes, so the delayed
        // auto_focus message has not re-armed it yet; buttonFocus re-arms it with the decoder.
        shadowOf(camera).invokeAutoFocusCallback(true,camera);
        assertNull(CameraManager.instance.autoFocusCallback.handler);
        host.tap(R.id.buttonFocus);
        assertSame(host.activity.decoder,CameraManager.instance.autoFocusCallback.handler);

        // Menu item FIRST sets the torch flash mode, FIRST+1 turns it off, and flashOn follows.
        shadowOf(host.activity).clickMenuItem(Menu.FIRST);
        assertEquals("torch",camera.getParameters().getFlashMode());
        shadowOf(host.activity).clickMenuItem(Menu.FIRST+1);
        assertEquals("off",camera.getParameters().getFlashMode());
        assertFalse(host.activity.flashOn);
    }

    @Test
    public void pauseReleasesCameraAndResumeScansOn() throws IOException
    {
        write("lab.tsv","S-003\tName\tSand\n");
        // Linking, the torch and one view switch (from 2 to 0) set up state that must survive
        // pause, resume and close.
        startAndScan("link:lab");
        shadowOf(host.activity).clickMenuItem(Menu.FIRST);
        host.tap(R.id.buttonV1);
        Camera camera=CameraManager.instance.camera;
        DecodeThread decodeThread=host.activity.decoder.decodeThread;

        // Pause must release the camera, clear the decoder and end the decode thread's loop.
        host.controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraManager.instance.camera);
        assertNull(host.activity.decoder);
        assertFalse(decodeThread.isAlive());

        // Resume opens a new camera object and puts the torch back on.
        host.controller.resume();
        assertNotSame(camera,CameraManager.instance.camera);
        assertEquals("torch",CameraManager.instance.camera.getParameters().getFlashMode());
        // The second tap moves to view 1, so the QR code decodes.
        host.tap(R.id.buttonV1);
        host.scan("S-003",BarcodeFormat.QR_CODE);
        assertEquals("QR_CODE:S-003",host.activity.resultView.getText().toString());
        // One answer line gives two table rows.
        assertEquals(2,tableRows());

        host.close();
        // host is set to null so that the @After method does not close the activity a second time.
        host=null;
        // Settings are kept in the Set preferences: the torch, view 1 and the linked host name.
        android.content.SharedPreferences prefs=org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("Set",0);
        assertTrue(prefs.getBoolean("flashOn",false));
        assertEquals(1,prefs.getInt("ViewID",-1));
        assertEquals("lab",prefs.getString("HostName",""));
    }
}
