/*
 * Stand-in for the vendor's addition to JavaPOS, jpos.services.LocalSmartCardRWService18, which
 * cannot be had: the SmartCardRW 1.8 service interface with the card-information members the local
 * card reader service adds.
 */
package jpos.services;

import jpos.JposException;

public interface LocalSmartCardRWService18 extends SmartCardRWService18 {
    void getCardInfo(int timeout) throws JposException;

    void getCardInfo(int timeout, int retry) throws JposException;

    byte[] getTrack2() throws JposException;

    byte[] getCardNumber() throws JposException;

    byte[] getCardDueDate() throws JposException;
}
