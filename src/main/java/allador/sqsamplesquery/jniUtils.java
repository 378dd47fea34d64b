/*
 * Loads the sqs_phone_query native library when the class is first used and exposes its two calls;
 * callers hold sqsLock around each call.
 */
package allador.sqsamplesquery;

import java.util.concurrent.locks.ReentrantLock;

public abstract class jniUtils
{
    public final static ReentrantLock sqsLock=new ReentrantLock();
    
    public native static int addHostName(String DataHome,String HostName);
    public native static String sqs_send_barcode(String DataHome,String QueryCode,String SID,String ScanResult);

    static
    {
        System.loadLibrary("sqs_phone_query");
    }
}
