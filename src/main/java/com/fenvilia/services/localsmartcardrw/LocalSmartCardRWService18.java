/*
 * Implements a UnifiedPOS local smart card reader/writer service in which almost every standard
 * property and method throws JPOS_E_ILLEGAL, and the working path is getCardInfo. When the
 * interface mode is 1, getCardInfo calls getKiccCardInfo, which issues a write through
 * connectivityManager, polls byte chunks from the inherited response queue and feeds them through
 * a KICC_STEP state machine. setKiccCardInfo splits the frame's data block into track 2, card
 * number and due date on the shared properties object, and the getters read them back. Reads that
 * hit a fallback code, fail to parse or time out call cancelKiccCardInfo, which runs the same
 * parser on the reply.
 */
package com.fenvilia.services.localsmartcardrw;

import com.bixolon.commonlib.common.BXLHelper;
import com.bixolon.commonlib.log.LogService;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;

/**
 * getProperties, getResponseQueue and connectivityManager are not declared here and come from the
 * inherited service; every stateful member below goes through them.
 */
public class LocalSmartCardRWService18 extends LocalSmartCardRWBaseService implements jpos.services.LocalSmartCardRWService18 {
    /**
     * Used as the tag for every LogService call in this class.
     */
    private static final String TAG = LocalSmartCardRWService18.class.getSimpleName();

