package standin;

/**
 * Reads what the app sent to the stand-in of the native streaming library (stubs/jni/core-common.c):
 * one line a call (connection, input, text, quality, files), oldest first.
 */
public final class NativeStandIn {

    static {
        // the same library the stream bridge loads; a second load in one class loader is a no-op
        System.loadLibrary("core-common");
    }

    private NativeStandIn() {
    }

    /** The calls logged since the last take, and forgets them. */
    public static native String takeCalls();
}
