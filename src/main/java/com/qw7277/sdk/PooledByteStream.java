/*
 * A ByteArrayOutputStream that takes its buffer from a BytePool. It grows by taking a bigger
 * buffer from the pool, copying, and giving the old one back. close returns the buffer and sets it
 * to null, so nothing may be written or read after close.
 */
package com.qw7277.sdk;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffers come from, and go back to, a BytePool.
 */
public class PooledByteStream extends ByteArrayOutputStream {
    private final BytePool pool;

    public PooledByteStream(BytePool pool, int size) {
        this.pool = pool;
        // At least 256 bytes, even when size is 0 or negative.
        buf = pool.acquire(Math.max(size, 256));
    }

    private void ensureCapacity(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        // Asks for double the needed size: with 300 bytes held and 100 more written, it asks for
        // 800.
        byte[] larger = pool.acquire((count + extra) * 2);
        // Only the written count is copied, then the old buffer goes back to the pool.
        System.arraycopy(buf, 0, larger, 0, count);
        pool.release(buf);
        buf = larger;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        ensureCapacity(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }

    @Override
    public void close() {
        pool.release(buf);
        buf = null;
    }
}
