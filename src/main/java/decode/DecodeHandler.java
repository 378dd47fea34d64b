/*
 * Drives the scan loop between the main thread and a DecodeThread. The constructor starts the
 * thread, waits for its handler, starts the preview, requests the first frame for the decode
 * thread and requests the first autofocus for itself. A failed decode asks for the next frame at
 * once, and a success broadcasts the code's text and format and asks again after a pause. When a
 * focus ends, another focus is requested. Once state is DONE every message is ignored.
 */
package decode;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;

import allador.sqsamplesquery.MainActivity;
import allador.sqsamplesquery.R;
import camera.CameraManager;

/**
 * Runs the scanning on the main thread: asks the camera for frames and focus, and broadcasts each decoded code.
 */
public final class DecodeHandler extends Handler
{
    public static final int PREVIEW=1;
    public static final int SUCCESS=2;
    public static final int DONE=3;
    public static final long NEXT_SCAN_DELAY_MS=1000L;

    public final MainActivity activity;
    public final DecodeThread decodeThread;
    public int state;

    public DecodeHandler(MainActivity activity,Collection<BarcodeFormat> formats,String characterSet)
    {
        super(Looper.getMainLooper());
        this.activity=activity;
        decodeThread=new DecodeThread(this,formats,characterSet);
        decodeThread.start();
        try
        {
            // requestFrame gives decodeThread.handler to the camera, and the latch opens only
            // after that handler has been assigned.
            decodeThread.handlerInitLatch.await();
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        CameraManager.instance.startPreview();
        requestFrame();
        CameraManager.instance.requestAutoFocus(this,R.id.auto_focus);
    }

    private void requestFrame()
    {
        state=PREVIEW;
        // Frames go straight to the decode thread's handler, and its decode_succeeded or
        // decode_failed reply comes back to this handler.
        CameraManager.instance.requestPreviewFrame(decodeThread.handler,R.id.decode);
    }

    @Override
    public void handleMessage(Message message)
    {
        if(state==DONE)
            return;
        if(message.what==R.id.auto_focus)
        {
            // The autofocus message arrives 1500 ms after focusing ends, so focusing repeats for
            // as long as scanning goes on.
            CameraManager.instance.requestAutoFocus(this,R.id.auto_focus);
        }
        else if(message.what==R.id.restart_preview || message.what==R.id.decode_failed)
        {
            requestFrame();
        }
        else if(message.what==R.id.decode_succeeded)
        {
            state=SUCCESS;
            Result result=(Result)message.obj;
            Intent intent=new Intent("AllaDorQueryMSG");
            intent.putExtra("Type","Decode");
            intent.putExtra("Barcode",result.getText());
            intent.putExtra("BarcodeType",result.getBarcodeFormat().toString());
            activity.sendBroadcast(intent);
            // The delayed restart_preview comes back to this method and requests the next frame,
            // so success pauses scanning for one second.
            sendEmptyMessageDelayed(R.id.restart_preview,NEXT_SCAN_DELAY_MS);
        }
    }
}
