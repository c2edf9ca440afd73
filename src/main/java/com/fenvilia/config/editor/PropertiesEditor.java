/*
 * Builds the property sets that describe JavaPOS registry entries and finds the registry populator
 * that stores them. The single shared instance holds no state of its own, so each method works
 * only on its arguments and on the JavaPOS service manager. Callers check a new logical name with
 * verifyLogicalName, then fill the entry with setStandardProperties and setBusProperties. Those
 * two methods turn integer device codes into the strings written as properties. Unknown codes and
 * bad names raise IllegalArgumentException.
 */
package com.fenvilia.config.editor;

import com.fenvilia.config.simple.editor.JposEntryManager;

import java.util.Enumeration;
import java.util.Iterator;

import jpos.config.CompositeRegPopulator;
import jpos.config.JposEntry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.xml.JavaxRegPopulator;
import jpos.loader.JposServiceLoader;

public final class PropertiesEditor {
	
	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only
	 * instance.
	 */
	private static final PropertiesEditor instance = new PropertiesEditor();
	
	/**
	 * Package-private, so only code in this package can reach the editor.
	 */
	static PropertiesEditor getInstance() {
		return instance;
	}
	
	private PropertiesEditor() {
	}
	
	/**
	 * Returns null when the manager's populator is not composite. For a composite, it returns the
	 * first JavaxRegPopulator. If none is found, the loop stops on the last populator and that
	 * one is returned anyway. An empty composite makes the first next() throw
	 * NoSuchElementException.
	 */
	JposRegPopulator getJposRegPopulator() {
		// The manager is looked up on every call rather than cached, so each call sees whichever
		// populator the manager holds at that moment.
		JposRegPopulator jposRegPopulator = JposServiceLoader.getManager().getRegPopulator();
		JposRegPopulator regPopulator = null;
		
		if (jposRegPopulator.isComposite()) {
			Iterator<?> populators = ((CompositeRegPopulator)jposRegPopulator).getPopulators();
			// The first element is taken before the loop, so a composite that holds a single
			// populator returns that populator whatever its type.
			regPopulator = (JposRegPopulator)populators.next();
			
			// Advance until the XML populator is found or no populators remain
			while (populators.hasNext() && !(regPopulator instanceof JavaxRegPopulator)) {
				regPopulator = (JposRegPopulator)populators.next();
			}
		}
		
		return regPopulator;
	}
	
	/**
	 * Rejects null and empty names, and also names already used by an entry in the manager's list.
	 * Both cases throw with the same message, so the exception alone does not tell them apart.
	 * Matching uses equals, so it is exact and case-sensitive: "Printer1" does not clash with
	 * "printer1". The method returns normally when the name is free.
	 */
	void verifyLogicalName(JposEntryManager jposEntryManager, String logicalName) throws IllegalArgumentException {
		if ((logicalName == null) || (logicalName.length() == 0)) {
			throw new IllegalArgumentException("Invalid logical name.");
		}
		
		// Scans the whole list linearly, so an empty list lets any non-empty name pass.
		Enumeration<?> entries = jposEntryManager.getJposEntryList().getEntries();
		while (entries.hasMoreElements()) {
			JposEntry jposEntry = (JposEntry)entries.nextElement();
			
			if (jposEntry.getLogicalName().equals(logicalName)) {
				throw new IllegalArgumentException("Invalid logical name.");
			}
		}
	}
	
	/**
	 * The order decides what is left on failure. An unknown category throws in the first step,
	 * before any property is written. A null product name is rejected only in the last step, after
	 * the creation, JavaPOS and vendor properties have already been added to the entry.
	 */
	void setStandardProperties(JposEntry jposEntry, int deviceCategory, String productName) throws IllegalArgumentException {
		setCreationProperties(jposEntry, deviceCategory);
		setJavaPOSProperties(jposEntry, deviceCategory);
		setVendorProperties(jposEntry);
		setProductProperties(jposEntry, productName);
	}
	
	/**
	 * The bus code is resolved before anything is written, so an unknown code leaves the entry
	 * unchanged.
	 */
	void setBusProperties(JposEntry jposEntry, int deviceBus, String address, boolean secure) throws IllegalArgumentException {
		String deviceBusString = getDeviceBusString(deviceBus);
		if(deviceBusString == null) {
			throw new IllegalArgumentException("Invalid device bus.");
		}
		
		jposEntry.addProperty("deviceBus", deviceBusString);
		// Only the two Bluetooth kinds get a secure property, stored as "true" or "false". For
		// Ethernet, USB, Wi-Fi and Wi-Fi Direct the secure argument is ignored.
		if(deviceBusString.equals("Bluetooth") || deviceBusString.equals("Bluetooth Low Energy")) {
			jposEntry.addProperty("secure", Boolean.toString(secure));
		}
		// The address is stored exactly as passed, with no format check for the chosen bus.
		jposEntry.addProperty("address", address);
	}
	
