/*
 * Drives LocalSmartCardRWService18 against a CardReaderStandIn through JposHost. setUp saves a
 * secure Bluetooth entry, then connects, opens, claims and enables the service and selects
 * interface mode 1; tearDown undoes this in reverse order. Tests present a card from a second
 * thread after a delay while getCardInfo blocks on the main thread. They then check the card
 * number, due date and track 2 the service builds, or the exact error message for a fallback
 * response, a missing due date, no card at all and an unsupported interface mode.
 */
package com.fenvilia.services.localsmartcardrw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvilia.JposHost;
import com.fenvilia.config.editor.BXLConfigLoader;

import java.nio.charset.StandardCharsets;

import jpos.JposException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CardReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class LocalSmartCardRWServiceTest {
    /**
     * The exact messages the service's JposExceptions carry, which assertMessage compares
     * literally.
     */
    private static final String INVALID = "The response of SCR/W is invalid";
    private static final String NOT_SUPPORTED = "The specified method is not supported by the UnifiedPOS Service.";

    private final JposHost host = new JposHost();
    private CardReaderStandIn reader;
    private LocalSmartCardRWService18 service;

    @Before
    public void setUp() throws Exception {
        reader = new CardReaderStandIn();
        BXLConfigLoader loader = JposHost.configure(RuntimeEnvironment.getApplication());
        loader.newFile();
        loader.addEntry("reader", BXLConfigLoader.DEVICE_CATEGORY_LOCAL_SMART_CARD_RW, "LocalSmartCardRW",
                BXLConfigLoader.DEVICE_BUS_BLUETOOTH, reader.getAddress(), true);
        loader.saveFile();
        // The host keeps the connection, so the service is not deleted while the test runs.
        service = host.connect("reader");
        service.open("reader", host);
        service.claim(5000);
        service.setDeviceEnabled(true);
        // Mode 1 is the reading mode; onlyInterfaceModeOneReadsCards switches away from it to
        // check the refusals.
        service.setInterfaceMode(1);
    }

    @After
    public void tearDown() throws Exception {
        // The service is closed before the connection is dropped, and the reader is closed last.
        service.close();
        host.disconnect();
        reader.close();
    }

    /** Presents the card once the service has had time to start waiting for it. */
    private void presentLater(byte responseCode, String dueDate) {
        // The 500 ms delay lets getCardInfo start waiting first, and an interrupted sleep skips
        // the presentation.
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            reader.present(responseCode, "9410123456789012", dueDate);
        }).start();
    }

    private void assertCardRead() throws JposException {
        assertArrayEquals(bytes("9410123456789012"), service.getCardNumber());
        assertArrayEquals(bytes("2812"), service.getCardDueDate());
        // Track 2 is a fixed prefix, then the card number, '=' and the due date, so it ends in
        // 9410123456789012=2812 for this card.
        assertArrayEquals(bytes("\0\u001c\u001c\u001c\u001c9410123456789012=2812"), service.getTrack2());
    }

    @Test
    public void readsACard() throws Exception {
        presentLater(CardReaderStandIn.RESPONSE_OK, "2812");
        service.getCardInfo(5);
        assertCardRead();
    }

    @Test
    public void readsACardWithRetry() throws Exception {
        presentLater(CardReaderStandIn.RESPONSE_OK, "2812");
        service.getCardInfo(5, 1);
        assertCardRead();
    }

    @Test
    public void clearInputDropsAWaitingCardAndNoCardTimesOut() throws Exception {
        // The card arrives before any read, and the loop waits up to 50 × 100 ms until the service
        // has queued the response. clearInput must then empty the queue, so the next read finds no
        // card and fails with the invalid-response message.
        assertTrue(reader.presentCard("9410123456789012", "2812"));
        for (int i = 0; i < 50 && service.getResponseQueue().isEmpty(); i++) {
            Thread.sleep(100);
        }
        service.clearInput();
        assertTrue(service.getResponseQueue().isEmpty());
        assertMessage(INVALID, () -> service.getCardInfo(1));
    }

    @Test
    public void fallbackIsInvalid() {
        // A response code other than RESPONSE_OK, 0x01 here, is refused like a malformed response.
        presentLater((byte) 0x01, "2812");
        assertMessage(INVALID, () -> service.getCardInfo(5));
    }

    @Test
    public void cardDataWithoutItsDueDateIsInvalid() throws Exception {
        presentLater(CardReaderStandIn.RESPONSE_OK, "");
        assertMessage(INVALID, () -> service.getCardInfo(5));
        // The second card is presented only after the first call has failed, so each form of
        // getCardInfo gets its own card without a due date.
        presentLater(CardReaderStandIn.RESPONSE_OK, "");
        assertMessage(INVALID, () -> service.getCardInfo(1, 0));
    }

    @Test
    public void onlyInterfaceModeOneReadsCards() throws Exception {
        // Switching away from mode 1 makes both forms of getCardInfo and readData refuse with the
        // not-supported message.
        service.setInterfaceMode(2);
        assertMessage(NOT_SUPPORTED, () -> service.getCardInfo(1));
        assertMessage(NOT_SUPPORTED, () -> service.getCardInfo(1, 1));
        assertMessage(NOT_SUPPORTED, () -> service.readData(0, new int[1], new String[1]));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static void assertMessage(String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(JposException.class, call).getMessage());
    }
}
