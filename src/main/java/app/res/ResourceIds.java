package app.res;

public abstract class ResourceIds {

    /**
     * Compile-time constant is inlined into callers; changing it requires recompiling them.
     */
    public static final int resourceId = 0x7f090311;
}