	/**
	 * Maps the category code to the service class named in the entry. Keep its cases in step with
	 * setJavaPOSProperties, since both accept the same five categories. A category added to only
	 * this switch would write its service class and then make setStandardProperties throw in the
	 * next step.
	 */
	private void setCreationProperties(JposEntry jposEntry, int deviceCategory) throws IllegalArgumentException {
		switch(deviceCategory) {
			case BXLConfigLoader.DEVICE_CATEGORY_CASH_DRAWER:
				jposEntry.addProperty("serviceClass", "com.fenvilia.services.cashdrawer.CashDrawerService");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_MSR:
				jposEntry.addProperty("serviceClass", "com.fenvilia.services.msr.MSRService");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER:
				jposEntry.addProperty("serviceClass", "com.fenvilia.services.posprinter.POSPrinterService");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_SMART_CARD_RW:
				jposEntry.addProperty("serviceClass", "com.fenvilia.services.smartcardrw.SmartCardRWService");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_LOCAL_SMART_CARD_RW:
				jposEntry.addProperty("serviceClass", "com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService18");
				break;
			default:
				throw new IllegalArgumentException("Invalid device category.");
		}
		
		// Reached only when the switch accepted the category, and every accepted category gets the
		// same factory class.
		jposEntry.addProperty("serviceInstanceFactoryClass", "com.fenvilia.loader.ServiceInstanceFactory");
	}
	
	/**
	 * Writes the JavaPOS category name for the device and the specification version. The version
	 * string is the same for every category.
	 */
	private void setJavaPOSProperties(JposEntry jposEntry, int deviceCategory) throws IllegalArgumentException {
		switch(deviceCategory) {
			case BXLConfigLoader.DEVICE_CATEGORY_CASH_DRAWER:
				jposEntry.addProperty("deviceCategory", "CashDrawer");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_MSR:
				jposEntry.addProperty("deviceCategory", "MSR");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER:
				jposEntry.addProperty("deviceCategory", "POSPrinter");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_SMART_CARD_RW:
				jposEntry.addProperty("deviceCategory", "SmartCardRW");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_LOCAL_SMART_CARD_RW:
				jposEntry.addProperty("deviceCategory", "LocalSmartCardRW");
				break;
			default:
				throw new IllegalArgumentException("Invalid device category.");
		}
		
		jposEntry.addProperty("jposVersion", "1.14");
	}
	
	/**
	 * Vendor values are fixed and do not depend on the category or the product.
	 */
	private void setVendorProperties(JposEntry jposEntry) {
		jposEntry.addProperty("vendorName", "ExampleVendor");
		jposEntry.addProperty("vendorURL", "http://www.vendor.example");
	}
	
	/**
	 * Only null is rejected here. An empty or unlisted name is still stored and gets the generic
	 * description.
	 */
	private void setProductProperties(JposEntry jposEntry, String productName) throws IllegalArgumentException {
		if(productName == null) {
			throw new IllegalArgumentException("Invalid product name.");
		}
		jposEntry.addProperty("productName", productName);
		// The product URL is the same fixed value as the vendor URL for every product.
		jposEntry.addProperty("productURL", "http://www.vendor.example");
		jposEntry.addProperty("productDescription", getProductDescription(productName));
	}
	
