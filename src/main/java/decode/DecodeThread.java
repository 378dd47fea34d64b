/*
 * Worker thread with its own Looper that decodes NV21 preview frames with ZXing. It replies to the
 * DecodeHandler with decode_succeeded, carrying the Result as obj, or with decode_failed. The
 * creator must wait on handlerInitLatch before using handler. Hints are rebuilt only when the
 * activity's viewId changes; the formats follow that view unless a fixed collection was given. A
 * quit message ends the loop and the thread.
 */
package decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import allador.sqsamplesquery.R;

/**
 * Decodes the preview frames that it is handed, on a thread of its own, and sends each result to the decode handler.
 */
public final class DecodeThread extends Thread
{
    /** Codes read in each view: one-dimensional (0), two-dimensional (1), both (2). */
    public static final EnumSet<BarcodeFormat> ONE_D_FORMATS=EnumSet.of(BarcodeFormat.UPC_A,BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13,BarcodeFormat.EAN_8,BarcodeFormat.RSS_14,BarcodeFormat.RSS_EXPANDED,
            BarcodeFormat.CODE_39,BarcodeFormat.CODE_93,BarcodeFormat.CODE_128,BarcodeFormat.ITF,BarcodeFormat.CODABAR);
    public static final EnumSet<BarcodeFormat> TWO_D_FORMATS=EnumSet.of(BarcodeFormat.QR_CODE,BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC,BarcodeFormat.PDF_417);
    /**
     * The set is filled in two steps: this line copies the one-dimensional set, and the static
     * block below adds the two-dimensional one.
     */
    public static final EnumSet<BarcodeFormat> ALL_FORMATS=EnumSet.copyOf(ONE_D_FORMATS);
    static
    {
        ALL_FORMATS.addAll(TWO_D_FORMATS);
    }

    public final DecodeHandler decoder;
    public final Collection<BarcodeFormat> formats;
    public final String characterSet;
    public final MultiFormatReader reader=new MultiFormatReader();
    public final CountDownLatch handlerInitLatch=new CountDownLatch(1);
    public Handler handler;
    /**
     * The value -1 matches no view, so the first frame always builds hints.
     */
    private int hintsViewId=-1;

    public DecodeThread(DecodeHandler decoder,Collection<BarcodeFormat> formats,String characterSet)
    {
        this.decoder=decoder;
        this.formats=formats;
        this.characterSet=characterSet;
    }

    @Override
    public void run()
    {
        Looper.prepare();
        handler=new Handler(Looper.myLooper())
        {
            @Override
            public void handleMessage(Message message)
            {
                if(message.what==R.id.decode)
                    decode((byte[])message.obj,message.arg1,message.arg2);
                else if(message.what==R.id.quit)
                    Looper.myLooper().quit();
            }
        };
        // The latch opens only after handler is assigned, so a waiting thread always sees it set.
        handlerInitLatch.countDown();
        Looper.loop();
    }

    private void decode(byte[] data,int width,int height)
    {
        // viewId is read from the activity on every frame, so a view switch takes effect on the
        // next frame decoded.
        int viewId=decoder.activity.viewId;
        if(viewId!=hintsViewId)
        {
            Map<DecodeHintType,Object> hints=new EnumMap<>(DecodeHintType.class);
            if(formats!=null)
                hints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
            else
                hints.put(DecodeHintType.POSSIBLE_FORMATS,viewId==0 ? ONE_D_FORMATS : viewId==1 ? TWO_D_FORMATS : ALL_FORMATS);
            if(characterSet!=null)
                hints.put(DecodeHintType.CHARACTER_SET,characterSet);
            reader.setHints(hints);
            hintsViewId=viewId;
        }
        Result result=null;
        try
        {
            // The whole frame is the crop and is not mirrored; only the first width*height bytes,
            // the luminance plane, are read.
            PlanarYUVLuminanceSource source=new PlanarYUVLuminanceSource(data,width,height,0,0,width,height,false);
            // decodeWithState uses the hints set above instead of setting up the reader again for
            // each frame.
            result=reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        }
        catch(ReaderException e)
        {
            // no code in this frame
        }
        finally
        {
            // reset clears the reader's state after every frame, whether or not a code was found.
            reader.reset();
        }
        // Every frame gets exactly one reply, and that reply is what makes DecodeHandler ask for
        // the next frame.
        if(result!=null)
            Message.obtain(decoder,R.id.decode_succeeded,result).sendToTarget();
        else
            Message.obtain(decoder,R.id.decode_failed).sendToTarget();
    }
}
