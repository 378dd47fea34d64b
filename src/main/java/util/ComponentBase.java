/*
 * Static helpers: a check for SDK 33 or later, and a read-modify-write of one key in a Properties
 * file.
 */
package util;

import android.os.Build;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class ComponentBase
{
    public static boolean isAtLeastT()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Stores key=value in the properties file at path and keeps its other keys.
     */
    public static void writeProperty(String path,String key,String value)
    {
        Properties properties=new Properties();
        // A missing or unreadable file leaves the properties empty, so the write below creates a
        // file holding only this key.
        try(InputStream in=new FileInputStream(path))
        {
            properties.load(in);
        }
        catch(IOException e)
        {
            // no file yet: it is written below
        }
        properties.setProperty(key,value);
        // The whole file is rewritten with every loaded key plus this one; the old file's comments
        // and key order are not kept.
        try(OutputStream out=new FileOutputStream(path))
        {
            properties.store(out,null);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}
