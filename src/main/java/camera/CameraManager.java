/*
 * Holds the app's single camera, which must go through a fixed order. openDriver opens the camera
 * and attaches the preview surface, and startPreview starts the frames. Only after that do
 * requestPreviewFrame and requestAutoFocus do anything: each arms a reusable one-shot callback
 * holder with the handler and message id to answer. The static instance and activity fields are
 * shared with the rest of the app, which reaches the camera through them.
 */
package camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

import allador.sqsamplesquery.MainActivity;

public final class CameraManager
{
    public static CameraManager instance;
    public static MainActivity activity;

    public Camera camera;
    public boolean previewing;
    public final boolean useOneShotPreviewCallback=true;
    public final PreviewCallbackHolder previewCallback=new PreviewCallbackHolder();
    public final AutoFocusCallbackHolder autoFocusCallback=new AutoFocusCallbackHolder();

    public CameraManager(Application application)
    {
    }

    /**
     * Opens the camera once and shows its preview on the surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException
    {
        // Repeated calls keep the camera that is already open, along with its surface.
        if(camera==null)
        {
            camera=Camera.open();
            // Camera.open returns null on a device that has no back-facing camera.
            if(camera==null)
                throw new IOException("no camera");
            camera.setPreviewDisplay(holder);
        }
    }

    public void startPreview()
    {
        // The previewing flag stops startPreview from being called on a camera that is already
        // previewing.
        if(camera!=null && !previewing)
        {
            camera.startPreview();
            previewing=true;
        }
    }

    /**
     * Asks for one preview frame, handed to handler as message.
     */
    public void requestPreviewFrame(Handler handler,int message)
    {
        if(camera!=null && previewing)
        {
            // The holder's fields are overwritten on each call, so only the latest handler and
            // message id receive the frame.
            previewCallback.handler=handler;
            previewCallback.message=message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Asks for one autofocus, whose end is handed to handler as message.
     */
    public void requestAutoFocus(Handler handler,int message)
    {
        if(camera!=null && previewing)
        {
            autoFocusCallback.handler=handler;
            autoFocusCallback.message=message;
            camera.autoFocus(autoFocusCallback);
        }
    }
}
