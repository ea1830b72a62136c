package com.qw7277.sdk;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Byte buffers kept for reuse, at most sizeLimit bytes in all; the longest unused go first.
 */
public class BytePool {
    private final LinkedList<byte[]> buffers = new LinkedList<>();
    private final int sizeLimit;
    private int currentSize;

    public BytePool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * A buffer of at least len bytes, pooled when one fits.
     */
    public synchronized byte[] acquire(int len) {
        Iterator<byte[]> it = buffers.iterator();
        while (it.hasNext()) {
            byte[] buf = it.next();
            if (buf.length >= len) {
                it.remove();
                currentSize -= buf.length;
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void release(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffers.addLast(buf);
        currentSize += buf.length;
        while (currentSize > sizeLimit) {
            currentSize -= buffers.removeFirst().length;
        }
    }
}
