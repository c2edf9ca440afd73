/*
 * Checks BXLConfigLoader under Robolectric: entries written and saved by one loader must be read
 * back by a fresh loader through openFile, and then changed and removed in memory. Other tests
 * check that addEntry rejects bad input with fixed messages and derives a productDescription from
 * the product name, and that openFile fails when jpos.xml is gone. The private entry helper finds
 * an entry by logical name so that raw JposEntry properties such as secure and serviceClass can be
 * checked directly.
 */
package com.fenvilia.config.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import jpos.config.JposEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BXLConfigLoaderTest {
    /**
     * Robolectric's application supplies the files directory where the loader keeps jpos.xml.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedEntriesOpenInAnotherLoaderAndCanBeModifiedAndRemoved() throws Exception {
        BXLConfigLoader writer = new BXLConfigLoader(context);
        writer.newFile();
        writer.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, "SRP-350III",
                BXLConfigLoader.DEVICE_BUS_ETHERNET, "192.0.2.10:9100");
        // The six-argument form adds the secure flag, which the three-property checks below read
        // back as the string "true".
        writer.addEntry("reader", BXLConfigLoader.DEVICE_CATEGORY_LOCAL_SMART_CARD_RW, "LocalSmartCardRW",
                BXLConfigLoader.DEVICE_BUS_BLUETOOTH, "00:11:22:33:44:55", true);
        // saveFile must follow the adds, because the second loader sees only what reached the
        // file.
        writer.saveFile();

        // A separate loader shows that the values come from the saved file and not from the
        // writer's memory.
        BXLConfigLoader loader = new BXLConfigLoader(context);
        loader.openFile();
        assertEquals(2, loader.getEntries().size());
        assertEquals(BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, loader.getDeviceCategory("printer"));
        assertEquals(BXLConfigLoader.DEVICE_CATEGORY_LOCAL_SMART_CARD_RW, loader.getDeviceCategory("reader"));
        assertEquals("SRP-350III", loader.getProductName("printer"));
        assertEquals(BXLConfigLoader.DEVICE_BUS_ETHERNET, loader.getDeviceBus("printer"));
        assertEquals(BXLConfigLoader.DEVICE_BUS_BLUETOOTH, loader.getDeviceBus("reader"));
        assertEquals("00:11:22:33:44:55", loader.getAddress("reader"));
        assertEquals("true", entry(loader, "reader").getPropertyValue("secure"));
        // The loader picks the serviceClass from the category, so a reader entry must name this
        // exact service class.
        assertEquals("com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService18",
                entry(loader, "reader").getPropertyValue("serviceClass"));
        // An unknown logical name gives -1 for the category and null for the address instead of
        // throwing.
        assertEquals(-1, loader.getDeviceCategory("missing"));
        assertNull(loader.getAddress("missing"));

        // modifyEntry returns true when the name exists and changes the bus and address in place.
        assertTrue(loader.modifyEntry("printer", BXLConfigLoader.DEVICE_BUS_WIFI, "192.0.2.11"));
        assertEquals(BXLConfigLoader.DEVICE_BUS_WIFI, loader.getDeviceBus("printer"));
        assertEquals("192.0.2.11", loader.getAddress("printer"));
        // The three-argument form keeps the secure flag; the four-argument form writes it as a string.
        assertTrue(loader.modifyEntry("reader", BXLConfigLoader.DEVICE_BUS_BLUETOOTH_LE, "AA:BB"));
        assertEquals("true", entry(loader, "reader").getPropertyValue("secure"));
        assertTrue(loader.modifyEntry("reader", BXLConfigLoader.DEVICE_BUS_BLUETOOTH, "AA:BB", false));
        assertEquals("false", entry(loader, "reader").getPropertyValue("secure"));
        // An unknown name yields false, and no entry is added for it.
        assertFalse(loader.modifyEntry("missing", BXLConfigLoader.DEVICE_BUS_USB, ""));

        assertTrue(loader.removeEntry("printer"));
        // Removing the same name a second time finds nothing and returns false, so the count drops
        // only once.
        assertFalse(loader.removeEntry("printer"));
        assertEquals(1, loader.getEntries().size());
        loader.removeAllEntries();
        assertEquals(0, loader.getEntries().size());
    }

    @Test
    public void addEntryRejectsBadInput() {
        BXLConfigLoader loader = new BXLConfigLoader(context);
        // The "printer" entry is added first so that the duplicate-name case below has an existing
        // name to collide with.
        loader.newFile();
        loader.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, "SRP-350III",
                BXLConfigLoader.DEVICE_BUS_USB, "");

        // Each call differs from a valid one in a single argument, and the message names the check
        // that refused it: an empty name, a name already used, category 7, bus 9 and a null
        // product name.
        assertRejected("Invalid logical name.", () -> loader.addEntry("", 2, "SRP-350III", 1, "a"));
        assertRejected("Invalid logical name.", () -> loader.addEntry("printer", 2, "SRP-350III", 1, "a"));
        assertRejected("Invalid device category.", () -> loader.addEntry("p2", 7, "SRP-350III", 1, "a"));
        assertRejected("Invalid device bus.", () -> loader.addEntry("p3", 2, "SRP-350III", 9, "a"));
        assertRejected("Invalid product name.", () -> loader.addEntry("p4", 2, null, 1, "a"));
        // The refused calls left the existing entry unchanged.
        assertEquals(BXLConfigLoader.DEVICE_BUS_USB, loader.getDeviceBus("printer"));
    }

    @Test
    public void productDescriptionNamesTheFecModels() throws Exception {
        BXLConfigLoader loader = new BXLConfigLoader(context);
        loader.newFile();
        // The FEC model name gets its own description, while an unknown product name falls back to
        // the general printer text.
        loader.addEntry("fec", 2, BXLConfigLoader.PRODUCT_NAME_FEC_90IIIT, 1, "a");
        loader.addEntry("other", 2, "Unknown", 1, "a");
        assertEquals("Seamless Mobility 3 inch Thermal POS Printer", entry(loader, "fec").getPropertyValue("productDescription"));
        assertEquals("POS Printers Products", entry(loader, "other").getPropertyValue("productDescription"));
    }

    @Test
    public void openFileThrowsWhenTheFileIsMissing() {
        // Deleting the file first leaves openFile nothing to read, whatever earlier saves wrote.
        new File(context.getFilesDir(), "jpos.xml").delete();
        assertThrows(Exception.class, () -> new BXLConfigLoader(context).openFile());
    }

    /**
     * Linear search by logical name that returns null on no match; a caller that then calls
     * getPropertyValue would get a NullPointerException.
     */
    private static JposEntry entry(BXLConfigLoader loader, String logicalName) throws Exception {
        for (JposEntry entry : loader.getEntries()) {
            if (entry.getLogicalName().equals(logicalName)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Requires an IllegalArgumentException and compares its message exactly, so rewording a
     * message in the loader breaks these tests.
     */
    private static void assertRejected(String message, org.junit.function.ThrowingRunnable add) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, add).getMessage());
    }
}
