package app.resources2;

/**
 * Compile-time constant: callers inline the value, so changing it means recompiling them.
 */
public final class ResourceIds {
    public static final int resourceId = 2131886110;
}
