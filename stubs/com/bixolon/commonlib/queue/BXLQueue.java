/*
 * Stand-in for the vendor's common library byte queue (com.bixolon.commonlib.queue.BXLQueue), which
 * cannot be had: a growing byte buffer that replies are collected in.
 */
package com.bixolon.commonlib.queue;

import java.io.ByteArrayOutputStream;

public class BXLQueue {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void pushBack(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    public void pushBack(byte data) {
        buffer.write(data);
    }

    /** The byte at index; 0 when the queue is shorter. */
    public byte getAt(int index) {
        byte[] data = buffer.toByteArray();
        return (index >= 0 && index < data.length) ? data[index] : 0;
    }

    public byte[] getBuffer() {
        return buffer.toByteArray();
    }

    public int size() {
        return buffer.size();
    }

    /** Returns every byte and empties the queue. */
    public byte[] popAll() {
        byte[] data = buffer.toByteArray();
        buffer.reset();
        return data;
    }

    public void clearQueue() {
        buffer.reset();
    }
}
