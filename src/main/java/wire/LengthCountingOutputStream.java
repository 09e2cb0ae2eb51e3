/*
 * Measures how many bytes a writer would produce, and getCount reports the running total as a
 * long.
 */
package wire;

import java.io.OutputStream;

// Output stream that discards everything written and only counts the bytes
final class LengthCountingOutputStream extends OutputStream {
    private long count = 0;

    @Override
    public final void write(int oneByte) {
        count++;
    }

    @Override
    public final void write(byte[] buffer) {
        // A null buffer throws NullPointerException here through buffer.length.
        this.count += buffer.length;
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) {
        // The offset + length >= 0 test catches int overflow; for example, offset 10 with length
        // Integer.MAX_VALUE wraps negative and ends in IndexOutOfBoundsException.
        if(offset >= 0 && offset <= buffer.length && length >= 0 && offset + length <= buffer.length &&
                offset + length >= 0) {
            this.count += length;
            return;
        }

        throw new IndexOutOfBoundsException();
    }

    final long getCount() {
        return this.count;
    }
}
