package com.fenvilia.printer;

/**
 * A printer model that a claimed service drives: its product name, the code page it reported and
 * the name it goes by.
 */
public abstract class Printer {

    /**
     * True once this class has loaded the native library bxl_common, so BXLConfigLoader does not
     * load it a second time.
     */
    public static boolean isLoadLibrary = false;

    static {
        System.loadLibrary("bxl_common");
        isLoadLibrary = true;
    }

    /** GS ( A pL pH n m: execute the test print, m = 2 the printer status sheet. */
    private static final byte[] SELF_TEST = {0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02};

    protected final String productName;
    protected final String codePage;
    private final String deviceName;
    private boolean pageMode = false;

    protected Printer(String productName, String codePage, String deviceName) {
        this.productName = productName;
        this.codePage = codePage;
        this.deviceName = deviceName;
    }

    /**
     * Returns the code that unlocks a model for this service. Only the vendor has such codes, so
     * none is sent: the array is empty.
     *
     * @param productName the product name of the entry
     * @return the bytes to write after claim
     */
    public byte[] getSecurityCode(String productName) {
        return new byte[0];
    }

    /**
     * Returns the command that prints the printer's self-test.
     *
     * @return ESC/POS bytes
     */
    public byte[] getSelfTestData() {
        return SELF_TEST.clone();
    }

    /**
     * Returns whether the printer composes output in page mode.
     *
     * @return true in page mode, false in standard mode
     */
    public boolean isPageMode() {
        return pageMode;
    }

    /**
     * Returns the name the printer goes by: its Bluetooth name, or else the product name.
     *
     * @return the device name
     */
    public String getDeviceName() {
        return deviceName;
    }
}
