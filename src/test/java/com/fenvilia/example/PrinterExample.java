/*
 * Runs a whole host session against PrinterStandIn and CardReaderStandIn and prints what happens
 * instead of asserting. It writes a two-entry configuration with BXLConfigLoader, reloads the JCL
 * registry and connects the POSPrinterService and LocalSmartCardRWService18 by logical name. The
 * printer is opened, claimed and enabled, then driven through directIO, both health checks and a
 * transaction. The reader then waits for a card that another thread presents. Both services fire
 * their events into the shared EVENTS callbacks, which print them, and the finally block closes
 * both services before it disconnects their connections.
 */
package com.fenvilia.example;

import android.content.Context;

import com.fenvilia.BXLConst;
import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService18;
import com.fenvilia.services.posprinter.POSPrinterService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CardReaderStandIn;
import standin.PrinterStandIn;

/**
 * Plays the JavaPOS host of an Android app, with Robolectric as Android: it writes the
 * configuration, gets a printer and a card reader through the JCL, prints and reads a card on the
 * stand-ins of stubs/. Run it with
 * {@code mvn -q test -Dtest=PrinterExample -Dsurefire.failIfNoSpecifiedTests=false}, and
 * -Dmodel=, -Dproduct=, -Dcard= and -Ddue= to change its input.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {

    /** Prints each event the services fire. */
    private static final EventCallbacks EVENTS = new EventCallbacks() {
        // A proxy whose every method returns null, which exists only so that getEventSource has
        // something to return.
        private final BaseControl source = (BaseControl) Proxy.newProxyInstance(
                BaseControl.class.getClassLoader(), new Class<?>[]{BaseControl.class}, (proxy, method, args) -> null);

        public void fireDataEvent(DataEvent event) {
            show("DataEvent", event.getStatus());
        }

        public void fireDirectIOEvent(DirectIOEvent event) {
            // The event object is cast to byte[], so a DirectIOEvent that carries another type
            // would throw ClassCastException here.
            show("DirectIOEvent " + event.getEventNumber() + ":", escape((byte[]) event.getObject()));
        }

        public void fireErrorEvent(ErrorEvent event) {
            show("ErrorEvent", event.getErrorCode());
        }

        public void fireOutputCompleteEvent(OutputCompleteEvent event) {
            show("OutputCompleteEvent, output ID", event.getOutputID());
        }

        public void fireStatusUpdateEvent(StatusUpdateEvent event) {
            show("StatusUpdateEvent", event.getStatus());
        }

        public BaseControl getEventSource() {
            return source;
        }
    };

    @Test
    public void run() throws Exception {
        // Each input has a default that a system property overrides; product defaults to model, so
        // the entry matches the model the device reports unless -Dproduct differs.
        String model = System.getProperty("model", BXLConst.SRP_350III);
        String product = System.getProperty("product", model);
        String card = System.getProperty("card", "9410123456789012");
        String due = System.getProperty("due", "2812");
        Context app = RuntimeEnvironment.getApplication();

        // try-with-resources closes both devices only after the finally block below has closed the
        // services and dropped their connections.
        try (PrinterStandIn printerDevice = new PrinterStandIn(model, BXLConst.CODE_PAGE_437_USA_STANDARD_EUROPE);
             CardReaderStandIn readerDevice = new CardReaderStandIn()) {
            // The JCL reads the file BXLConfigLoader writes.
            System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.JavaxRegPopulator");
            System.setProperty("jpos.config.populatorFile", new File(app.getFilesDir(), "jpos.xml").getAbsolutePath());
            BXLConfigLoader loader = new BXLConfigLoader(app);
            loader.newFile();
            loader.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, product,
                    BXLConfigLoader.DEVICE_BUS_ETHERNET, printerDevice.getAddress());
            loader.addEntry("reader", BXLConfigLoader.DEVICE_CATEGORY_LOCAL_SMART_CARD_RW, "LocalSmartCardRW",
                    BXLConfigLoader.DEVICE_BUS_ETHERNET, readerDevice.getAddress());
            loader.saveFile();
            // The reload after saveFile makes the JCL registry hold the entries just written
            // before findService looks them up.
            JposServiceLoader.getManager().reloadEntryRegistry();

            // The host keeps each connection until it is done: a connection let go deletes its service.
            JposServiceConnection printerConnection = connect("printer");
            JposServiceConnection readerConnection = connect("reader");
            // The casts throw ClassCastException if an entry's serviceClass names another class.
            POSPrinterService printer = (POSPrinterService) printerConnection.getService();
            LocalSmartCardRWService18 reader = (LocalSmartCardRWService18) readerConnection.getService();
            try {
                printer.open("printer", EVENTS);
                // The order open, claim, setDeviceEnabled matters, because the service refuses
                // setDeviceEnabled while it is not claimed.
                printer.claim(5000);
                printer.setDeviceEnabled(true);
                System.out.println("Claimed the printer: " + printer.getPrinterModel().substring(1)
                        + " (" + printer.getPhysicalDeviceName() + ")");

                // directIO command 0 sends these bytes to the printer as they are.
                printer.directIO(0, null, "Hello from the example\n".getBytes(StandardCharsets.US_ASCII));
                printer.checkHealth(JposConst.JPOS_CH_INTERNAL);
                System.out.print(printer.getCheckHealthText());
                printer.checkHealth(JposConst.JPOS_CH_EXTERNAL);
                System.out.print(printer.getCheckHealthText());
                // Between PTR_TP_TRANSACTION and PTR_TP_NORMAL the job is held without an output
                // ID, and the second call returns once it has been written.
                printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
                printer.directIO(0, null, "One transaction\n".getBytes(StandardCharsets.US_ASCII));
                printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
                // The device raises paper-near-end, and the half-second sleep gives the resulting
                // status event time to reach EVENTS before the received bytes are shown.
                printerDevice.setPaperNearEnd(true);
                Thread.sleep(500);
                System.out.println("The printer received: " + escape(printerDevice.getPrinted())
                        + " and printed " + printerDevice.getSelfTestCount() + " self-test");

                reader.open("reader", EVENTS);
                reader.claim(5000);
                reader.setDeviceEnabled(true);
                // Only interface mode 1 reads cards; in other modes getCardInfo throws a
                // not-supported error.
                reader.setInterfaceMode(1);
                // An empty -Dcard skips presenting, so getCardInfo fails and the catch below
                // prints its error.
                if (!card.isEmpty()) {
                    // The card is presented from another thread because getCardInfo blocks this
                    // one while it waits for the reader.
                    new Thread(() -> {
                        sleep(500);
                        readerDevice.presentCard(card, due);
                    }).start();
                }
                // The card number and due date are read only after getCardInfo has returned with
                // the reader's data.
                reader.getCardInfo(3);
                System.out.println("Card number " + new String(reader.getCardNumber(), StandardCharsets.US_ASCII)
                        + ", due " + new String(reader.getCardDueDate(), StandardCharsets.US_ASCII));
            } catch (JposException e) {
                // A JposException from any step is printed instead of failing the test, and the
                // finally block still cleans up.
                System.out.println("Error: " + e.getMessage());
            } finally {
                // The services are closed before their connections are disconnected, because
                // disconnecting deletes the service.
                printer.close();
                reader.close();
                printerConnection.disconnect();
                readerConnection.disconnect();
            }
        }
    }

    /**
     * Unlike JposHost.connect this does not reload the registry; run reloads it once after saving.
     */
    private static JposServiceConnection connect(String logicalName) throws JposException {
        JposServiceConnection connection = JposServiceLoader.findService(logicalName);
        connection.connect();
        return connection;
    }

    /**
     * synchronized so that lines from events fired on different threads are not mixed together.
     */
    private static synchronized void show(String what, Object value) {
        System.out.println("  event: " + what + " " + value);
    }

    /**
     * Restores the interrupt flag instead of throwing, so the method can be called inside a
     * Runnable.
     */
    private static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Printable ASCII as it is, other bytes as \xNN. */
    private static String escape(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            // For the bytes 'A' and 0x0A the result is A\x0A; b & 0xFF turns a negative byte such
            // as -1 into FF instead of FFFFFFFF.
            text.append(b >= 0x20 && b < 0x7F ? String.valueOf((char) b) : String.format("\\x%02X", b & 0xFF));
        }
        return text.toString();
    }
}
