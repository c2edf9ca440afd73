package com.fenvilia.services;

import com.bixolon.commonlib.log.LogService;
import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.util.concurrent.LinkedBlockingQueue;

import jpos.POSPrinterConst;

/**
 * The printer's reader: it hands each device reply to the application as a DirectIOEvent numbered
 * by the last directIO command, and turns automatic status frames into POSPrinterProperties and
 * StatusUpdateEvents.
 */
public class ReaderRunnable implements Runnable {
    private static final String TAG = ReaderRunnable.class.getSimpleName();

    private final POSPrinterBaseService service;
    private final LinkedBlockingQueue<byte[]> responseQueue;

    public ReaderRunnable(POSPrinterBaseService service, LinkedBlockingQueue<byte[]> responseQueue) {
        this.service = service;
        this.responseQueue = responseQueue;
    }

    /** Queues a device reply for the reader thread. */
    public void dispatch(byte[] data) {
        responseQueue.add(data);
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] reply = responseQueue.take();
                service.fireDirectIO(service.getDirectIOCommand(), reply);
            }
        } catch (InterruptedException e) {
            LogService.LogD(2, TAG, "reader stopped");
        }
    }

    /**
     * Reads an ESC/POS automatic status back frame: byte 1 bit 5 is the cover, byte 3 bits 0-1 the
     * roll paper near end and bits 2-3 the paper end. Each change is reported.
     */
    public void setStatusUpdate(byte[] status) {
        if (status.length < 4) {
            LogService.LogE(2, TAG, "Short status frame");
            return;
        }
        POSPrinterProperties properties = (POSPrinterProperties) service.getProperties();
        boolean coverOpen = (status[0] & 0x20) != 0;
        boolean recNearEnd = (status[2] & 0x03) != 0;
        boolean recEmpty = (status[2] & 0x0C) != 0;

        if (coverOpen != properties.isCoverOpen()) {
            properties.setCoverOpen(coverOpen);
            service.fireStatusUpdate(coverOpen ? POSPrinterConst.PTR_SUE_COVER_OPEN : POSPrinterConst.PTR_SUE_COVER_OK);
        }
        int before = paperStatus(properties.isRecEmpty(), properties.isRecNearEnd());
        int after = paperStatus(recEmpty, recNearEnd);
        properties.setRecEmpty(recEmpty);
        properties.setRecNearEnd(recNearEnd);
        if (after != before) {
            service.fireStatusUpdate(after);
        }
    }

    private static int paperStatus(boolean empty, boolean nearEnd) {
        if (empty) {
            return POSPrinterConst.PTR_SUE_REC_EMPTY;
        }
        return nearEnd ? POSPrinterConst.PTR_SUE_REC_NEAREMPTY : POSPrinterConst.PTR_SUE_REC_PAPEROK;
    }
}
