package com.fenvilia.services.posprinter;

import jpos.JposException;

/**
 * The POS printer service that an entry's serviceClass names: POSPrinterBaseService with the
 * entry points to its output logic.
 */
public class POSPrinterService extends POSPrinterBaseService {

    public POSPrinterService() {
        properties = new POSPrinterProperties();
    }

    /**
     * PTR_TP_TRANSACTION starts a transaction: its jobs get no output IDs and nobody waits for
     * them. PTR_TP_NORMAL ends it and waits until every job of it has been written, which one
     * OutputCompleteEvent reports.
     *
     * @param station the station; every job goes to the receipt
     * @param control PTR_TP_TRANSACTION or PTR_TP_NORMAL
     */
    public void transactionPrint(int station, int control) throws JposException {
        setTransactionControl(control);
    }

    /** Whether output returns at once and is reported by OutputCompleteEvent. */
    public boolean getAsyncMode() throws JposException {
        return ((POSPrinterProperties) getProperties()).isAsyncMode();
    }

    public void setAsyncMode(boolean asyncMode) throws JposException {
        ((POSPrinterProperties) getProperties()).setAsyncMode(asyncMode);
    }

    /** The output ID of the last asynchronous job. */
    public int getOutputID() throws JposException {
        return ((POSPrinterProperties) getProperties()).getOutputID();
    }
}