    /**
     * Unsupported capabilities throw JPOS_E_ILLEGAL rather than return a default value, so a
     * caller cannot tell from them what the device can do and must catch the exception.
     */
    @Override
    public boolean getCapCardErrorDetection() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapInterfaceMode() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapIsoEmvMode() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapPowerReporting() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapSCPresentSensor() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapSCSlots() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapTransmissionProtocol() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getDataCount() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getDataEventEnabled() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");

    }

    @Override
    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * InterfaceMode is the one UnifiedPOS property this service keeps; both getCardInfo overloads
     * read it, and only the value 1 selects the card reading path.
     */
    @Override
    public int getInterfaceMode() throws JposException {
        return ((LocalSmartCardRWProperties) getProperties()).getInterfaceMode();
    }

    /**
     * Stored without a range check here; any value other than 1 makes both getCardInfo overloads
     * throw JPOS_E_ILLEGAL.
     */
    @Override
    public void setInterfaceMode(int interfaceMode) throws JposException {
        ((LocalSmartCardRWProperties) getProperties()).setInterfaceMode(interfaceMode);
    }

    @Override
    public int getIsoEmvMode() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setIsoEmvMode(int isoEmvMode) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getOutputID() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getPowerNotify() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setPowerNotify(int powerNotify) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getPowerState() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getSCPresentSensor() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getSCSlot() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setSCSlot(int scSlot) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getTransactionInProgress() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getTransmissionProtocol() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }


    // method
    @Override
    public void beginInsertion(int timeout) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void beginRemoval(int timeout) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Drops queued response chunks; the single-argument card read does not clear the queue itself,
     * so leftover chunks would be counted as header bytes of its next frame.
     */
    @Override
    public void clearInput() throws JposException {
        getResponseQueue().clear();
    }

    @Override
    public void clearOutput() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void endInsertion() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void endRemoval() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void readData(int action, int[] count, String[] data) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void resetStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void writeData(int action, int count, String data) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    public void setPowerControl(boolean power) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    // Get card info
    // Parser states for a KICC response frame: BXL header, STX, length, fields, data, ETX
    enum KICC_STEP {
        STEP_BXL,
        STEP_STX,
        STEP_LEN,
        /**
         * CNT, CMD, GOC and FNC each consume exactly one byte, which is skipped without being
         * checked.
         */
        STEP_CNT,
        STEP_CMD,
        STEP_GOC,
        STEP_FNC,
        STEP_DAT,
        STEP_ETX,
        /**
         * RST means the ETX byte has arrived and the post-read exchange is still pending; END
         * means success; ERR makes the parser stop.
         */
        STEP_RST,
        STEP_END,
        STEP_ERR
    }

    /**
     * Single-attempt read: returns true only after a full frame has been parsed and stored and,
     * for module version 1, the follow-up exchange has succeeded; every other path returns false.
     */
    private boolean getKiccCardInfo(int timeout) {
        int nRet = 0;
        long lStartTime = 0L;
        long lEndTime = 0L;
        byte[] cardData = null;
        int cardDataLen = 0;
        boolean bHiLen = true;
        int nLength = 0;
        int nHiLen = 0;
        int nLowLen = 0;
        int nAckLen = 0;
        int nBxlHeaderLen = 0;
        KICC_STEP nStep = KICC_STEP.STEP_BXL;
        ((LocalSmartCardRWProperties) this.getProperties()).setTrack2(null);
        ((LocalSmartCardRWProperties) this.getProperties()).setCardNumber(null);
        ((LocalSmartCardRWProperties) this.getProperties()).setCardDueDate(null);

        try {
            // Starts the read; parsing state lives outside the loop, so a frame may span any
            // number of polled chunks.
            connectivityManager.write(new byte[]{});
            lStartTime = System.currentTimeMillis();

            do {
                // Waits at most 2 s for a chunk; a null result skips parsing and goes straight to
                // the timeout check, so the loop wakes up at least every 2 s.
                byte[] byRsp = getResponseQueue().poll(2000L, TimeUnit.MILLISECONDS);

                for (int i = 0; byRsp != null && i < byRsp.length; ++i) {
                    byte ch = byRsp[i];
                    // The first five bytes of each frame are counted and dropped whatever their
                    // values; the count carries across chunk boundaries.
                    if (nStep == KICC_STEP.STEP_BXL) {
                        ++nBxlHeaderLen;
                        if (nBxlHeaderLen == 5) {
                            nBxlHeaderLen = 0;
                            nStep = KICC_STEP.STEP_STX;
                        }
                    } else if (nStep == KICC_STEP.STEP_STX) {
                        // While STX is awaited, byte 2 starts the length field, three bytes of 6
                        // send the parser back to skip another five-byte header, 21 ends the read,
                        // and any other byte is ignored.
                        if (ch == 2) {
                            nStep = KICC_STEP.STEP_LEN;
                        } else if (ch == 6) {
                            ++nAckLen;
                            if (nAckLen == 3) {
                                nAckLen = 0;
                                nStep = KICC_STEP.STEP_BXL;
                            }
                        } else if (ch == 21) {
                            nStep = KICC_STEP.STEP_ERR;
                        }
                    } else if (nStep == KICC_STEP.STEP_LEN) {
                        if (bHiLen) {
                            // Converts the signed byte to 0..255, e.g. byte -56 becomes 200.
                            nHiLen = ch < 0 ? ch + 256 : ch;
                            bHiLen = false;
                        } else {
                            nLowLen = ch < 0 ? ch + 256 : ch;
                            // Big-endian length, e.g. bytes 0x01 then 0x2C give 300, so 294 data
                            // bytes are expected after the four single-byte fields.
                            nLength = nHiLen << 8 | nLowLen;
                            // Below 6 the data array size would be negative; this overload sets no
                            // upper bound, so up to 65535 - 6 bytes may be allocated.
                            if (nLength < 6) {
                                LogService.LogE(2, TAG, "Invalid Length : " + nLength);
                                nStep = KICC_STEP.STEP_ERR;
                            } else {
                                cardData = new byte[nLength - 6];
                                nStep = KICC_STEP.STEP_CNT;
                            }
                        }
                    } else if (nStep == KICC_STEP.STEP_CNT) {
                        nStep = KICC_STEP.STEP_CMD;
                    } else if (nStep == KICC_STEP.STEP_CMD) {
                        nStep = KICC_STEP.STEP_GOC;
                    } else if (nStep == KICC_STEP.STEP_GOC) {
                        nStep = KICC_STEP.STEP_FNC;
                    } else if (nStep == KICC_STEP.STEP_FNC) {
                        nStep = KICC_STEP.STEP_DAT;
                    } else if (nStep == KICC_STEP.STEP_DAT) {
                        // The continue moves on to the next byte until exactly nLength - 6 data
                        // bytes are stored; the checks below run once, on the last data byte.
                        if (cardData != null && cardDataLen < cardData.length) {
                            cardData[cardDataLen++] = ch;
                            if (cardDataLen != nLength - 6) {
                                continue;
                            }

                            // The first data byte is a response code: 0 or 2 goes on to parsing,
                            // -13 returns false without a cancel, and any other value is logged as
                            // a fallback and cancelled before the method returns false.
                            if (cardData[0] != 0 && cardData[0] != 2) {
                                if (cardData[0] != -13) {
                                    LogService.LogE(2, TAG, "Card FallBack!!");
                                    this.cancelKiccCardInfo();
                                    return false;
                                }

                                return false;
                            }

                            // A failed parse of the data block aborts the read through the
                            // STEP_ERR check below.
                            nStep = this.setKiccCardInfo(cardData) ? KICC_STEP.STEP_ETX : KICC_STEP.STEP_ERR;
                        } else {
                            nStep = KICC_STEP.STEP_ERR;
                        }
                    } else if (nStep == KICC_STEP.STEP_ETX && ch == 3) {
                        nStep = KICC_STEP.STEP_RST;
                        // Leaves the chunk at once, so any bytes after the ETX byte are dropped.
                        break;
                    }

                    // Checked after every byte, so a length error, byte 21 or a parse failure ends
                    // the read immediately.
                    if (nStep == KICC_STEP.STEP_ERR) {
                        LogService.LogE(2, TAG, "---> [KICC] Invalid card data!!");
                        return false;
                    }
                }

                if (nStep == KICC_STEP.STEP_RST) {
                    LogService.LogD(2, TAG, "Success card reading!!");
                    // Module version 1 needs a second exchange: a write, then a reply of exactly
                    // the two bytes 79 and 75 within 3 s; any other reply or none gets one more
                    // write and a false result.
                    if (((LocalSmartCardRWProperties) this.getProperties()).getIcCardModulVersion() == 1) {
                        connectivityManager.write(new byte[]{});
                        byRsp = getResponseQueue().poll(3000L, TimeUnit.MILLISECONDS);
                        if (byRsp == null || byRsp.length != 2 || byRsp[0] != 79 || byRsp[1] != 75) {
                            connectivityManager.write(new byte[]{});
                            return false;
                        }

                        // One more write follows a matching reply before success is reported.
                        connectivityManager.write(new byte[]{});
                        nStep = KICC_STEP.STEP_END;
                    } else {
                        nStep = KICC_STEP.STEP_END;
                    }
                }

                if (nStep == KICC_STEP.STEP_END) {
                    return true;
                }

                lEndTime = System.currentTimeMillis();
                // timeout is in seconds, e.g. 10 gives 10000 ms; it is only checked after each
                // poll returns, so the real wait can exceed it by up to the 2 s poll time.
                if (lEndTime - lStartTime > timeout * 1000) {
                    LogService.LogE(2, TAG, "Card reading timeout!!");
                    this.cancelKiccCardInfo();
                    return false;
                }
            } while (nRet == 0);
            return false;
        } catch (InterruptedException | NullPointerException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same frame parser as the single-attempt read, but run for up to retry + 1 attempts, each
     * with fresh parser state, a cleared queue and its own clock; it also caps the frame length at
     * 4096 and retries after parse errors and response code -13.
     */
    private boolean getKiccCardInfo(int timeout, int retry) {
        int nRet = 0;
        long lStartTime = 0L;
        long lEndTime = 0L;
        ((LocalSmartCardRWProperties) this.getProperties()).setTrack2(null);
        ((LocalSmartCardRWProperties) this.getProperties()).setCardNumber(null);
        ((LocalSmartCardRWProperties) this.getProperties()).setCardDueDate(null);

        try {
            // k runs from 0 to retry inclusive, e.g. retry 2 gives three attempts; a negative
            // retry gives none and the method returns false.
            for (int k = 0; k <= retry; ++k) {
                byte[] cardData = null;
                int cardDataLen = 0;
                boolean bHiLen = true;
                int nLength = 0;
                int nHiLen = 0;
                int nLowLen = 0;
                int nAckLen = 0;
                int nBxlHeaderLen = 0;
                KICC_STEP nStep = KICC_STEP.STEP_BXL;
                boolean bRetryFail = false;
                // Clearing before each request keeps chunks left over from a failed attempt from
                // being counted as header bytes of the new frame.
                if (this.getResponseQueue() != null) {
                    this.getResponseQueue().clear();
                }

                connectivityManager.write(new byte[]{});
                lStartTime = System.currentTimeMillis();

                while (true) {
                    byte[] byRsp = this.getResponseQueue().poll(2000L, TimeUnit.MILLISECONDS);

                    for (int i = 0; byRsp != null && i < byRsp.length; ++i) {
                        byte ch = byRsp[i];
                        if (nStep == KICC_STEP.STEP_BXL) {
                            ++nBxlHeaderLen;
                            if (nBxlHeaderLen == 5) {
                                nBxlHeaderLen = 0;
                                nStep = KICC_STEP.STEP_STX;
                            }
                        } else if (nStep == KICC_STEP.STEP_STX) {
                            if (ch == 2) {
                                nStep = KICC_STEP.STEP_LEN;
                            } else if (ch == 6) {
                                ++nAckLen;
                                if (nAckLen == 3) {
                                    nAckLen = 0;
                                    nStep = KICC_STEP.STEP_BXL;
                                }
                            } else if (ch == 21) {
                                nStep = KICC_STEP.STEP_ERR;
                            }
                        } else if (nStep == KICC_STEP.STEP_LEN) {
                            if (bHiLen) {
                                nHiLen = ch < 0 ? ch + 256 : ch;
                                bHiLen = false;
                            } else {
                                nLowLen = ch < 0 ? ch + 256 : ch;
                                nLength = nHiLen << 8 | nLowLen;
                                // The upper bound of 4096 limits the allocation below to at most
                                // 4090 bytes.
                                if (nLength < 6 || nLength > 4096) {
                                    LogService.LogE(2, TAG, "Invalid Length : " + nLength);
                                    nStep = KICC_STEP.STEP_ERR;
                                    break;
                                }

                                cardData = new byte[nLength - 6];
                                // Reset for clarity; cardDataLen is already 0 for each attempt
                                // because it is declared inside the loop.
                                cardDataLen = 0;
                                nStep = KICC_STEP.STEP_CNT;
                            }
                        } else if (nStep == KICC_STEP.STEP_CNT) {
                            nStep = KICC_STEP.STEP_CMD;
                        } else if (nStep == KICC_STEP.STEP_CMD) {
                            nStep = KICC_STEP.STEP_GOC;
                        } else if (nStep == KICC_STEP.STEP_GOC) {
                            nStep = KICC_STEP.STEP_FNC;
                        } else if (nStep == KICC_STEP.STEP_FNC) {
                            nStep = KICC_STEP.STEP_DAT;
                        } else if (nStep == KICC_STEP.STEP_DAT) {
                            if (cardData != null && cardDataLen < cardData.length) {
                                cardData[cardDataLen++] = ch;
                                if (cardDataLen != nLength - 6) {
                                    continue;
                                }

                                // A fallback code (anything except 0, 2 and -13) still ends every
                                // attempt at once; only -13 leads to a retry.
                                if (cardData[0] != 0 && cardData[0] != 2) {
                                    if (cardData[0] != -13) {
                                        LogService.LogE(2, TAG, "Card FallBack!!");
                                        this.cancelKiccCardInfo();
                                        return false;
                                    }

                                    // Marks the attempt as failed so that it is cancelled below
                                    // and the next attempt starts.
                                    bRetryFail = true;
                                    break;
                                }

                                nStep = this.setKiccCardInfo(cardData) ? KICC_STEP.STEP_ETX : KICC_STEP.STEP_ERR;
                            } else {
                                nStep = KICC_STEP.STEP_ERR;
                                break;
                            }
                        } else if (nStep == KICC_STEP.STEP_ETX && ch == 3) {
                            nStep = KICC_STEP.STEP_RST;
                            break;
                        }

                        if (nStep == KICC_STEP.STEP_ERR) {
                            LogService.LogE(2, TAG, "---> [KICC] Invalid card data!!");
                            bRetryFail = true;
                            break;
                        }
                    }

                    // A failed attempt is cancelled at once without waiting for its timeout, then
                    // the break below moves to the next attempt; after the last one the for loop
                    // ends and false is returned.
                    if (bRetryFail) {
                        this.cancelKiccCardInfo();
                    } else {
                        if (nStep == KICC_STEP.STEP_RST) {
                            LogService.LogD(2, TAG, "Success card reading!!");
                            if (((LocalSmartCardRWProperties) this.getProperties()).getIcCardModulVersion() == 1) {
                                connectivityManager.write(new byte[]{});
                                // The same module version 1 exchange as in the single-attempt
                                // read; a bad reply ends all attempts, not only the current one.
                                byRsp = this.getResponseQueue().poll(3000L, TimeUnit.MILLISECONDS);
                                if (byRsp == null || byRsp.length != 2 || byRsp[0] != 79 || byRsp[1] != 75) {
                                    connectivityManager.write(new byte[]{});
                                    return false;
                                }

                                connectivityManager.write(new byte[]{});
                                nStep = KICC_STEP.STEP_END;
                            } else {
                                nStep = KICC_STEP.STEP_END;
                            }
                        }

                        if (nStep == KICC_STEP.STEP_END) {
                            return true;
                        }

                        lEndTime = System.currentTimeMillis();
                        if (lEndTime - lStartTime > timeout * 1000) {
                            // The log shows k + 1 against retry, e.g. the first of three attempts
                            // with retry 2 logs 1/2.
                            LogService.LogE(2, TAG, "Card reading timeout!! (" + (k + 1) + "/" + retry + ")");
                            this.cancelKiccCardInfo();
                            // On the last attempt the read fails; earlier attempts fall through to
                            // the break and restart with a fresh clock.
                            if (k == retry) {
                                return false;
                            }
                        } else if (nRet == 0) {
                            // keep polling within the current attempt
                            continue;
                        }
                    }
                    // move on to the next attempt
                    break;
                }
            }
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends a cancel write and parses the reply with the same state machine, using 1 s polls and a
     * fixed 3 s limit; true only when the reply's first data byte is 0 and byte 3 follows the
     * data. Callers in this class ignore the result. It also sets the three card fields to null,
     * so a cancelled read leaves none of them set.
     */
    private boolean cancelKiccCardInfo() {
        int nRet = 0;
        long lStartTime = 0L;
        long lEndTime = 0L;
        byte[] cardData = null;
        int cardDataLen = 0;
        boolean bHiLen = true;
        int nLength = 0;
        int nHiLen = 0;
        int nLowLen = 0;
        int nAckLen = 0;
        int nBxlHeaderLen = 0;
        KICC_STEP nStep = KICC_STEP.STEP_BXL;
        ((LocalSmartCardRWProperties) this.getProperties()).setTrack2(null);
        ((LocalSmartCardRWProperties) this.getProperties()).setCardNumber(null);
        ((LocalSmartCardRWProperties) this.getProperties()).setCardDueDate(null);

        try {
            connectivityManager.write(new byte[]{});
            lStartTime = System.currentTimeMillis();

            do {
                // Reads the same queue as the card read, so chunks still queued from the
                // interrupted read are parsed here before the cancel reply.
                byte[] byRsp = getResponseQueue().poll(1000L, TimeUnit.MILLISECONDS);

                for (int i = 0; byRsp != null && i < byRsp.length; ++i) {
                    byte ch = byRsp[i];
                    if (nStep == KICC_STEP.STEP_BXL) {
                        ++nBxlHeaderLen;
                        if (nBxlHeaderLen == 5) {
                            nBxlHeaderLen = 0;
                            nStep = KICC_STEP.STEP_STX;
                        }
                    } else if (nStep == KICC_STEP.STEP_STX) {
                        if (ch == 2) {
                            nStep = KICC_STEP.STEP_LEN;
                        } else if (ch == 6) {
                            ++nAckLen;
                            if (nAckLen == 3) {
                                nAckLen = 0;
                                nStep = KICC_STEP.STEP_BXL;
                            }
                        } else if (ch == 21) {
                            nStep = KICC_STEP.STEP_ERR;
                        }
                    } else if (nStep == KICC_STEP.STEP_LEN) {
                        if (bHiLen) {
                            nHiLen = ch < 0 ? ch + 256 : ch;
                            bHiLen = false;
                        } else {
                            nLowLen = ch < 0 ? ch + 256 : ch;
                            nLength = nHiLen << 8 | nLowLen;
                            if (nLength < 6) {
                                LogService.LogE(2, TAG, "Invalid Length : " + nLength);
                                nStep = KICC_STEP.STEP_ERR;
                            } else {
                                cardData = new byte[nLength - 6];
                                nStep = KICC_STEP.STEP_CNT;
                            }
                        }
                    } else if (nStep == KICC_STEP.STEP_CNT) {
                        nStep = KICC_STEP.STEP_CMD;
                    } else if (nStep == KICC_STEP.STEP_CMD) {
                        nStep = KICC_STEP.STEP_GOC;
                    } else if (nStep == KICC_STEP.STEP_GOC) {
                        nStep = KICC_STEP.STEP_FNC;
                    } else if (nStep == KICC_STEP.STEP_FNC) {
                        nStep = KICC_STEP.STEP_DAT;
                    } else if (nStep == KICC_STEP.STEP_DAT) {
                        if (cardData != null && cardDataLen < cardData.length) {
                            cardData[cardDataLen++] = ch;
                            if (cardDataLen != nLength - 6) {
                                continue;
                            }

                            // Any nonzero code fails the cancel; the data is never passed to
                            // setKiccCardInfo, so the card fields stay null.
                            if (cardData[0] != 0) {
                                return false;
                            }

                            nStep = KICC_STEP.STEP_ETX;
                        } else {
                            nStep = KICC_STEP.STEP_ERR;
                        }
                    } else if (nStep == KICC_STEP.STEP_ETX && ch == 3) {
                        LogService.LogD(2, TAG, "Success card reading cancel!!");
                        return true;
                    }

                    if (nStep == KICC_STEP.STEP_ERR) {
                        LogService.LogE(2, TAG, "---> [KICC] Invalid card data!!");
                        return false;
                    }
                }

                lEndTime = System.currentTimeMillis();
                // The limit is fixed at 3000 ms whatever the caller's timeout, and is checked only
                // after each 1 s poll.
                if (lEndTime - lStartTime > 3000L) {
                    return false;
                }
            } while (nRet == 0);
            return false;
        } catch (InterruptedException | NullPointerException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Splits a data block into the properties: 1 response code byte, 4 separator bytes, up to 20
     * card number bytes ending at '=', then 4 due date bytes. For example, a response code, four
     * separator bytes, then "1234=" and four more bytes give a 4-byte card number and a 4-byte due
     * date, so the shortest block that parses is 10 bytes.
     */
    private boolean setKiccCardInfo(byte[] data) {
        if (data != null && data.length != 0) {
            try {
                int MAX_CARD_NUMBER = 20;
                int MAX_DUE_DATE = 4;
                byte rspCode = 0;
                byte[] cardSeperator = new byte[4];
                ByteBuffer cardNumberBuff = ByteBuffer.allocate(MAX_CARD_NUMBER);
                ByteBuffer cardDueDateBuff = ByteBuffer.allocate(MAX_DUE_DATE);
                int i = 0;
                int j = 0;
                // The response code is only logged here; the callers have already checked it.
                rspCode = data[j++];

                // The separator bytes are only logged, not checked.
                for (i = 0; i < 4; ++i) {
                    cardSeperator[i] = data[j++];
                }

                // card number runs up to the '=' separator
                for (i = 0; i < MAX_CARD_NUMBER; ++i) {
                    // The '=' is consumed and not stored; if none appears within 20 bytes the loop
                    // stops after 20 and the next byte is read as the first due date byte.
                    if (data[j] == '=') {
                        ++j;
                        break;
                    }

                    cardNumberBuff.put(data[j++]);
                }

                // Exactly four bytes are taken with no check on their content; a block ending
                // early throws IndexOutOfBoundsException, which is caught below before any
                // property has been set.
                for (i = 0; i < MAX_DUE_DATE; ++i) {
                    cardDueDateBuff.put(data[j++]);
                }

                ((LocalSmartCardRWProperties) this.getProperties()).setTrack2(data);
                ((LocalSmartCardRWProperties) this.getProperties()).setCardNumber(BXLHelper.Copy(cardNumberBuff.array(), cardNumberBuff.position()));
                ((LocalSmartCardRWProperties) this.getProperties()).setCardDueDate(BXLHelper.Copy(cardDueDateBuff.array(), cardDueDateBuff.position()));
                // Track2, set just above, holds the whole data block, response code and separator
                // bytes included.
                LogService.LogI(2, TAG, "ResponseCode : " + String.format("%02X", rspCode));
                LogService.LogI(2, TAG, "CardSeperator : " + BXLHelper.Hex2HexStr(cardSeperator, cardSeperator.length, true, true));
                // Reads back through the public getter, which is why JposException appears in the
                // catch below.
                LogService.LogI(2, TAG, "CardNumber length : " + this.getCardNumber().length);
                LogService.LogI(2, TAG, "CardDueDate length : " + this.getCardDueDate().length);
            } catch (NullPointerException | IndexOutOfBoundsException | JposException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs one read attempt; a timeout of 0 or less becomes 10 s. Timeout, fallback, parse error
     * and failed exchange all surface as the same JposException.
     */
    @Override
    public void getCardInfo(int timeout) throws JposException {
        boolean result = false;
        int type = ((LocalSmartCardRWProperties) this.getProperties()).getInterfaceMode();
        if (timeout <= 0) {
            timeout = 10;
        }

        switch (type) {
            case 1:
                result = this.getKiccCardInfo(timeout);
                if (!result) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "The response of SCR/W is invalid");
                }
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
        }
    }

    /**
     * As the single-attempt version, but gives retry + 1 attempts, each with the full timeout, so
     * retry 2 with timeout 10 can take more than 30 s.
     */
    @Override
    public void getCardInfo(int timeout, int retry) throws JposException {
        boolean result = false;
        int type = ((LocalSmartCardRWProperties) this.getProperties()).getInterfaceMode();
        if (timeout <= 0) {
            timeout = 10;
        }

        switch (type) {
            case 1:
                result = this.getKiccCardInfo(timeout, retry);
                if (!result) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "The response of SCR/W is invalid");
                }
                return;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
        }
    }

    /**
     * These getters return whatever the last read stored on the properties; each read first sets
     * all three fields to null, so after a failed read none of them holds data from an earlier
     * read.
     */
    @Override
    public byte[] getTrack2() throws JposException {
        return ((LocalSmartCardRWProperties) this.getProperties()).getTrack2();
    }

    @Override
    public byte[] getCardNumber() throws JposException {
        return ((LocalSmartCardRWProperties) this.getProperties()).getCardNumber();
    }

    @Override
    public byte[] getCardDueDate() throws JposException {
        return ((LocalSmartCardRWProperties) this.getProperties()).getCardDueDate();
    }


}
