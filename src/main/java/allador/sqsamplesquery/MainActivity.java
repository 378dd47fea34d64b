/*
 * Runs a barcode-query screen that opens the camera preview, decodes codes, sends each result to a
 * native query library, and shows the reply as a two-column table read from query.txt. onCreate
 * loads preferences, builds paths under the external-storage AllaDor folder, restores the host
 * name and SID, wires the buttons and the broadcast receiver, then starts a connection thread. The
 * camera opens in initCamera, either straight from onResume or later from surfaceCreated once the
 * preview surface exists. onPause stops the decode thread and releases the camera; onResume
 * rebuilds both. handleResult is the path for every decoded code: feedback, native send, host-name
 * update, then a table refresh.
 */
package allador.sqsamplesquery;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import camera.AutoFocusCallbackHolder;
import camera.CameraManager;
import camera.FlashlightManager;
import camera.PreviewCallbackHolder;

import compat.ReceiverHelper;

import scheduler.HeartbeatScheduler;

import app.scan.RestartOnCompletion;
import app.scan.AccelerationListener;
import app.scan.ConnectThread;
import app.scan.MainButtonListener;
import app.scan.StatusReceiver;

import decode.DecodeHandler;
import decode.DecodeThread;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import permission.PermissionRequester;

import timer.StatusTimer;

import view.ViewfinderView;

import util.ComponentBase;

public class MainActivity extends Activity implements SurfaceHolder.Callback, AdapterView.OnItemClickListener
{
    /**
     * Persisted under the "ViewID" key in onPause and onDestroy; read back in onCreate with a
     * default of 2.
     */
    public int    viewId=0;
    public Handler handler=null;
    public StatusTimer statusTimer=null; 
    public SharedPreferences prefs=null; 
    public SharedPreferences.Editor prefsEditor=null;
    
    public String configPath="";
    public String hostFilePath="";
    public String sidFilePath="";
    public String dataDir="";
    /**
     * Static, so the host name and SID outlive a single activity instance and can be read by the
     * other scan classes without a reference to it.
     */
    public static String hostName="";
    public static String sid="";
    public static boolean active=true;
    
    public DecodeHandler decoder;
    
    public boolean  flashOn=false;
    public boolean  vibrateOn;
    public boolean  soundOn;
    public MediaPlayer beepPlayer;
    /**
     * True only between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether
     * the camera can be opened now or must wait for the surface callback.
     */
    public boolean surfaceReady;
    
    /**
     * Indexed by the clicked position in onItemClick, so it must line up with the rows of whatever
     * adapter view reports the clicks.
     */
    public final ArrayList<String> items=new ArrayList<>();
    
    public ProgressDialog progressDialog=null;
    public static boolean connected;
    public int  pendingCount=0;
    public boolean busy=false;
    public static boolean cameraStarted=true;
    public static boolean resumed=true;
    
    public ViewfinderView viewfinder;
    public HeartbeatScheduler heartbeat;
    public StatusReceiver receiver;
    
    public SensorManager           sensorManager;
    public final AccelerationListener sensorListener=new AccelerationListener();
    public final RestartOnCompletion  completionListener=new RestartOnCompletion();
    
    public TextView resultView;
    public TextView messageView;
    public TextView stateView;
    public TextView sidView;
    public TextView bottomTitleView;
    
