package com.fenvilia.config.editor;

import android.content.Context;

import com.bixolon.commonlib.log.LogService;
import com.fenvilia.config.simple.editor.JposEntryManager;
import com.fenvilia.printer.Printer;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import jpos.JavaPOSContext;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.util.JposEntryUtility;

/**
 * 
 * The BXLConfigLoader class is a Java wrapper class that can manage JavaPOS configuration files.<br>
 * You can use it to add or remove devices to and from a JavaPOS configuration file or modify a device currently in the file.
 * 
 * <p>
 * The BXLConfigLoader uses a JavaPOS configuration editor module.
 *
 */
public class BXLConfigLoader {

	static {
	    try {
	        // The native library is loaded here only when Printer has not already loaded it, so
	        // constructing this class after Printer does not load bxl_common a second time.
	        if (Printer.isLoadLibrary == false) {
	            System.loadLibrary("bxl_common");
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	private static final String TAG = BXLConfigLoader.class.getSimpleName();

    /**
     * Each loader has its own entry manager, so entries edited through one BXLConfigLoader are
     * held apart from those of another instance.
     */
    private final JposEntryManager jposEntryManager = new JposEntryManager();

    /**
     * Constructor
     * 
     * @param context An instance of Context
     */
    public BXLConfigLoader(Context context) {
        // The context is set on the JavaPOSContext singleton, so the most recently constructed
        // loader decides the context for the whole process.
        LogService.LogI(2, TAG, "BXLConfigLoader(" + context + ")");

        // You need to set the application context before using the openFile() method.
        JavaPOSContext.getInstance().setContext(context);
    }

    /**
     * Opens the JavaPOS configuration file.
     * 
     * @throws Exception Thrown if the file cannot be opened.
     */
    public void openFile() throws Exception {
        LogService.LogI(2, TAG, "openFile()");
        jposEntryManager.openFile();
    }

    /**
     * Creates a new empty configuration file.
     */
    public void newFile() {
        LogService.LogI(2, TAG, "newFile()");
        jposEntryManager.newFile();
    }

    /**
     * Saves a configuration file with a new or edited entry list.
     * 
     * @throws Exception Thrown if the file cannot be saved.
     */
    public void saveFile() throws Exception {
        LogService.LogI(2, TAG, "saveFile()");
        jposEntryManager.saveFile();
    }

    /**
     * Returns the device category of the selected device from the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @return Integer-type value of a device category - DEVICE_CATEGORY_CASH_DRAWER / MSR / POS_PRINTER / SMART_CARD_RW / LOCAL_SMART_CARD_RW
     */
    public int getDeviceCategory(String logicalName) {
        LogService.LogI(2, TAG, "getDeviceCategory(" + logicalName + ")");

        Enumeration<?> jposEntryList = jposEntryManager.getJposEntryList().getEntries();

        while (jposEntryList.hasMoreElements()) {
            JposEntry entry = (JposEntry) jposEntryList.nextElement();

            // Also returns -1 when a matching entry holds a category string not listed below; the
            // loop then goes on to later entries with the same logical name.
            if (entry.getLogicalName().equals(logicalName)) {

                String deviceCategory = (String) entry.getPropertyValue("deviceCategory");

                if (deviceCategory.equals(PRODUCT_NAME_CASH_DRAWER)) {
                    return DEVICE_CATEGORY_CASH_DRAWER;
                }

                if (deviceCategory.equals(PRODUCT_NAME_MSR)) {
                    return DEVICE_CATEGORY_MSR;
                }

                // Compared with a literal because no PRODUCT_NAME_ constant holds this category
                // string; the other four reuse the PRODUCT_NAME_ constants at the end of the
                // class.
                if (deviceCategory.equals("POSPrinter")) {
                    return DEVICE_CATEGORY_POS_PRINTER;
                }

                if (deviceCategory.equals(PRODUCT_NAME_SMART_CARD_RW)) {
                    return DEVICE_CATEGORY_SMART_CARD_RW;
                }

                if (deviceCategory.equals(PRODUCT_NAME_LOCAL_SMART_CARD_RW)) {
                    return DEVICE_CATEGORY_LOCAL_SMART_CARD_RW;
                }
            }
        }

        // -1 covers both no entry with this logical name and an unrecognised category. It never
        // collides with a DEVICE_CATEGORY_ value, which run from 0 to 4.
        return -1;
    }

    /**
     * Returns the product name of a device from the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @return String-type value of a product name
     */
    public String getProductName(String logicalName) {
        LogService.LogI(2, TAG, "getProductName(" + logicalName + ")");

        Enumeration<?> jposEntryList = jposEntryManager.getJposEntryList().getEntries();

        while (jposEntryList.hasMoreElements()) {
            JposEntry entry = (JposEntry) jposEntryList.nextElement();

            if (entry.getLogicalName().equals(logicalName)) {
                return (String) entry.getPropertyValue("productName");
            }
        }

        // The same null comes back whether no entry has this name or the entry has no productName
        // property.
        return null;
    }

    /**
     * Returns the BUS property value of a device from the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @return Integer-type value of the selected bus - DEVICE_BUS_BLUETOOTH / ETHERNET / USB / WIFI / WIFI_DIRECT / BLUETOOTH_LE
     */
    public int getDeviceBus(String logicalName) {
        LogService.LogI(2, TAG, "getDeviceBus(" + logicalName + ")");

        Enumeration<?> jposEntryList = jposEntryManager.getJposEntryList().getEntries();

        while (jposEntryList.hasMoreElements()) {
            JposEntry entry = (JposEntry) jposEntryList.nextElement();

            if (entry.getLogicalName().equals(logicalName)) {

                String deviceBus = (String) entry.getPropertyValue("deviceBus");

                // These strings must stay identical to the ones modifyEntry writes; otherwise an
                // entry modified here would read back as -1.
                if (deviceBus.equals("Bluetooth")) {
                    return DEVICE_BUS_BLUETOOTH;
                }

                if (deviceBus.equals("Bluetooth Low Energy")) {
                    return DEVICE_BUS_BLUETOOTH_LE;
                }

                if (deviceBus.equals("Ethernet")) {
                    return DEVICE_BUS_ETHERNET;
                }

                if (deviceBus.equals("USB")) {
                    return DEVICE_BUS_USB;
                }

                if (deviceBus.equals("Wi-Fi")) {
                    return DEVICE_BUS_WIFI;
                }

                if (deviceBus.equals("Wi-Fi Direct")) {
                    return DEVICE_BUS_WIFI_DIRECT;
                }
            }
        }

        // -1 covers both a missing logical name and an unrecognised bus string, and lies outside
        // the DEVICE_BUS_ range of 0 to 5.
        return -1;
    }

    /**
     * Returns the address property value of a device from the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @return String-type value of the selected address
     */
    public String getAddress(String logicalName) {
        LogService.LogI(2, TAG, "getAddress(" + logicalName + ")");

        Enumeration<?> jposEntryList = jposEntryManager.getJposEntryList().getEntries();

        while (jposEntryList.hasMoreElements()) {
            JposEntry entry = (JposEntry) jposEntryList.nextElement();

            if (entry.getLogicalName().equals(logicalName)) {
                return (String) entry.getPropertyValue("address");
            }
        }

        // The same null comes back whether no entry has this name or the entry has no address
        // property.
        return null;
    }

    /**
     * Returns the value of an instance of List containing the JavaPOS entry information of the JavaPOS configuration file.
     * 
     * @return List containing a linked list of JposEntry
     * @throws Exception Declared for callers; not thrown by this method itself
     */
    public List<JposEntry> getEntries() throws Exception {
        LogService.LogI(2, TAG, "getEntries()");

        Enumeration<?> jposEntryList = jposEntryManager.getJposEntryList().getEntries();

        // A new list on each call: adding to or removing from it leaves the loader's entries
        // alone, but the JposEntry objects inside are the same references, so property edits on
        // them reach the loader's entries.
        List<JposEntry> jposEntryArray = new LinkedList<JposEntry>();

        while (jposEntryList.hasMoreElements()) {
            JposEntry entry = (JposEntry) jposEntryList.nextElement();
            jposEntryArray.add(entry);
        }

        return jposEntryArray;
    }

    /**
     * Adds an entry to the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @param deviceCategory deviceCategory Integer-type value of a device category - DEVICE_CATEGORY_CASH_DRAWER / MSR / POS_PRINTER / SMART_CARD_RW / LOCAL_SMART_CARD_RW
     * @param productName String-type value of a product name
     * @param bus Selected bus - Integer-type value of a bus - DEVICE_BUS_BLUETOOTH / ETHERNET / USB / WIFI / WIFI_DIRECT / BLUETOOTH_LE
     * @param address Selected address
     * @throws IllegalArgumentException Throws IllegalArgumentException if the logicalName is already exists.
     */
    public void addEntry(String logicalName, int deviceCategory, String productName, int bus, String address)
            throws IllegalArgumentException {
        LogService.LogI(2, TAG, "addEntry(" + logicalName + ", " + deviceCategory + ", " + productName
                + ", " + bus + ", " + address + ")");
        addEntry(logicalName, deviceCategory, productName, bus, address, false);
    }

    /**
     * Adds an entry to the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @param deviceCategory deviceCategory Integer-type value of a device category - DEVICE_CATEGORY_CASH_DRAWER / MSR / POS_PRINTER / SMART_CARD_RW / LOCAL_SMART_CARD_RW
     * @param productName String-type value of a product name
     * @param bus Selected bus - Integer-type value of a bus - DEVICE_BUS_BLUETOOTH / ETHERNET / USB / WIFI / WIFI_DIRECT / BLUETOOTH_LE
     * @param address Selected address
     * @param secure Used to enable a secure-mode device
     * @throws IllegalArgumentException Throws IllegalArgumentException if the logicalName is already exists.
     */
    public void addEntry(String logicalName, int deviceCategory, String productName, int bus, String address,
            boolean secure) throws IllegalArgumentException {
        LogService.LogI(2, TAG, "addEntry(" + logicalName + ", " + deviceCategory + ", " + productName
                + ", " + bus + ", " + address + ", " + secure + ")");

        PropertiesEditor propertiesEditor = PropertiesEditor.getInstance();

        // (1) Verify the Logical Name
        propertiesEditor.verifyLogicalName(jposEntryManager, logicalName);

        // (2) Create a JposEntry instance
        JposEntry entry = new SimpleEntry(logicalName, propertiesEditor.getJposRegPopulator());

        // (3) Set standard properties
        propertiesEditor.setStandardProperties(entry, deviceCategory, productName);

        // (4) Set the properties of the selected bus
        propertiesEditor.setBusProperties(entry, bus, address, secure);

        // (5) Set additional properties
        JposEntryUtility.addMissingRequiredProps(entry);

        // (6) Add a JposEntry instance
        jposEntryManager.addJposEntry(entry);
    }

    /**
     * Removes an entry from the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @return Boolean value about verifying whether the entry for a selected device has been removed
     */
    public boolean removeEntry(String logicalName) {
        LogService.LogI(2, TAG, "removeEntry(" + logicalName + ")");

        Enumeration<?> jposEntryList = jposEntryManager.getJposEntryList().getEntries();

        while (jposEntryList.hasMoreElements()) {
            JposEntry entry = (JposEntry) jposEntryList.nextElement();

            if (entry.getLogicalName().equals(logicalName)) {
                jposEntryManager.removeJposEntry(entry);
                // Returns at the first entry with this logical name, so the enumeration is never
                // advanced after the list has changed, and any later entry with the same name
                // stays in place.
                return true;
            }
        }

        return false;
    }

    /**
     * Removes all entries from the JavaPOS configuration file.
     * This method does not delete the file, only its entries.
     */
    public void removeAllEntries() {
        LogService.LogI(2, TAG, "removeAllEntries()");

        String logicalName = "";
        int nCount = jposEntryManager.getJposEntryList().size();
        for (int i = 0; i < nCount; ++i) {
            // Always index 0: each removeEntry call takes the current first entry out, so the next
            // one moves to the front. nCount is read once before the loop, so the loop runs
            // exactly as many times as there were entries at the start, and an empty list makes it
            // run zero times.
            JposEntry entry = jposEntryManager.getJposEntryList().getEntries(0);
            logicalName = entry.getLogicalName();
            removeEntry(logicalName);
        }
    }

    /**
     * Modifies the entry for a selected device (not including secure mode) from the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @param bus Selected bus - Integer-type value of a bus - DEVICE_BUS_BLUETOOTH / ETHERNET / USB / WIFI / WIFI_DIRECT / BLUETOOTH_LE
     * @param address Selected address
     * @return Boolean value about verifying whether the entry for a selected device has been modified
     */
    public boolean modifyEntry(String logicalName, int bus, String address) {
        LogService.LogI(2, TAG, "modifyEntry(" + logicalName + ", " + bus + ", " + address + ")");

        // The third argument is false, so the secure argument that follows is ignored and the
        // stored secure value is kept.
        return modifyEntry(logicalName, bus, address, false, false);
    }

    /**
     * Modifies the entry for a selected device from the JavaPOS configuration file.
     * 
     * @param logicalName Name of the selected device
     * @param bus Selected bus - Integer-type value of a bus - DEVICE_BUS_BLUETOOTH / ETHERNET / USB / WIFI / WIFI_DIRECT / BLUETOOTH_LE
     * @param address Selected address
     * @param secure Used to enable a secure-mode device
     * @return Boolean value about verifying whether the entry for a selected device has been modified
     */
    public boolean modifyEntry(String logicalName, int bus, String address, boolean secure) {
        LogService.LogI(2, TAG, "modifyEntry(" + logicalName + ", " + bus + ", " + address + ", "
                + secure + ")");

        // includeSecure is true, so the given secure value always overwrites the stored one, even
        // when it is false.
        return modifyEntry(logicalName, bus, address, true, secure);
    }

    /**
     * Modifies the entry for a selected device; the secure property is changed only when includeSecure is true.
     */
    public boolean modifyEntry(String logicalName, int bus, String address, boolean includeSecure, boolean secure) {
        LogService.LogI(2, TAG, "modifyEntry(" + logicalName + ", " + bus + ", " + address + ", "
                + includeSecure + ", " + secure + ")");

        Enumeration<?> jposEntryList = jposEntryManager.getJposEntryList().getEntries();

        while (jposEntryList.hasMoreElements()) {
            JposEntry entry = (JposEntry) jposEntryList.nextElement();

            if (entry.getLogicalName().equals(logicalName)) {
                // A bus value outside the six DEVICE_BUS_ constants matches no case, so deviceBus
                // keeps its old value while the address below is still written and the method
                // still returns true.
                switch (bus) {
                    case DEVICE_BUS_BLUETOOTH:
                        entry.modifyPropertyValue("deviceBus", "Bluetooth");
                        break;
                    case DEVICE_BUS_ETHERNET:
                        entry.modifyPropertyValue("deviceBus", "Ethernet");
                        break;
                    case DEVICE_BUS_USB:
                        entry.modifyPropertyValue("deviceBus", "USB");
                        break;
                    case DEVICE_BUS_WIFI:
                        entry.modifyPropertyValue("deviceBus", "Wi-Fi");
                        break;
                    case DEVICE_BUS_WIFI_DIRECT:
                        entry.modifyPropertyValue("deviceBus", "Wi-Fi Direct");
                        break;
                    case DEVICE_BUS_BLUETOOTH_LE:
                        entry.modifyPropertyValue("deviceBus", "Bluetooth Low Energy");
                        break;
                }
                entry.modifyPropertyValue("address", address);
                // Only the five-argument form with includeSecure set to true touches "secure". The
                // three-argument overload passes false here, so an existing secure setting
                // survives a bus or address change.
                if (includeSecure) {
                    entry.modifyPropertyValue("secure", Boolean.toString(secure));
                }
                return true;
            }
        }

        return false;
    }

    // CashDrawer(0), MSR(1), POSPrinter(2), SmartCardRW(3), LocalSmartCardRW(4)
    /** device category: cash drawer */
    public static final int DEVICE_CATEGORY_CASH_DRAWER = 0;

    /** device category: magnetic stripe reader */
    public static final int DEVICE_CATEGORY_MSR = 1;

    /** device category: point-of-sale printer */
    public static final int DEVICE_CATEGORY_POS_PRINTER = 2;

    /** device category: smart card reader/writer */
    public static final int DEVICE_CATEGORY_SMART_CARD_RW = 3;

    /** device category: local smart card reader/writer */
    public static final int DEVICE_CATEGORY_LOCAL_SMART_CARD_RW = 4;

    /** device bus: Bluetooth */
    public static final int DEVICE_BUS_BLUETOOTH = 0;
    /**
     * These integers are the switch labels in modifyEntry and the return values of getDeviceBus;
     * renumbering them changes the values callers pass in and get back.
     */
    public static final int DEVICE_BUS_ETHERNET = 1;
    public static final int DEVICE_BUS_USB = 2;
    public static final int DEVICE_BUS_WIFI = 3;
    public static final int DEVICE_BUS_WIFI_DIRECT = 4;
    public static final int DEVICE_BUS_BLUETOOTH_LE = 5;

    /** device name: SPP-100II */
    public static final String PRODUCT_NAME_SPP_100II = "SPP-100II";
    public static final String PRODUCT_NAME_SPP_300 = "SPP-300";
    public static final String PRODUCT_NAME_SPP_R210 = "SPP-R210";
    public static final String PRODUCT_NAME_SPP_R215 = "SPP-R215";
    public static final String PRODUCT_NAME_SPP_R220 = "SPP-R220";
    public static final String PRODUCT_NAME_SPP_R230 = "SPP-R230";
    public static final String PRODUCT_NAME_SPP_R200II = "SPP-R200II";
    public static final String PRODUCT_NAME_SPP_R200III = "SPP-R200III";
    public static final String PRODUCT_NAME_SPP_C200 = "SPP-C200";
    public static final String PRODUCT_NAME_SPP_C300 = "SPP-C300";
    public static final String PRODUCT_NAME_SPP_R300 = "SPP-R300";
    public static final String PRODUCT_NAME_SPP_R310 = "SPP-R310";
    public static final String PRODUCT_NAME_SPP_R318 = "SPP-R318";
    public static final String PRODUCT_NAME_SPP_R400 = "SPP-R400";
    public static final String PRODUCT_NAME_SPP_R410 = "SPP-R410";
    public static final String PRODUCT_NAME_SPP_R418 = "SPP-R418";
    public static final String PRODUCT_NAME_SRP_350IIOBE = "SRP-350IIOBE";
    public static final String PRODUCT_NAME_SRP_350III = "SRP-350III";
    public static final String PRODUCT_NAME_SRP_352III = "SRP-352III";
    public static final String PRODUCT_NAME_SRP_330II = "SRP-330II";
    public static final String PRODUCT_NAME_SRP_332II = "SRP-332II";
    public static final String PRODUCT_NAME_SRP_340II = "SRP-340II";
    public static final String PRODUCT_NAME_SRP_342II = "SRP-342II";
    public static final String PRODUCT_NAME_SRP_350PLUSIII = "SRP-350plusIII";
    public static final String PRODUCT_NAME_SRP_352PLUSIII = "SRP-352plusIII";
    public static final String PRODUCT_NAME_SRP_330III = "SRP-330III";
    public static final String PRODUCT_NAME_SRP_332III = "SRP-332III";
    public static final String PRODUCT_NAME_SRP_350V = "SRP-350V";
    public static final String PRODUCT_NAME_SRP_352V = "SRP-352V";
    public static final String PRODUCT_NAME_SRP_350PLUSV = "SRP-350plusV";
    public static final String PRODUCT_NAME_SRP_352PLUSV = "SRP-352plusV";
    public static final String PRODUCT_NAME_SRP_380 = "SRP-380";
    public static final String PRODUCT_NAME_SRP_382 = "SRP-382";
    public static final String PRODUCT_NAME_SRP_380PLUS = "SRP-380plus";
    public static final String PRODUCT_NAME_SRP_382PLUS = "SRP-382plus";
    public static final String PRODUCT_NAME_SRP_383 = "SRP-383";
    public static final String PRODUCT_NAME_SRP_S200 = "SRP-S200";
    public static final String PRODUCT_NAME_SRP_S300 = "SRP-S300";
    public static final String PRODUCT_NAME_SRP_S320 = "SRP-S320";
    public static final String PRODUCT_NAME_SRP_S300II = "SRP-S300II";
    public static final String PRODUCT_NAME_SRP_Q200 = "SRP-Q200";
    public static final String PRODUCT_NAME_SRP_Q300 = "SRP-Q300";
    public static final String PRODUCT_NAME_SRP_Q302 = "SRP-Q302";
    public static final String PRODUCT_NAME_SRP_Q300II = "SRP-Q300II";
    public static final String PRODUCT_NAME_SRP_QE300 = "SRP-QE300";
    public static final String PRODUCT_NAME_SRP_QE302 = "SRP-QE302";
    public static final String PRODUCT_NAME_SRP_E300 = "SRP-E300";
    public static final String PRODUCT_NAME_SRP_E302 = "SRP-E302";
    public static final String PRODUCT_NAME_SRP_B300 = "SRP-B300";
    public static final String PRODUCT_NAME_SRP_B300II = "SRP-B300II";
    public static final String PRODUCT_NAME_SRP_F310 = "SRP-F310";
    public static final String PRODUCT_NAME_SRP_F312 = "SRP-F312";
    public static final String PRODUCT_NAME_SRP_F310II = "SRP-F310II";
    public static final String PRODUCT_NAME_SRP_F312II = "SRP-F312II";
    public static final String PRODUCT_NAME_SRP_F313II = "SRP-F313II";
    public static final String PRODUCT_NAME_SRP_S3000 = "SRP-S3000";
    public static final String PRODUCT_NAME_STP_103III = "STP-103III";
    public static final String PRODUCT_NAME_SRP_275III = "SRP-275III";
    public static final String PRODUCT_NAME_BK3_2 = "BK3-2";
    public static final String PRODUCT_NAME_BK3_3 = "BK3-3";
    public static final String PRODUCT_NAME_BK5_3 = "BK5-3";
    public static final String PRODUCT_NAME_BK5_4 = "BK5-4";
    public static final String PRODUCT_NAME_SMB6350 = "SMB6350";

    public static final String PRODUCT_NAME_G30 = "G30";
    public static final String PRODUCT_NAME_SRP_G300 = "SRP-G300";

    public static final String PRODUCT_NAME_SLP_X_SERIES = "SLP X-Series";
    public static final String PRODUCT_NAME_SLP_DX420 = "SLP-DX420";
    public static final String PRODUCT_NAME_SPP_L410II = "SPP-L410II";
    public static final String PRODUCT_NAME_XM7_40 = "XM7-40";

    /**
     * These four strings are also the deviceCategory values that getDeviceCategory compares
     * against, so changing one changes which category an existing entry reports.
     */
    public static final String PRODUCT_NAME_CASH_DRAWER = "CashDrawer";
    public static final String PRODUCT_NAME_MSR = "MSR";
    public static final String PRODUCT_NAME_SMART_CARD_RW = "SmartCardRW";
    public static final String PRODUCT_NAME_LOCAL_SMART_CARD_RW = "LocalSmartCardRW";
    public static final String PRODUCT_NAME_FEC_90IIT = "FEC-90IIT";
    public static final String PRODUCT_NAME_FEC_92IIT = "FEC-92IIT";
    public static final String PRODUCT_NAME_FEC_90IIIT = "FEC-90IIIT";
    public static final String PRODUCT_NAME_FEC_92IIIT = "FEC-92IIIT";
}
