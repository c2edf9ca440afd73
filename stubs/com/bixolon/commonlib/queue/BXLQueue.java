/*
 * Stand-in for the vendor's common library byte queue (com.bixolon.commonlib.queue.BXLQueue), which
 * cannot be had: a growing byte buffer that replies are collected in.
 */
package com.bixolon.commonlib.queue;

import java.util.Arrays;

public class BXLQueue {
    private byte[] data = new byte[64];
    private int size;

    public void pushBack(byte[] bytes) {
        if (size + bytes.length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + bytes.length));
        }
        System.arraycopy(bytes, 0, data, size, bytes.length);
        size += bytes.length;
    }

    public void pushBack(byte b) {
        pushBack(new byte[]{b});
    }

    /** The byte at index; 0 when the queue is shorter. */
    public byte getAt(int index) {
        return (index >= 0 && index < size) ? data[index] : 0;
    }

    public byte[] getBuffer() {
        return Arrays.copyOf(data, size);
    }

    public int size() {
        return size;
    }

    /** Returns every byte and empties the queue. */
    public byte[] popAll() {
        byte[] all = getBuffer();
        size = 0;
        return all;
    }

    public void clearQueue() {
        size = 0;
    }
}
