/*
 * One-shot preview callback that CameraManager.requestPreviewFrame arms. It sends the frame bytes
 * as obj and the preview width and height as arg1 and arg2, which is the layout DecodeThread
 * reads.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands the next preview frame, with its width and height, to its handler once.
 */
public final class PreviewCallbackHolder implements Camera.PreviewCallback
{
    public Handler handler;
    public int message;

    @Override
    public void onPreviewFrame(byte[] data,Camera camera)
    {
        Handler target=handler;
        if(target!=null)
        {
            Camera.Size size=camera.getParameters().getPreviewSize();
            target.obtainMessage(message,size.width,size.height,data).sendToTarget();
            // The handler is cleared, so later frames are ignored until the holder is armed again.
            handler=null;
        }
    }
}