	/**
	 * Returns a description by exact, case-sensitive comparison of the product name, checking the
	 * branches from top to bottom. For example, "SRP-350III" gives the 3 inch POS printer text,
	 * while "srp-350iii" matches no branch and falls through to the generic text. The caller has
	 * already ruled out null, so the equals calls cannot fail.
	 */
	private String getProductDescription(String productName) {
		if(productName.equals("SPP-R210") || productName.equals("SPP-R215")) {
			return "Slim yet Rugged 2 inch Thermal Mobile Portable Printer";
		} else if(productName.equals("SPP-R200II") || productName.equals("SPP-R200III") || productName.equals("SPP-R200")) {
			return "Compact yet Rugged 2 inch Thermal Mobile Printer";
		} else if(productName.equals("SPP-C200")) {
			return "Compact yet Rugged 2 inch Thermal Mobile Printer";
		} else if(productName.equals("SPP-R300") || productName.equals("SPP-R310")) {
			return "Handy yet Rugged 3 inch Thermal Mobile Printer";
		} else if(productName.equals("SPP-C300")) {
			return "Handy yet Rugged 3 inch Thermal Mobile Printer";
		} else if(productName.equals("SPP-R400")) {
			return "Robust and Powerful 4 inch Thermal Mobile Printer";
		} else if(productName.equals("SPP-R410")) {
			return "Robust and Powerful 4 inch Thermal Mobile Printer";
		} else if(productName.equals("SPP-R418")) {
			return "Robust and Powerful 4 inch Thermal Mobile Printer";
		} else if(productName.equals("SRP-350IIOBE")) {
			return "More Flexibility 3 inch Thermal POS Printer";	
		} else if(productName.equals("SRP-350III") || productName.equals("SRP-350V")) {
			return "More Flexibility 3 inch Thermal POS Printer";				
		} else if(productName.equals("SRP-352III") || productName.equals("SRP-352V")) {
			return "More Flexibility 3 inch Thermal POS Printer";			 
		} else if(productName.equals("SRP-380")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-382")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-380plus")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-382plus")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-383")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-Q300")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-Q302")) {
			return "More Flexibility 3 inch Thermal POS Printer";	
		} else if(productName.equals("SRP-Q300II")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-QE300")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-QE302")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-E300")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-E302")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-B300")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-B300II")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-S200")) {
			return "More Flexibility 2 inch Thermal POS Printer";
		} else if(productName.equals("SRP-S300")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-S320")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-S300II")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("G30")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-G300")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-340II")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-342II")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-350plusIII") || productName.equals("SRP-350plusV")) {
			return "Seamless Mobility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-352plusIII") || productName.equals("SRP-352plusV")) {
			return "Seamless Mobility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-F310")) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-F312")) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-F310II")) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-F312II")) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-F313II")) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if(productName.equals("STP-103III") || productName.equals("SPP-100II")) {
			return "2 inch Thermal POS Printer";
		} else if(productName.equals("SPP-300")) {
			return "3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-275III")) {
			return  "Drop-in 3 inch Impact Dot POS Printer";
		} else if(productName.equals("BK3-2")) {
			return "Seamless Mobility 2 inch Thermal POS Printer";
		} else if(productName.equals("BK3-3")) {
			return "Seamless Mobility 3 inch Thermal POS Printer";
		} else if(productName.equals("BK5-3")) {
			return "Seamless Mobility 3 inch Thermal POS Printer";
		} else if(productName.equals("BK5-4")) {
			return "Seamless Mobility 4 inch Thermal POS Printer";
		} else if(productName.equals("SLP X-Series") || productName.equals("SLP-DX420") || productName.equals("SPP-L410II") || productName.equals("XM7-40")) {
			return "Seamless Mobility 4 inch Thermal Label Printer";
		} else if(productName.equals("FEC-90IIT") || productName.equals("FEC-92IIT") || productName.equals("FEC-90IIIT") || productName.equals("FEC-92IIIT")) {
			return "Seamless Mobility 3 inch Thermal POS Printer";
		} else if(productName.equals("SRP-S3000")) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if(productName.equals("CashDrawer")) {
			return "Cost-effective and Durable Cash Drawer";
		} else if(productName.equals("MSR")) {
			return "Optional integrated card reader (MSR)";
		} else if(productName.equals("SmartCardRW")) {
			return "Optional integrated card reader (SCR)";
		} else {
			return "POS Printers Products";
		}
		
	}
	
	/**
	 * Returns null for an unknown code instead of throwing, and setBusProperties turns that null
	 * into the exception. The returned strings are stored as deviceBus. setBusProperties also
	 * compares "Bluetooth" and "Bluetooth Low Energy" by value to decide on the secure property,
	 * so renaming them here changes that check too.
	 */
	private String getDeviceBusString(int deviceBus) {
		switch(deviceBus) {
			case BXLConfigLoader.DEVICE_BUS_BLUETOOTH:
				return "Bluetooth";
			case BXLConfigLoader.DEVICE_BUS_ETHERNET:
				return "Ethernet";
			case BXLConfigLoader.DEVICE_BUS_USB:
				return "USB";
			case BXLConfigLoader.DEVICE_BUS_WIFI:
				return "Wi-Fi";
			case BXLConfigLoader.DEVICE_BUS_WIFI_DIRECT:
				return "Wi-Fi Direct";
			case BXLConfigLoader.DEVICE_BUS_BLUETOOTH_LE:
				return "Bluetooth Low Energy";
			default:
				return null;
		}
	}
}
