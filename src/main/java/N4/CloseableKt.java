package N4;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class CloseableKt {
    // Closes the closeable; a failure while closing is attached to the given cause if there is one.
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        // The original cause keeps propagating. The close failure is attached to
                        // it so it does not replace the cause.
                        ExceptionsKt.addSuppressed(cause, closeError);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // With no cause, a close failure escapes unchanged, including a checked IOException.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable is thrown as-is without being wrapped.
        throw (T) thrown;
    }
}
