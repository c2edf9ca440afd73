/*
 * Stand-in for the vendor's common library helper (com.bixolon.commonlib.common.BXLHelper), which
 * cannot be had: number parsing, byte copies and hex dumps.
 */
package com.bixolon.commonlib.common;

import java.util.Arrays;

public final class BXLHelper {
    private BXLHelper() {
    }

    /** Parses a decimal number; throws NumberFormatException when it is none. */
    public static int ToInt(String text) {
        return Integer.parseInt(text.trim());
    }

    /** The first length bytes of source. */
    public static byte[] Copy(byte[] source, int length) {
        return Arrays.copyOf(source, length);
    }

    /** count bytes of the first sourceLength bytes of source, from offset on. */
    public static byte[] Copy(byte[] source, int sourceLength, int offset, int count) {
        return Arrays.copyOfRange(source, offset, Math.min(offset + count, sourceLength));
    }

    /** The first length bytes as hex, two digits each, with spaces between and in capitals when asked. */
    public static String Hex2HexStr(byte[] data, int length, boolean spaced, boolean upperCase) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (spaced && i > 0) {
                text.append(' ');
            }
            text.append(String.format(upperCase ? "%02X" : "%02x", data[i] & 0xFF));
        }
        return text.toString();
    }
}
