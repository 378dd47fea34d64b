/*
 * Looks up the platform's hidden hardware service once, at class load, through
 * ServiceManager.getService and IHardwareService.Stub.asInterface, and then looks up its
 * setFlashlightEnabled(boolean) method. Each reflective step yields null instead of throwing. So a
 * missing class, method or service, or a failed invocation, leaves the fields null.
 */
package camera;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The old hardware flashlight service, found by reflection; both fields are null where the platform has none.
 */
public final class FlashlightManager
{
    public static final Object hardwareService=findHardwareService();
    /**
     * Static fields start in the order they are written, so hardwareService is set before this
     * line reads it.
     */
    public static final Method setFlashEnabledMethod=hardwareService==null ? null : findMethod(hardwareService.getClass(),"setFlashlightEnabled",boolean.class);

    private static Object findHardwareService()
    {
        try
        {
            Method getService=findMethod(Class.forName("android.os.ServiceManager"),"getService",String.class);
            // getService is a static method, so the target is null.
            Object binder=invoke(getService,null,new Object[]{"hardware"});
            if(binder==null)
                return null;
            Method asInterface=findMethod(Class.forName("android.os.IHardwareService$Stub"),"asInterface",IBinder.class);
            return invoke(asInterface,null,new Object[]{binder});
        }
        catch(ClassNotFoundException e)
        {
            return null;
        }
    }

    private static Method findMethod(Class<?> type,String name,Class<?>... parameterTypes)
    {
        try
        {
            return type.getMethod(name,parameterTypes);
        }
        catch(NoSuchMethodException e)
        {
            return null;
        }
    }

    /**
     * A null method gives null, so lookups can be chained without checks; every reflective
     * failure, including an exception thrown inside the method, also becomes null.
     */
    public static Object invoke(Method method,Object target,Object[] args)
    {
        if(method==null)
            return null;
        try
        {
            return method.invoke(target,args);
        }
        catch(ReflectiveOperationException e)
        {
            return null;
        }
    }
}