    /**
     * Static and shared by every instance, so only one thread at a time can rebuild the result
     * table through refreshQueryTable.
     */
    public final static ReentrantLock uiLock=new ReentrantLock();
    public final static String[] requiredPermissions={Manifest.permission.READ_EXTERNAL_STORAGE,
                                                     Manifest.permission.WRITE_EXTERNAL_STORAGE};
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.main);
        if(checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
        || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // indexes of permissions that are not requested on this platform
            HashSet<Integer> skipped=new HashSet<>();
            // Each listed permission must be non-empty, otherwise an IllegalArgumentException is
            // thrown; on platforms before T, entries naming the notification permission are
            // recorded as skipped.
            for(int i=0;i<requiredPermissions.length;i++)
            {
                if(TextUtils.isEmpty(requiredPermissions[i]))
                {
                    throw new IllegalArgumentException("Permission request for permissions "+Arrays.toString(requiredPermissions)
                            +" must not contain null or empty values");
                }
                if(!ComponentBase.isAtLeastT() && TextUtils.equals(requiredPermissions[i],"android.permission.POST_NOTIFICATIONS"))
                    skipped.add(i);
            }
            int skippedCount=skipped.size();
            String[] filtered=skippedCount>0 ? new String[requiredPermissions.length-skippedCount] : requiredPermissions;
            if(skippedCount>0)
            {
                if(skippedCount!=requiredPermissions.length)
                {
                    int index=0;
                    for(int i=0;i<requiredPermissions.length;i++)
                    {
                        if(!skipped.contains(i))
                        {
                            filtered[index]=requiredPermissions[i];
                            index++;
                        }
                    }
                    PermissionRequester.requestPermissions(this, requiredPermissions,1);
                }
            }
            else
            {
                PermissionRequester.requestPermissions(this, requiredPermissions,1);
            }
        }
        prefs = getSharedPreferences("Set",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
        flashOn = prefs.getBoolean("flashOn",false);
        
        // configPath first holds the folder so it can be created, then is reassigned below to the
        // ini file that readHostName and saveHostName use.
        configPath = Environment.getExternalStorageDirectory()+ "/AllaDor";
        File cfgDir=new File(configPath);
        if(!cfgDir.exists())
            cfgDir.mkdirs();
        
        dataDir = Environment.getExternalStorageDirectory()+ "/AllaDor";
        configPath = Environment.getExternalStorageDirectory()+ "/AllaDor/allador.ini";
        hostFilePath = Environment.getExternalStorageDirectory()+ "/AllaDor/host.txt";
        sidFilePath = Environment.getExternalStorageDirectory()+ "/AllaDor/sid.ini";
        
        File hostFile=new File(hostFilePath);
        if(!hostFile.exists())
        {
            try
            {
                hostFile.createNewFile();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        // Has to run after configPath points at allador.ini; if the file has no hostname entry,
        // the name saved in preferences is used instead.
        hostName = readHostName();
        if(hostName.length()==0)
            hostName = prefs.getString("HostName","");
        
        String link=getIntent().getStringExtra("runtype");
        if(link!=null && link.compareTo("link")==0)
        {
        }
        
        // The camera manager is a process-wide singleton, created only on the first onCreate and
        // reused when the activity is recreated.
        if(CameraManager.instance == null)
            CameraManager.instance = new CameraManager(getApplication());

        sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
        
        viewfinder=(ViewfinderView)findViewById(R.id.viewfinder_view);
        
        resultView=(TextView)findViewById(R.id.txtResult);
        stateView=(TextView)findViewById(R.id.txtState);
        sidView=(TextView)findViewById(R.id.txtSID);
        messageView=(TextView)findViewById(R.id.txtMessage);
        bottomTitleView=(TextView)findViewById(R.id.txtBottomTitle);
        
        surfaceReady=false;

        heartbeat=new HeartbeatScheduler(this);
        connected=true;
        cameraStarted=true; 

        viewId=prefs.getInt("ViewID",2);
        
        // The SID falls back to the current millisecond clock value; the same value is used both
        // as the fallback and as a marker for the check below.
        long currentTime=System.currentTimeMillis();
        String preSid=String.valueOf(currentTime);
       
        Properties sidProperty=new Properties();
        try(BufferedInputStream sidStream=new BufferedInputStream(new FileInputStream(sidFilePath)))
        {
            sidProperty.load(sidStream);
            sid=sidProperty.getProperty("SID");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // A missing or unreadable sid.ini leaves sid equal to preSid, so the check below
            // creates and saves a fresh one.
            sid=preSid;
        }
        // Covers both a file without an SID key (null) and the read failure above. For example,
        // with no sid.ini the clock value becomes the SID and is written to the file, so later
        // launches reuse it.
        if(sid==null || sid.equals(preSid))
        {
            sid = String.valueOf(currentTime);
            ComponentBase.writeProperty(sidFilePath, "SID", sid);
        }

        sidView.setText("SID:"+sid);
        sidView.setTextColor(Color.GREEN);
        
        bottomTitleView.setText(getString(R.string.title_name));
        bottomTitleView.setTextColor(Color.GREEN);
        
        stateView.setText(getString(R.string.link_msg));
        stateView.setTextColor(Color.GREEN);
        
        handler=new Handler();
        statusTimer = new StatusTimer(10,this);
        
        ((Button)findViewById(R.id.buttonFocus)).setOnClickListener(new MainButtonListener(this,0));
        ((Button)findViewById(R.id.exit)).setOnClickListener(new MainButtonListener(this,1));
        
        ((ImageButton)findViewById(R.id.buttonV1)).setOnClickListener(new MainButtonListener(this,2));

        try
        {
            IntentFilter intentFilter = new IntentFilter("AllaDorQueryMSG");
            receiver = new StatusReceiver(this);
            // The receiver is registered only on O and later, through the compat helper, with the
            // "AllaDorQueryMSG" action that showMessage and saveHostName broadcast.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                ReceiverHelper.registerReceiver(this,receiver, intentFilter);
        }
        catch(Exception e)
        {
            showToast(e.toString(), true);
            e.getStackTrace();
        }

        
        ((ImageButton)findViewById(R.id.buttonTest)).setOnClickListener(new MainButtonListener(this,3));
        ((ImageButton)findViewById(R.id.buttonTest2)).setOnClickListener(new MainButtonListener(this,4));
        
        stateView.setOnClickListener(new MainButtonListener(this,5));
        
        // An indeterminate dialog is shown before the connection thread starts; nothing in this
        // class dismisses it.
        progressDialog=ProgressDialog.show(MainActivity.this,"AllaDor","Connect to host ......",true);

         new ConnectThread(this).start();

    }

    @Override
    public final void onDestroy()
    {
        // Saves the same three preferences as onPause; commit writes them synchronously before
        // teardown continues.
        prefsEditor.putBoolean("flashOn", flashOn);
        prefsEditor.putString("HostName", hostName);
        prefsEditor.putInt("ViewID", viewId);
        prefsEditor.commit();
        unregisterReceiver(receiver);
        if(beepPlayer!=null)
        {
            beepPlayer.release();
            beepPlayer=null;
        }
        
        Future future=heartbeat.future;
        if(future!=null)
        {
            // Cancelling with interruption stops a heartbeat that is running; the executor is then
            // shut down so no new heartbeat can be scheduled.
            future.cancel(true);
            heartbeat.future=null;
        }
        heartbeat.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case Menu.FIRST+0:
            {
                // flashOn is set even when the camera is closed, so initCamera turns the torch on
                // the next time the camera opens.
                flashOn=true;
                CameraManager cameraManager=CameraManager.instance;
                if(cameraManager.camera!=null)
                {
                    Camera.Parameters parameters=cameraManager.camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cameraManager.camera.setParameters(parameters);
                }
                break;
            }
            case Menu.FIRST+1:
            {
                flashOn=false;
                CameraManager cameraManager=CameraManager.instance;
                Camera camera=cameraManager.camera;
                if(camera!=null)
                {
                    Camera.Parameters parameters=camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    cameraManager.camera.setParameters(parameters);
                }
                break;
            }
            case Menu.FIRST+2:
                finish();
                // After finish, the whole process is killed, which also ends the connection
                // thread, heartbeat and native library state.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause()
    {
        // Preferences are committed first so they survive even if camera teardown below throws.
        sensorManager.unregisterListener(sensorListener);
        prefsEditor.putBoolean("flashOn", flashOn);
        prefsEditor.putString("HostName", hostName);
        prefsEditor.putInt("ViewID", viewId);
        prefsEditor.commit();
        super.onPause();
        if(decoder!=null)
        {
            // Setting DONE before the preview stops marks the decoder as finished while frames may
            // still be arriving.
            decoder.state=DecodeHandler.DONE;
            CameraManager cameraManager=CameraManager.instance;
            Camera camera=cameraManager.camera;
            if(camera!=null && cameraManager.previewing)
            {
                if(!cameraManager.useOneShotPreviewCallback)
                    camera.setPreviewCallback(null);
                cameraManager.camera.stopPreview();
                PreviewCallbackHolder previewCallback=cameraManager.previewCallback;
                // Clearing the handler and message on both callback holders keeps a late preview
                // frame or focus result from posting to a decoder that is being dropped.
                previewCallback.handler=null;
                previewCallback.message=0;
                AutoFocusCallbackHolder autoFocusCallback=cameraManager.autoFocusCallback;
                autoFocusCallback.handler=null;
                autoFocusCallback.message=0;
                cameraManager.previewing=false;
            }
            
            DecodeThread decodeThread=decoder.decodeThread;
            try
            {
                // The decode thread builds its handler asynchronously; waiting on the latch
                // ensures the quit message has a handler to go to. Interruptions here and at join
                // are ignored.
                decodeThread.handlerInitLatch.await();
            }
            catch(InterruptedException e)
            {
            }
            Message.obtain(decodeThread.handler,R.id.quit).sendToTarget();
            try
            {
                decodeThread.join();
            }
            catch(InterruptedException e)
            {
            }
            // Results the decode thread posted before quitting are discarded, so none arrive after
            // decoder is set to null.
            decoder.removeMessages(R.id.decode_succeeded);
            decoder.removeMessages(R.id.decode_failed);
            // Nulling the decoder makes initCamera build a new one with a new decode thread on
            // resume.
            decoder=null;
        }
        
        CameraManager cameraManager=CameraManager.instance;
        if(cameraManager.camera!=null)
        {
            // If the flashlight helper found its hardware service, the flash is switched off
            // through it before the camera is released.
            Object hardwareService=FlashlightManager.hardwareService;
            if(hardwareService!=null)
            {
                Object[] flashArgs={Boolean.FALSE};
                FlashlightManager.invoke(FlashlightManager.setFlashEnabledMethod,hardwareService,flashArgs);
            }
            cameraManager.camera.release();
            cameraManager.camera=null;
        }
    }

    @Override
    public final void onResume()
    {
        SurfaceView                surfaceView=(SurfaceView)findViewById(R.id.preview_view);
        SurfaceHolder              surfaceHolder=surfaceView.getHolder();
        
        // The accelerometer listener is registered here and unregistered first thing in onPause,
        // so it is active only while the activity is resumed.
        sensorManager.registerListener(sensorListener,SensorManager.SENSOR_ACCELEROMETER,SensorManager.SENSOR_DELAY_UI);
        super.onResume();
        
        if(surfaceReady) 
            initCamera(surfaceHolder);
        else 
        {
            // initialize camera later when the surface is created
            surfaceHolder.addCallback(this);
            // Push buffers are the surface type the older camera preview API needs on early
            // platform versions; later versions ignore the setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // initialize the sound feedback.
        soundOn=true;

        AudioManager audioService=(AudioManager)getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal (silent or vibrate) turns off the beep for this
        // session.
        if(audioService.getRingerMode()!=AudioManager.RINGER_MODE_NORMAL)
        {
            soundOn=false;
        }

        // The player is built once and kept across pauses; it is released only in onDestroy or
        // when loading the sound fails.
        if(soundOn && beepPlayer==null)
        {           
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer=new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            
            AssetFileDescriptor file=getResources().openRawResourceFd(R.raw.beep);
            try
            {
                beepPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(),file.getLength());
                file.close();
                // Played at 10% volume on the music stream, which setVolumeControlStream also maps
                // to the hardware volume keys.
                beepPlayer.setVolume(0.1f,0.1f);
                beepPlayer.prepare();
            }
            catch(IOException e)
            {
                // When the raw sound cannot be loaded, beepPlayer is left null and handleResult
                // skips the beep.
                beepPlayer.release();
                beepPlayer=null;
            }
        }

        vibrateOn=true;
        resumed=true;
        // The table is rebuilt from query.txt on each resume, so it shows the latest reply even if
        // the file changed while paused.
        refreshQueryTable();
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // These item ids are the ones onOptionsItemSelected switches on: FIRST+0 torch on, FIRST+1
        // torch off, FIRST+2 exit.
        menu.add(0,Menu.FIRST+0,0,getString(R.string.menuFlash));
        menu.add(0,Menu.FIRST+1,0,getString(R.string.menuFlashClose));
        menu.add(0,Menu.FIRST+2,0,getString(R.string.menuExit));
        return true;
    }
    
    @Override
    public final void surfaceChanged(SurfaceHolder holder,int format,int width,int height)
    {
    }


    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        // The flag keeps initCamera from running twice when onResume has already opened the camera
        // on a ready surface.
        if(! surfaceReady)
        {
            surfaceReady=true;
            initCamera(holder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        surfaceReady=false;
    }

    public final void initCamera(SurfaceHolder holder)
    {
        // The camera manager keeps a static reference to the current activity; it is set before
        // the driver opens.
        CameraManager.activity=this;
        try
        {
            // An I/O or runtime failure while opening returns early without creating a decoder, so
            // no decoding runs until a later resume succeeds.
            CameraManager.instance.openDriver(holder);
            // The torch preference is applied again on every open, because releasing the camera in
            // onPause drops its parameters.
            if(flashOn)
            {
                CameraManager cameraManager=CameraManager.instance;
                Camera.Parameters parameters=cameraManager.camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cameraManager.camera.setParameters(parameters);
            }
        }
        catch(IOException|RuntimeException e)
        {
            return;
        }
        
        if(decoder==null)
        {
            // A decoder is created only when none exists, which after onPause is always the case.
            decoder=new DecodeHandler(this,null,null);
        }
    }

    public final void showToast(String msg,boolean longTime)
    {
        Toast toast=longTime ? Toast.makeText(this,msg,Toast.LENGTH_LONG) : Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        toast.show();
    }


    @Override
    public final void onItemClick(AdapterView<?> parent,View view,int position,long id)
    {
        showToast(items.get(position),false);
    }

    public final void refreshQueryTable()
    {
        // Unlocking in finally releases the lock even if building the table throws.
        uiLock.lock();
        try
        {
            populateTable();
        } finally
        {
            uiLock.unlock();
        }
    }
    

    public final void populateTable()
    {
        int  rowCount=0;
        // Each non-empty line of query.txt is expected as "key<TAB>value" and becomes one row.
        String fileName=Environment.getExternalStorageDirectory()+ "/AllaDor/query.txt";
        
        TableLayout tabInfo=(TableLayout)this.findViewById(R.id.tableInfo);
        // The table is always rebuilt from scratch, starting with a grey header row.
        tabInfo.removeAllViews();

        TableRow rowHead=new TableRow(this);
        rowHead.setBackgroundColor(Color.argb(160,160,160,160));
        TextView v00=new TextView(this); 
        v00.setText("属性");
        v00.setTextColor(Color.WHITE);
        rowHead.addView(v00);
        
        TextView v01=new TextView(this);
        v01.setText("内容");
        v01.setTextColor(Color.WHITE);
        rowHead.addView(v01);
        tabInfo.addView(rowHead);
        
        BufferedReader in=null;
        try
        {
            int  lineCount=0;
            String line;
            // Read as UTF-8 so the Chinese header labels and non-ASCII file content display
            // unchanged.
            in=new BufferedReader(new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8));
            while((line=in.readLine())!=null)
            {
                lineCount++;
                if(lineCount==1)
                {
                    // Only the first line can carry an error. It is broadcast through showMessage
                    // and adds no row, so an error-only file ends with an empty table.
                    if(line.startsWith("Error:"))
                    {
                        showMessage(line);
                        continue;
                    }
                    
                    // The limit of 2 splits only at the first tab: "Box\t12\tA" gives "Box" and
                    // "12\tA"; a line with no tab gives one column and is skipped.
                    String[] columns = line.split("\t",2);
                    if(columns.length!=2)continue;
                    
                    String s0 = columns[0];
                    String s1 = columns[1];
                    if(s0==null || s1==null || s0.length()<=0)continue;//empty line
                    
                    rowCount++;
                    TableRow tr=new TableRow(this);
                    // Row shading alternates by count of added rows: odd rows alpha 192, even rows
                    // alpha 176, so skipped lines do not break the pattern.
                    tr.setBackgroundColor(rowCount%2==0 ? Color.argb(176,160,160,160) : Color.argb(192,160,160,160));
                    
                    TextView v0=new TextView(this);
                    v0.setText(columns[0]);
                    tr.addView(v0);
    
                    TextView v1=new TextView(this);
                    v1.setText(columns[1]);
                    tr.addView(v1);
                    tabInfo.addView(tr);
                    continue;
                }
                
                String[] columns = line.split("\t",2);
                if(columns.length!=2)continue;
                
                String s0 = columns[0];
                String s1 = columns[1];
                if(s0==null || s1==null || s0.length()<=0)continue;//empty line
                
                
                rowCount++;

                TableRow tr=new TableRow(this);
                tr.setBackgroundColor(rowCount%2==0 ? Color.argb(176,160,160,160) : Color.argb(192,160,160,160));
                
                TextView v0=new TextView(this);
                v0.setText(columns[0]);
                tr.addView(v0);

                TextView v1=new TextView(this);
                v1.setText(columns[1]);
                tr.addView(v1);
                tabInfo.addView(tr);
            }

            in.close();
        }
        catch(FileNotFoundException e)
        {
            // A missing file clears even the header row; other read errors are ignored and keep
            // the rows built so far.
            tabInfo.removeAllViews();
            return;
        }
        catch(IOException e)
        {
        }
        
        // When no data row was added, the header alone is removed as well.
        if(rowCount!=0)
            return;

        tabInfo.removeAllViews();
    }
    
    public final void handleResult(String text,String type)
    {
        // The beep only plays if the ringer check in onResume allowed sound and the player loaded
        // successfully.
        if(soundOn && beepPlayer!=null)
        {
            beepPlayer.start();
        }
        
        if(vibrateOn)
        {
            Vibrator vibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
            // Vibrates for 200 ms on every result, since vibrateOn is set to true on every resume.
            vibrator.vibrate(200L);
        }

        resultView.setText(type+":"+text);

        String response;
        // The native library is entered only while holding sqsLock, which saveHostName also takes,
        // so two native calls never run at the same time.
        jniUtils.sqsLock.lock();
        try
        {
            response=jniUtils.sqs_send_barcode(Environment.getExternalStorageDirectory()+ "/AllaDor"
                                                 ,text
                                                 ,sid
                                                 ,"Decode");
        }
        finally
        {
            jniUtils.sqsLock.unlock();
        }
        
        // A reply beginning with "SUCCESS" is shown in green; any other reply is shown verbatim in
        // red.
        if(response.startsWith("SUCCESS"))
        {
            messageView.setText("SUCCESS");
            messageView.setTextColor(Color.GREEN);
                
            // A successful "link:" or "login:" code sets the host to the rest of the text, e.g.
            // "link:host1" gives "host1". It then saves the host and returns without refreshing
            // the table.
            if(text.startsWith("link:") || text.startsWith("login:"))
            {
                stateView.setText(text+" SUCCESS");
                stateView.setTextColor(Color.GREEN);
                
                if(text.startsWith("link:"))
                    hostName=text.substring(5);
                else if(text.startsWith("login:"))
                    hostName=text.substring(6);
                else return;
                saveHostName();
                return;
            }
        } 
        else 
        {
            messageView.setText(response);
            messageView.setTextColor(Color.RED);
        }
        
        // Reached for failures and for successful codes without a link or login prefix; the native
        // call is expected to have updated query.txt.
        refreshQueryTable(); 
    }
    
    public final void saveHostName()
    {
        // The host name is written as the "hostname" property in allador.ini, where readHostName
        // looks for it on the next start.
        ComponentBase.writeProperty(configPath, "hostname", hostName);
        
        // The broadcast uses the action the StatusReceiver was registered for, with Type HOSTNAME
        // so the receiver can tell it apart from SHOW messages.
        Intent intent=new Intent("AllaDorQueryMSG");
        intent.putExtra("Type","HOSTNAME");
        intent.putExtra("Value",hostName);
        sendBroadcast(intent);
        
        jniUtils.sqsLock.lock();
        try
        {
            // The native side is told the new host under the same lock used for sending barcodes.
            jniUtils.addHostName(dataDir,hostName);
        }
        finally
        {
            jniUtils.sqsLock.unlock();
        }
    }
    
    public final void showMessage(String msg)
    {
        Intent intent=new Intent("AllaDorQueryMSG");
        intent.putExtra("Type","SHOW");
        intent.putExtra("Value",msg);
        // ShowType is always false for messages sent from here.
        intent.putExtra("ShowType",false);
        sendBroadcast(intent);
    }
    
    public final String readHostName()
    {
        String name="";
        Properties settings=new Properties();
        try(BufferedInputStream configStream=new BufferedInputStream(new FileInputStream(configPath)))
        {
            settings.load(configStream);
            name=settings.getProperty("hostname");
        }
        catch(FileNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch(IOException e1)
        {
            e1.printStackTrace();
        }
        
        // Never returns null: a missing file, unreadable file or missing key all give an empty
        // string, which onCreate treats as no saved host.
        if(name==null)return "";
        return name;
    }
}
