/*
 * Stand-in for the vendor's common library reply parser (com.bixolon.commonlib.parser.BXLParser),
 * which cannot be had. With automatic status back (ASB) on, it takes the four-byte ESC/POS ASB
 * frames out of what the device sends and leaves the rest as data.
 */
package com.bixolon.commonlib.parser;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class BXLParser {
    private final int index;
    private volatile boolean asbMode;

    /** type names the device family; every family here speaks ESC/POS. */
    public BXLParser(int type, int index) {
        this.index = index;
    }

    public void SetAsbMode(boolean on, int index) {
        if (index == this.index) {
            asbMode = on;
        }
    }

    public void DeleteParser(int index) {
        SetAsbMode(false, index);
    }

    /**
     * Adds each ASB frame in data to statusFrames and returns the other bytes. An ASB frame has
     * bits 0, 1 and 7 clear and bit 4 set in its first byte, and bits 4 and 7 clear in the three
     * after it.
     */
    public byte[] parse(byte[] data, List<byte[]> statusFrames) {
        if (!asbMode) {
            return data;
        }
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        int i = 0;
        while (i < data.length) {
            if (isStatusFrame(data, i)) {
                statusFrames.add(Arrays.copyOfRange(data, i, i + 4));
                i += 4;
            } else {
                rest.write(data[i++]);
            }
        }
        return rest.toByteArray();
    }

    private static boolean isStatusFrame(byte[] data, int start) {
        if (data.length - start < 4 || (data[start] & 0x93) != 0x10) {
            return false;
        }
        for (int i = start + 1; i < start + 4; i++) {
            if ((data[i] & 0x90) != 0) {
                return false;
            }
        }
        return true;
    }
}
