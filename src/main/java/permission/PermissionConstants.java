package permission;

public final class PermissionConstants
{
    public static final int flags=0;
}
