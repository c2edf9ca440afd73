/*
 * Stand-in for the vendor's common library ESC/POS command builder
 * (com.bixolon.commonlib.emul.EscPosEmul), which cannot be had. Each Add... appends the bytes its
 * name says to one shared buffer and returns how many it added.
 */
package com.bixolon.commonlib.emul;

import java.io.ByteArrayOutputStream;

public class EscPosEmul {
    private static final EscPosEmul instance = new EscPosEmul();

    private static final byte BS = 0x08;
    private static final byte DLE = 0x10;
    private static final byte GS = 0x1D;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    protected EscPosEmul() {
    }

    public static EscPosEmul getInstance() {
        return instance;
    }

    protected synchronized int add(int... data) {
        for (int b : data) {
            buffer.write(b);
        }
        return data.length;
    }

    public synchronized void BufferClear() {
        buffer.reset();
    }

    /** The bytes built so far; the buffer keeps them. */
    public synchronized byte[] Buffer() {
        return buffer.toByteArray();
    }

    public synchronized int BufferSize() {
        return buffer.size();
    }

    /** The bytes built so far; the buffer is emptied. */
    public synchronized byte[] PopAll() {
        byte[] data = buffer.toByteArray();
        buffer.reset();
        return data;
    }

    /** GS I n: transmit printer ID / information n. */
    public int AddGSI_Information(byte n) {
        return add(GS, 'I', n);
    }

    /** GS a n: automatic status back on (all statuses) or off. */
    public int AddGSa_AutoStatusBack(boolean on) {
        return add(GS, 'a', on ? 0xFF : 0x00);
    }

    /** GS 5 A U: unlock the printer. */
    public int AddGSFiveAU_PrinterUnlock() {
        return add(GS, '5', 'A', 'U');
    }

    /** GS 5 A L: lock the printer. */
    public int AddGSFiveAL_PrinterLock() {
        return add(GS, '5', 'A', 'L');
    }

    /** DLE. */
    public int AddDLE() {
        return add(DLE);
    }

    /** BS I n: PDF licence query n. */
    public int AddBSI_PDF(byte n) {
        return add(BS, 'I', n);
    }

    /** BS ~ n pL pH d1...dk: send the first length bytes of data to peripheral n. */
    public synchronized int AddBSTilded_SendData(int n, byte[] data, int length) {
        int added = add(BS, '~', n, length, length >> 8);
        buffer.write(data, 0, length);
        return added + length;
    }
}
