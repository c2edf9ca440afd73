/*
 * Exercises POSPrinterService end to end through JposHost against a PrinterStandIn. The open
 * helper starts the device, saves one printer entry, connects and opens the service, and enabled
 * also claims the service and turns it on. The tests cover claim and release over Ethernet and
 * Bluetooth, the line width read at claim, claim errors, health checks, directIO commands and
 * replies, asynchronous output IDs, transactions and status events from the device. Checks on the
 * device side poll with eventually, and events are taken from the host queue with await, which
 * returns null after five seconds.
 */
package com.fenvilia.services.posprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvilia.JposHost;
import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.POSPrinter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.OutputCompleteEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class POSPrinterServiceTest {
    private final JposHost host = new JposHost();
    private PrinterStandIn printer;
    /**
     * The code page is read when open creates the device, so a test that changes it must do so
     * before calling open.
     */
    private String codePage = "PC437";
    private POSPrinterService service;

    /** Starts a stand-in reporting model, writes an entry for product on bus, and opens its service. */
    private POSPrinterService open(String model, String product, int bus) throws Exception {
        // Each call makes a new device and replaces the printer and service fields, and tearDown
        // closes only the last ones; a test that opens again first closes the earlier service, as
        // claimAndReleaseErrors does.
        printer = new PrinterStandIn(model, codePage);
        BXLConfigLoader loader = JposHost.configure(RuntimeEnvironment.getApplication());
        loader.newFile();
        loader.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, product, bus, printer.getAddress());
        loader.saveFile();
        service = host.connect("printer");
        service.open("printer", host);
        return service;
    }

    private POSPrinterService enabled(String model) throws Exception {
        // Model and product are the same, so the claim passes the model check.
        open(model, model, BXLConfigLoader.DEVICE_BUS_ETHERNET).claim(5000);
        service.setDeviceEnabled(true);
        return service;
    }

    @After
    public void tearDown() throws Exception {
        // The null checks cover a test that fails before open has set the fields.
        if (service != null) {
            service.close();
        }
        host.disconnect();
        if (printer != null) {
            printer.close();
        }
    }

    @Test
    public void claimsAndReleasesOverEthernet() throws Exception {
        enabled("SRP-350III");
        assertTrue(service.getClaimed());
        assertTrue(service.getPrinter() instanceof POSPrinter);
        // Enabling reports POWER_ONLINE; await drops any other events queued ahead of it.
        assertNotNull(host.awaitStatus(JposConst.JPOS_SUE_POWER_ONLINE));
        service.setDeviceEnabled(false);
        service.release();
        assertFalse(service.getClaimed());
        service.close();
        assertEquals(JposConst.JPOS_S_CLOSED, service.getState());
    }

    @Test
    public void claimsAMobilePrinterOverBluetoothAfterItsSecureFlagWasModified() throws Exception {
        open("SPP-R310", "SPP-R310", BXLConfigLoader.DEVICE_BUS_BLUETOOTH);
        // The entry was saved without the secure flag and is rewritten here with the four-argument
        // modifyEntry; host.connect reloads the registry, so the new service sees the change.
        BXLConfigLoader loader = new BXLConfigLoader(RuntimeEnvironment.getApplication());
        loader.openFile();
        loader.modifyEntry("printer", BXLConfigLoader.DEVICE_BUS_BLUETOOTH, printer.getAddress(), true);
        loader.saveFile();
        service = host.connect("printer");
        service.open("printer", host);

        service.claim(5000);
        service.setDeviceEnabled(true);
        assertTrue(service.getPrinter() instanceof MobilePrinter);
        printer.setTemperature(42);
        // The reply to command 5 arrives as DirectIOEvent 5 holding the device's temperature as
        // one byte, 42 here; the SRP-350III refuses this command as not supported.
        service.directIO(5, null, null);
        assertArrayEquals(new byte[]{42}, (byte[]) directIOEvent(5).getObject());
    }

    @Test
    public void claimReadsTheLineWidthFromTheMemorySwitch() throws Exception {
        open("SRP-Q300II", "SRP-Q300II", BXLConfigLoader.DEVICE_BUS_ETHERNET);
        // The switch must be set before claim, because claim reads it to set the receipt line
        // width checked below.
        printer.setMemorySwitch(0x0D, "01000000");
        service.claim(5000);
        assertEquals(504, ((POSPrinterProperties) service.getProperties()).getRecLineWidth());
    }

    @Test
    public void claimAndReleaseErrors() throws Exception {
        // The device reports SRP-350III but the entry says SRP-Q300II, so claim is refused;
        // release and setDeviceEnabled then fail because nothing is claimed.
        open("SRP-350III", "SRP-Q300II", BXLConfigLoader.DEVICE_BUS_ETHERNET);
        assertMessage("This device cannot be claimed for exclusive access.", () -> service.claim(5000));
        assertMessage("The application does not have exclusive access to the device.", service::release);
        assertMessage("The application does not have exclusive access to the device.", () -> service.setDeviceEnabled(true));

        service.close();
        open("SRP-350III", "SRP-350III", BXLConfigLoader.DEVICE_BUS_ETHERNET).claim(5000);
        // A second claim on a claimed service fails with its own message, separate from the model
        // mismatch.
        assertMessage("This device is already claimed", () -> service.claim(5000));
    }

    @Test
    public void claimRejectsACodePageTheServiceDoesNotKnow() throws Exception {
        // Set before open, which passes the code page to the new device; the service does not know
        // PC999, so the claim fails and the service stays unclaimed.
        codePage = "PC999";
        open("SRP-350III", "SRP-350III", BXLConfigLoader.DEVICE_BUS_ETHERNET);
        assertMessage("This device cannot be claimed for exclusive access.", () -> service.claim(5000));
        assertFalse(service.getClaimed());
    }

    @Test
    public void checkHealthReportsWhatTheDeviceReported() throws Exception {
        enabled("SRP-350III");
        printer.setPaperNearEnd(true);
        // Waiting for the near-empty status makes sure the service has seen it before checkHealth
        // writes it into the text.
        assertNotNull(host.awaitStatus(POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
        service.checkHealth(JposConst.JPOS_CH_INTERNAL);
        assertEquals("Internal HCheck: Complete\nThe receipt paper is low.\n", service.getCheckHealthText());

        service.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        // The external check makes the device print one self-test, and the text reports the same
        // paper status.
        assertTrue(eventually(() -> printer.getSelfTestCount() == 1));
        assertEquals("External HCheck: Complete\nThe receipt paper is low.\n", service.getCheckHealthText());
    }

    @Test
    public void directIOSendsCommandsAndReturnsReplies() throws Exception {
        enabled("SRP-350III");
        byte[] text = "hello\n".getBytes(StandardCharsets.US_ASCII);
        service.directIO(0, null, text);
        // eventually polls because the written bytes reach the device on its own thread.
        assertTrue(eventually(() -> new String(printer.getPrinted(), StandardCharsets.US_ASCII).contains("hello\n")));

        // Command 2 answers through DirectIOEvent 2 with the device's reply, here _V1.00 followed
        // by a zero byte.
        service.directIO(2, null, null);
        assertArrayEquals("_V1.00\0".getBytes(StandardCharsets.US_ASCII), (byte[]) directIOEvent(2).getObject());

        // Command 3 takes its argument in the int array, and its effect shows on the device's
        // memory switch 5.
        service.directIO(3, new int[]{5}, null);
        assertTrue(eventually(() -> printer.getMemorySwitch(5).equals("00000101")));
    }

    @Test
    public void asynchronousOutputGetsIncreasingOutputIDs() throws Exception {
        enabled("SRP-350III");
        // In async mode each checkHealth returns at once and takes the next output ID, 1 then 2,
        // so getOutputID is 2 after two calls; each job gets its own OutputCompleteEvent, and both
        // self-tests eventually run.
        service.setAsyncMode(true);
        service.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        service.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        assertEquals(2, service.getOutputID());
        assertNotNull(host.await(OutputCompleteEvent.class, event -> event.getOutputID() == 1));
        assertNotNull(host.await(OutputCompleteEvent.class, event -> event.getOutputID() == 2));
        assertTrue(eventually(() -> printer.getSelfTestCount() == 2));
    }

    @Test
    public void transactionFlushesWithOneOutputComplete() throws Exception {
        enabled("SRP-350III");
        service.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
        service.checkHealth(JposConst.JPOS_CH_EXTERNAL);
        service.directIO(0, null, new byte[]{'A'});
        // Jobs inside a transaction take no output ID, so getOutputID stays 0 after two of them.
        assertEquals(0, service.getOutputID());
        service.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);

        // Ending the transaction writes both jobs, and one OutputCompleteEvent with ID 1 covers
        // them.
        assertEquals(1, host.await(OutputCompleteEvent.class, event -> true).getOutputID());
        // The absence of a second event takes the full five-second wait of await.
        assertNull(host.await(OutputCompleteEvent.class, event -> true));
        // Checked without eventually because PTR_TP_NORMAL returned only after the jobs had been
        // written.
        assertEquals(1, printer.getSelfTestCount());
    }

    @Test
    public void deviceStatusReachesTheApplication() throws Exception {
        enabled("SRP-350III");
        // Each device change must produce its own status event, in order: cover open, cover OK,
        // receipt empty, paper OK; a dropped link reports power off-offline.
        printer.setCoverOpen(true);
        assertNotNull(host.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OPEN));
        printer.setCoverOpen(false);
        assertNotNull(host.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OK));
        printer.setPaperOut(true);
        assertNotNull(host.awaitStatus(POSPrinterConst.PTR_SUE_REC_EMPTY));
        printer.setPaperOut(false);
        assertNotNull(host.awaitStatus(POSPrinterConst.PTR_SUE_REC_PAPEROK));

        printer.dropLink();
        assertNotNull(host.awaitStatus(JposConst.JPOS_SUE_POWER_OFF_OFFLINE));
    }

    @Test
    public void checkHealthAndDirectIOErrors() throws Exception {
        open("SRP-350III", "SRP-350III", BXLConfigLoader.DEVICE_BUS_ETHERNET).claim(5000);
        // Claimed but not enabled, checkHealth and directIO are refused before their arguments are
        // checked.
        assertMessage("The device is not enabled.", () -> service.checkHealth(JposConst.JPOS_CH_INTERNAL));
        assertMessage("The device is not enabled.", () -> service.directIO(0, null, new byte[]{1}));

        service.setDeviceEnabled(true);
        // Once enabled, each call fails on its argument: the interactive level, unknown command 9,
        // empty data for command 0, a String for command 1, 91 for command 3 and command 5 on this
        // model.
        assertMessage("The specified health check level is not supported by the UnifiedPOS Service.",
                () -> service.checkHealth(JposConst.JPOS_CH_INTERACTIVE));
        assertMessage("Command is invalid", () -> service.directIO(9, null, null));
        assertMessage("Invalid parameter", () -> service.directIO(0, null, new byte[0]));
        assertMessage("Invalid parameter", () -> service.directIO(1, null, "text"));
        assertMessage("Invalid parameter", () -> service.directIO(3, new int[]{91}, null));
        assertMessage("The specified method is not supported by the UnifiedPOS Service.",
                () -> service.directIO(5, null, null));
    }

    private DirectIOEvent directIOEvent(int number) throws InterruptedException {
        // Returns null when no event with that number comes within five seconds, and callers then
        // get a NullPointerException from getObject.
        return host.await(DirectIOEvent.class, event -> event.getEventNumber() == number);
    }

    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, and returns the condition's final
        // value, so a slow device fails instead of hanging.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    private static void assertMessage(String message, ThrowingRunnable call) {
        // Compares the JposException message exactly, so rewording a message in the service breaks
        // these tests.
        assertEquals(message, assertThrows(JposException.class, call).getMessage());
    }
}
