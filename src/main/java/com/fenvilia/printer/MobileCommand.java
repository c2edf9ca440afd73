package com.fenvilia.printer;

/**
 * Commands that directIO composes for memory switches and for the mobile printers' print head.
 */
public final class MobileCommand {

    private MobileCommand() {
    }

    /** GS ( E pL pH fn=1 "IN": enter the user setting mode. */
    public static final byte[] MEMORY_SWITCH_START_SETTING = {0x1D, 0x28, 0x45, 0x03, 0x00, 0x01, 0x49, 0x4E};

    /**
     * GS ( E pL pH fn=3: change one memory switch; the switch number and its eight setting bytes
     * follow (pL = 10 counts fn and those nine bytes).
     */
    public static final byte[] MEMORY_SWITCH_CHANGE = {0x1D, 0x28, 0x45, 0x0A, 0x00, 0x03};

    /** GS ( E pL pH fn=2 "OUT": end the user setting mode, which applies the new settings. */
    public static final byte[] MEMORY_SWITCH_TERMINATE_SETTING = {0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 0x4F, 0x55, 0x54};

    /** GS I 0x74: transmit the print-head temperature, one byte in degrees Celsius. */
    public static final byte[] TPH_TEMPERATURE = {0x1D, 0x49, 0x74};

    /** GS I 0x75: transmit the print-head temperature in detail, as text framed by '_' and NUL. */
    public static final byte[] TPH_TEMPERATURE_DETAIL = {0x1D, 0x49, 0x75};
}
