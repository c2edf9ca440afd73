/*
 * Stand-in for the vendor's PDF library licence holder (com.bixolon.pdflib.License), which cannot
 * be had. Only its flag is kept; the PDF library itself (PdfCore) is absent, so the services never
 * reach it.
 */
package com.bixolon.pdflib;

public final class License {
    private static final License instance = new License();

    private boolean isLicenseKey;

    private License() {
    }

    public static License getInstance() {
        return instance;
    }

    public synchronized void setIsLicenseKey(boolean isLicenseKey) {
        this.isLicenseKey = isLicenseKey;
    }
}
