/*
 * FIFO store of received ByteBuffers: add appends, getRemaining sums the unread bytes, getAllBytes
 * drains everything into one array, and release discards it all.
 */
package model;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Received bytes, kept as the buffers they came in; listeners take from the front.
 */
public final class PageData {
    private final ArrayDeque<ByteBuffer> buffers = new ArrayDeque<>();

    public void add(ByteBuffer buffer) {
        buffers.add(buffer);
    }

    /** Bytes not yet taken. */
    public int getRemaining() {
        int remaining = 0;
        for (ByteBuffer buffer : buffers) {
            remaining += buffer.remaining();
        }
        return remaining;
    }

    /** Takes all the bytes left. */
    public byte[] getAllBytes() {
        // The array is sized before draining, so it matches exactly the bytes read, and it is
        // empty when there are no buffers. For example, buffers with 3 and 5 bytes remaining give
        // an 8-byte array, filled in arrival order.
        byte[] bytes = new byte[getRemaining()];
        int offset = 0;
        while (!buffers.isEmpty()) {
            ByteBuffer buffer = buffers.poll();
            int count = buffer.remaining();
            buffer.get(bytes, offset, count);
            offset += count;
        }
        return bytes;
    }

    /** Drops the bytes left. */
    public void release() {
        buffers.clear();
    }
}
