/*
 * Autofocus callback whose target handler and message id CameraManager.requestAutoFocus sets
 * before each request. The success flag is boxed into the message's obj.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands the end of focusing to its handler once, after a short pause so that focusing goes on while scanning.
 */
public final class AutoFocusCallbackHolder implements Camera.AutoFocusCallback
{
    public static final long AUTO_FOCUS_INTERVAL_MS=1500L;

    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success,Camera camera)
    {
        Handler target=handler;
        if(target!=null)
        {
            target.sendMessageDelayed(target.obtainMessage(message,success),AUTO_FOCUS_INTERVAL_MS);
            // Clearing the handler means each request is delivered at most once; later callbacks
            // are dropped until a handler is set again.
            handler=null;
        }
    }
}
