package com.fenvilia.services.localsmartcardrw;

import com.fenvilia.services.CommonProperties;

/**
 * The state of a local smart card reader service: the interface mode and the last card read.
 */
public class LocalSmartCardRWProperties extends CommonProperties {

    private int interfaceMode;
    private byte[] track2;
    private byte[] cardNumber;
    private byte[] cardDueDate;
    private int icCardModulVersion;

    public synchronized int getInterfaceMode() {
        return interfaceMode;
    }

    public synchronized void setInterfaceMode(int interfaceMode) {
        this.interfaceMode = interfaceMode;
    }

    public synchronized byte[] getTrack2() {
        return track2;
    }

    public synchronized void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public synchronized byte[] getCardNumber() {
        return cardNumber;
    }

    public synchronized void setCardNumber(byte[] cardNumber) {
        this.cardNumber = cardNumber;
    }

    public synchronized byte[] getCardDueDate() {
        return cardDueDate;
    }

    public synchronized void setCardDueDate(byte[] cardDueDate) {
        this.cardDueDate = cardDueDate;
    }

    /** 1 for a reader module that confirms each card with "OK"; 0, the default, for one that does not. */
    public synchronized int getIcCardModulVersion() {
        return icCardModulVersion;
    }
}
