/*
 * Adds the POS printer state to the common properties. It keeps the output ID and async flag, the
 * cover and paper flags that ReaderRunnable.setStatusUpdate compares and updates from each status
 * frame, and model facts such as Unicode support, character encoding, presenter, retract, USB
 * peripheral, line width and license. Like the base class, each accessor is synchronized on the
 * instance, so reads and writes of one field from the reader thread and the application do not
 * interleave.
 */
package com.fenvilia.services.posprinter;

import com.fenvilia.services.CommonProperties;

/**
 * The state of a POS printer service: output, sensors as the automatic status reports them, and
 * what claim read from the model.
 */
public class POSPrinterProperties extends CommonProperties {

    /**
     * Starts at 0; this class only stores the value and does no counting of its own.
     */
    private int outputID;
    private boolean asyncMode;
    /**
     * These three flags start false. setStatusUpdate fires only on a change, so a first frame with
     * the cover closed and paper present fires nothing: paperStatus(false, false) gives PAPEROK
     * both before and after.
     */
    private boolean coverOpen;
    private boolean recEmpty;
    private boolean recNearEnd;
    private boolean supportUnicode;
    private byte characterEncoding;
    private boolean presenter;
    private boolean supportRetract;
    private boolean usbPeripheral;
    /**
     * 0 until it is set.
     */
    private int recLineWidth;
    private boolean licenseAvailable;
    private String licenseKey;

    public synchronized int getOutputID() {
        return outputID;
    }

    public synchronized void setOutputID(int outputID) {
        this.outputID = outputID;
    }

    public synchronized boolean isAsyncMode() {
        return asyncMode;
    }

    public synchronized void setAsyncMode(boolean asyncMode) {
        this.asyncMode = asyncMode;
    }

    public synchronized boolean isCoverOpen() {
        return coverOpen;
    }

    public synchronized void setCoverOpen(boolean coverOpen) {
        this.coverOpen = coverOpen;
    }

    public synchronized boolean isRecEmpty() {
        return recEmpty;
    }

    public synchronized void setRecEmpty(boolean recEmpty) {
        this.recEmpty = recEmpty;
    }

    public synchronized boolean isRecNearEnd() {
        return recNearEnd;
    }

    public synchronized void setRecNearEnd(boolean recNearEnd) {
        this.recNearEnd = recNearEnd;
    }

    public synchronized boolean isSupportUnicode() {
        return supportUnicode;
    }

    public synchronized void setCharacterEncoding(byte characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    public synchronized void setPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    public synchronized void setSupportRetract(boolean supportRetract) {
        this.supportRetract = supportRetract;
    }

    public synchronized boolean isUSBPeripheralPrinter() {
        return usbPeripheral;
    }

    public synchronized void setUSBPeripheral(boolean usbPeripheral) {
        this.usbPeripheral = usbPeripheral;
    }

    public synchronized int getRecLineWidth() {
        return recLineWidth;
    }

    public synchronized void setRecLineWidth(int recLineWidth) {
        this.recLineWidth = recLineWidth;
    }

    public synchronized boolean getLicenseAvailable() {
        return licenseAvailable;
    }

    public synchronized void setLicenseAvailable(boolean licenseAvailable) {
        this.licenseAvailable = licenseAvailable;
    }

    public synchronized void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }
}
