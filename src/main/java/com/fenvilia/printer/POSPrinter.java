package com.fenvilia.printer;

/**
 * A stationary receipt printer (every model that is not an SPP- mobile printer).
 */
public class POSPrinter extends Printer {

    public POSPrinter(String productName, String codePage, String deviceName) {
        super(productName, codePage, deviceName);
    }
}
