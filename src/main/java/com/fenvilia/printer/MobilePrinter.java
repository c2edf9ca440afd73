package com.fenvilia.printer;

/**
 * A mobile printer (the SPP- models), which also answers the print-head temperature queries of
 * MobileCommand.
 */
public class MobilePrinter extends Printer {

    public MobilePrinter(String productName, String codePage, String deviceName) {
        super(productName, codePage, deviceName);
    }
}
