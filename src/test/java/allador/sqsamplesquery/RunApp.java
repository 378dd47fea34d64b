/*
 * Reads the data, scan and tap properties and drives one AppHost through them in a fixed order:
 * storage folder first, then the host, its surface, every scan, every tap and finally close. The
 * screen is printed after the start and after each scan and tap, so the output is a step-by-step
 * trace of the app.
 */
package allador.sqsamplesquery;

import com.google.zxing.BarcodeFormat;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: launches MainActivity under Robolectric and prints the screen after each step.
 * mvn -q test -Dtest=RunApp [-Ddata=FOLDER] [-Dscan=CODE,CODE...] [-Dtap=VIEW_ID,VIEW_ID...]
 * data: the device's storage (the data folder is its AllaDor folder), kept across starts; scan: codes shown to
 * the camera as QR codes, in order; tap: view ids of the layout main clicked after the scans, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
    @Test
    public void run()
    {
        String data=System.getProperty("data","");
        // The storage folder is replaced only when data is given, and before the AppHost is built
        // and dataDir is printed; a relative folder is made absolute against the working
        // directory.
        if(!data.isEmpty())
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(data).toAbsolutePath());
        AppHost host=new AppHost();
        System.out.println("== start (data folder "+AppHost.dataDir()+")\n"+host.screen());
        host.createSurface();
        // An unset property splits into one empty string, which the check below skips, so a
        // missing list does nothing; a leading comma's empty piece is skipped the same way.
        for(String code:System.getProperty("scan","").split(","))
        {
            if(code.isEmpty())
                continue;
            host.scan(code,BarcodeFormat.QR_CODE);
            System.out.println("== scan "+code+"\n"+host.screen());
        }
        for(String name:System.getProperty("tap","").split(","))
        {
            if(name.isEmpty())
                continue;
            // Looks the id name up among the activity's package resources to get its numeric id;
            // an unknown name yields 0.
            host.tap(host.activity.getResources().getIdentifier(name,"id",host.activity.getPackageName()));
            host.awaitConnect();
            System.out.println("== tap "+name+"\n"+host.screen());
        }
        host.close();
        System.out.println("== closed");
    }
}
