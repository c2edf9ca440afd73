package com.fenvilia;

/**
 * Constants for the JavaPOS services
 */
public interface BXLConst
{
	/**
	 * A text SDK version, separate from the numeric UnifiedPOS versions that follow.
	 */
	public final static String SDK_VERSION = "V2.2.11";
	/**
	 * UnifiedPOS versions are encoded as major * 1000000 + minor * 1000 + build. So 1014000 reads
	 * as 1.14.0, matching JPOS_VERSION "1.14".
	 */
	public final static int DEVICE_VERSION114 = 1014000;
	/**
	 * These are compile-time constants, so callers compiled against them keep the old values until
	 * they are recompiled. This holds for every primitive and String constant in this interface.
	 */
	public final static int DEVICE_SERVICE_VERSION = 1014110;

	/*------------------------------------------------------ 
				<<< Properties for Devices >>>
	------------------------------------------------------*/

	/**'address' is the property data name for Device's address*/
	public final static String ADDRESS_PROP_NAME = "address";

	/**'secure' is the property data name for Wi-Fi secure*/
	public final static String SECURE_PROP_NAME = "secure";

	/**'pincode' is the property data name for Wi-Fi Direct pincode*/
	public final static String WIFI_DIRECT_PINCODE = "pincode";

	/*------------------------------------------------------ 
					<<< Device Interface Type >>>
	------------------------------------------------------*/

	/**'Bluetooth' is Bluetooth Device Interface Type*/
	public final static String DEVICE_BUS_BLUETOOTH = "Bluetooth";
	
	/**'Wi-Fi' is Wi-Fi Interface Type*/
	public final static String DEVICE_BUS_WIFI = "Wi-Fi";
	
	/**'Wi-Fi Direct' is Wi-Fi direct Interface Type*/
	public final static String DEVICE_BUS_WIFI_DIRECT = "Wi-Fi Direct";
	
	/**'Ethernet' is Ethernet Interface Type*/
	public final static String DEVICE_BUS_ETHERNET = "Ethernet";
	
	/**'USB' is USB Interface Type*/
	public final static String DEVICE_BUS_USB = "USB";
	
	/**'Bluetooth Low Energy' is Bluetooth Low Energy Interface Type*/
	public final static String DEVICE_BUS_BLUETOOTH_LE = "Bluetooth Low Energy";
	
	/*------------------------------------------------------ 
					<<< Printer Model Name >>>
	------------------------------------------------------*/
	
	/**SPP-100II is series name*/
	public final static String SPP_100II = "SPP-100II";
	/**SPP-300 is series name*/
	public final static String SPP_300 = "SPP-300";
	/**SPP-R200 is series name*/
	public final static String SPP_R200 = "SPP-R200";
	/**SPP-R210 is series name*/
	public final static String SPP_R210 = "SPP-R210";
	/**SPP-R215 is series name*/
	public final static String SPP_R215 = "SPP-R215";
	/**SPP-R220 is series name*/
	public final static String SPP_R220 = "SPP-R220";
	/**SPP-R230 is series name*/
	public final static String SPP_R230 = "SPP-R230";
	/**SPP-R200II is series name*/
	public final static String SPP_R200II = "SPP-R200II";
	/**SPP-R200III is series name*/
	public final static String SPP_R200III = "SPP-R200III";
	/**SPP-C200 series name*/
	public final static String SPP_C200 = "SPP-C200";
	/**SPP-C300 series name*/
	public final static String SPP_C300 = "SPP-C300";
	/**SPP-R310 is series name*/
	public final static String SPP_R310 = "SPP-R310";
	/**SPP-R318 is series name*/
	public final static String SPP_R318 = "SPP-R318";
	/**SPP-R300 is series name*/
	public final static String SPP_R300 = "SPP-R300";
	/**SPP-R400 is series name*/
	public final static String SPP_R400 = "SPP-R400";
	/**SPP-R410 is series name*/
	public final static String SPP_R410 = "SPP-R410";
	/**SPP-R418 is series name*/
	public final static String SPP_R418 = "SPP-R418";
	/**SRP-350IIOBE is series name*/
	public final static String SRP_350IIOBE = "SRP-350IIOBE";
	/**SRP-350III is series name*/
	public final static String SRP_350III = "SRP-350III";
	/**SRP-352III is series name*/
	public final static String SRP_352III = "SRP-352III";
	/**SRP-350plusIII is series name*/
	public final static String SRP_350PLUSIII = "SRP-350plusIII";
	/**SRP-352plusIII is series name*/
	public final static String SRP_352PLUSIII = "SRP-352plusIII";
	/**SRP-350V is series name*/
	public final static String SRP_350V = "SRP-350V";
	/**SRP-352V is series name*/
	public final static String SRP_352V = "SRP-352V";
	/**SRP-350plusV is series name*/
	public final static String SRP_350PLUSV = "SRP-350plusV";
	/**SRP-352plusV is series name*/
	public final static String SRP_352PLUSV = "SRP-352plusV";
	/**STP-103III is series name*/
	public final static String STP_103III = "STP-103III";
	/**SRP-380 is series name*/
	public final static String SRP_380 = "SRP-380";
	/**SRP-382 is series name*/
	public final static String SRP_382 = "SRP-382";
	/**SRP-380plus is series name*/
	public final static String SRP_380PLUS = "SRP-380plus";
	/**SRP-382plus is series name*/
	public final static String SRP_382PLUS = "SRP-382plus";
	/**SRP-383 is series name*/
	public final static String SRP_383 = "SRP-383";
	/**SRP-340II is series name*/
	public final static String SRP_340II = "SRP-340II";
	/**SRP-342II is series name*/
	public final static String SRP_342II = "SRP-342II";
	/**SRP-Q200 is series name*/
	public final static String SRP_Q200 = "SRP-Q200";
	/**SRP-Q300 is series name*/
	public final static String SRP_Q300 = "SRP-Q300";
	/**SRP-Q302 is series name*/
	public final static String SRP_Q302 = "SRP-Q302";
	/**SRP-Q300II is series name*/
	public final static String SRP_Q300II = "SRP-Q300II";
	/**SRP-QE300 is series name*/
	public final static String SRP_QE300 = "SRP-QE300";
	/**SRP-QE302 is series name*/
	public final static String SRP_QE302 = "SRP-QE302";
	/**SRP-E300 is series name*/
	public final static String SRP_E300 = "SRP-E300";
	/**SRP-E302 is series name*/
	public final static String SRP_E302 = "SRP-E302";
	/**SRP-B300 is series name*/
	public final static String SRP_B300 = "SRP-B300";
	/**SRP-B300II is series name*/
	public final static String SRP_B300II = "SRP-B300II";
	/**SRP-330II is series name*/
	public final static String SRP_330II = "SRP-330II";
	/**SRP-332II is series name*/
	public final static String SRP_332II = "SRP-332II";
	/**SRP-330III is series name*/
	public final static String SRP_330III = "SRP-330III";
	/**SRP-332III is series name*/
	public final static String SRP_332III = "SRP-332III";
	/**SRP-S200 is series name*/
	public final static String SRP_S200 = "SRP-S200";
	/**SRP-S300 is series name*/
	public final static String SRP_S300 = "SRP-S300";
	/**SRP-S320 is series name*/
	public final static String SRP_S320 = "SRP-S320";
	/**SRP-S300II is series name*/
	public final static String SRP_S300II = "SRP-S300II";
	/**SRP-S3000 is series name*/
	public final static String SRP_S3000 = "SRP-S3000";
	/**G30 is series name*/
	public final static String G30 = "G30";
	/**SRP-G300 is series name*/
	public final static String SRP_G300 = "SRP-G300";
	/**SRP-F310 is series name*/
	public final static String SRP_F310 = "SRP-F310";
	/**SRP-F312 is series name*/
	public final static String SRP_F312 = "SRP-F312";
	/**SRP-F310II is series name*/
	public final static String SRP_F310II = "SRP-F310II";
	/**SRP-F312II is series name*/
	public final static String SRP_F312II = "SRP-F312II";
	/**SRP-F313II is series name*/
	public final static String SRP_F313II = "SRP-F313II";
	/**SRP-275III is series name*/
	public final static String SRP_275III = "SRP-275III";
	/**BK3-2 is Model Name*/
	public final static String BK3_2 = "BK3-2";
	/**BK3-3 is Model Name*/
	public final static String BK3_3 = "BK3-3";
	/**BK5-3 is Model Name*/
	public final static String BK5_3 = "BK5-3";
	/**BK5-4 is Model Name*/
	public final static String BK5_4 = "BK5-4";
	/**SMB6350 is Model Name*/
	public final static String SMB6350 = "SMB6350";
	/**SLP X-Series is series name*/
	public final static String SLP_X_SERIES = "SLP X-Series";
	/**SLP-DX420 is series name*/
	public final static String SLP_DX420 = "SLP-DX420";
	/**SPP-L410II is series name*/
	public final static String SPP_L410II = "SPP-L410II";
	/**XM7-40 is series name*/
	public final static String XM7_40 = "XM7-40";
	/**FEC-90IIT is series name*/
	public final static String FEC_90IIT = "FEC-90IIT";
	/**FEC-92IIT is series name*/
	public final static String FEC_92IIT = "FEC-92IIT";
	/**FEC-90IIIT is series name*/
	public final static String FEC_90IIIT = "FEC-90IIIT";
	/**FEC-92IIIT is series name*/
	public final static String FEC_92IIIT = "FEC-92IIIT";
	
	/*------------------------------------------------------ 
				<<< Standard JavaPOS >>>
	------------------------------------------------------*/
	
	/**Service Controls Type'Cash Drawer'.*/
	public final static String CASH_DRAWER = "CashDrawer";

	/**Service Controls Type'MSR'.*/
	public final static String MSR = "MSR";

	/**Service Controls Type'POS Printer'.*/
	public final static String POS_PRINTER = "POSPrinter";

	/**Service Controls Type'Smart Card RW'.*/
	public final static String SMART_CARD_RW = "SmartCardRW";

	/**Service Controls Type'Local Smart Card RW'.*/
	public final static String LOCAL_SMART_CARD_RW = "LocalSmartCardRW";

	/*------------------------------------------------------ 
			For Print Paper Width of Printer Series
    -------------------------------------------------------*/

    public final static int LINE_WIDTH_2INCH =	384;
    /**
     * Printable line widths for each paper size and print density. Dividing one by a font cell
     * width below gives characters per line, e.g. 384 / 12 = 32 columns with font A on the 2-inch
     * value.
     */
    public final static int LINE_WIDTH_2INCH_203DPI =	432;
    public final static int LINE_WIDTH_3INCH_180DPI =	512;
	public final static int LINE_WIDTH_3INCH_203DPI =	576;
	public final static int LINE_WIDTH_3INCH_300DPI =	864;
	/**
	 * The same 3-inch 203 dpi density as the 576 entry, but with a wider line of 604. With font A
	 * that is 604 / 12 = 50 columns, leaving 4 over, against 48 for the 576 width.
	 */
	public final static int LINE_WIDTH_3INCH_203DPI_604DOT =	604;
	public final static int LINE_WIDTH_4INCH =	832;
	public final static int LINE_WIDTH_3INCH_80DPI =	400;

	/**
	 * Font cell sizes for the standard density, in the same units as the line widths above. For
	 * example, 576 / 12 = 48 columns with font A and 576 / 9 = 64 with font B.
	 */
	public final static int FONT_A_WIDTH = 12;
	public final static int FONT_A_HEIGHT = 24;
	public final static int FONT_B_WIDTH = 9;
	public final static int FONT_B_HEIGHT = 17;
	/**
	 * Font C has font B's width but font A's height. It gives the same column count as font B on
	 * any line width.
	 */
	public final static int FONT_C_WIDTH = 9;
	public final static int FONT_C_HEIGHT = 24;

	/**
	 * The 300 dpi cells are larger, so column counts stay close to the standard density. For
	 * example, 864 / 18 = 48 columns with font A, the same as 576 / 12.
	 */
	public final static int FONT_A_WIDTH_300DPI = 18;
	public final static int FONT_A_HEIGHT_300DPI = 32;
	public final static int FONT_B_WIDTH_300DPI = 12;
	public final static int FONT_B_HEIGHT_300DPI = 24;

	/**
	 * This is larger than every font height here, e.g. 30 - 24 = 6 between rows with font A. Font
	 * B gets 30 - 17 = 13.
	 */
	public final static int DEFAULT_LINE_SPACING = 30;

	/*------------------------------------------------------ 
				<<< Device Standard Definition >>>
	------------------------------------------------------*/

	/**Format of the Device Control's Description.*/
	public final static String DEVICE_CONTROL_DESCRYPTION = "%s UnifiedPOS compatible Control, (C) 2014 ACMEPOS";

	/**Format of the Device Service driver Description.*/
	public final static String DEVICE_SERVICE_DESCRIPTION = "%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 ACMEPOS";

	/**Format of the Physical Device Description*/
	public final static String PHYSICAL_DEVICE_DESCRYPTION = "ACMEPOS %s Printer, %s Version";

	/**Format of the Physical Device Name*/
	public final static String PHYSICAL_DEVICE_NAME = "ACMEPOS %s Printer, %s";


	/*------------------------------------------------------
			For SetCodePage
	------------------------------------------------------*/

	public final static int CS_437_USA_STANDARD_EUROPE =	437;	// PC437
	/**
	 * Each id here has a matching CODE_PAGE_ name below with the same suffix, e.g. CS_1252_LATIN1
	 * and "WPC1252". The two lists hold the same entries in the same order.
	 */
	public final static int CS_737_GREEK =	737;	// PC737
	public final static int CS_775_BALTIC =	775;	// PC775
	public final static int CS_850_MULTILINGUAL =	850;	// PC850
	public final static int CS_852_LATIN2 =	852;	// PC852
	public final static int CS_855_CYRILLIC =	855;	// PC855
	public final static int CS_857_TURKISH =	857;	// PC857
	public final static int CS_858_EURO =	858;	// PC858
	public final static int CS_860_PORTUGUESE = 860;	// PC860
	public final static int CS_862_HEBREW_DOS_CODE =	862;	// PC862
	public final static int CS_863_CANADIAN_FRENCH =	863;	// PC863
	public final static int CS_864_ARABIC =	864;	// PC864
	public final static int CS_865_NORDIC =	865;	// PC865
	public final static int CS_866_CYRILLIC2 =	866;	// PC866
	public final static int CS_928_GREEK =	928;	// PC928
	public final static int CS_1250_CZECH =	1250;	// WPC1250
	public final static int CS_1251_CYRILLIC =	1251;	// WPC1251
	public final static int CS_1252_LATIN1 =	1252;	// WPC1252
	public final static int CS_1253_GREEK =	1253;	// WPC1253
	public final static int CS_1254_TURKISH =	1254;	// WPC1254
	public final static int CS_1255_HEBREW_NEW_CODE =	1255;	// WPC1255
	public final static int CS_1256_ARABIC =	1256;	// WPC1256
	public final static int CS_1257_BALTIC =	1257;	// WPC1257
	public final static int CS_1258_VIETNAM =	1258;	// WPC1258
	/**
	 * From here on the ids are values of this interface, not the code page numbers used by the PC
	 * and WPC entries above. Each must stay distinct from every other CS_ value.
	 */
	public final static int CS_FARSI =	7065;	// FARSI
	public final static int CS_KATAKANA =	7565;	// KATAKANA
	public final static int CS_KHMER_CAMBODIA =	7572;	// KHMER
	public final static int CS_THAI11 =	8411;	// THAI11
	public final static int CS_THAI14 =	8414;	// THAI14
	public final static int CS_THAI16 =	8416;	// THAI16
	public final static int CS_THAI18 =	8418;	// THAI18
	public final static int CS_THAI42 =	8442;	// THAI42
	public final static int CS_KS5601 =	5601;	// KS5601
	public final static int CS_BIG5	= 6605;	// BIG5
	public final static int CS_GB2312 =	2312;	// GB2312
	public final static int CS_SHIFT_JIS =	8374;	// SHIFT-JIS
	public final static int CS_TCVN_3_1 =	3031;	// TCVN-3(1)
	public final static int CS_TCVN_3_2 =	3032;	// TCVN-3(2)

	/*------------------------------------------------------
				For CharacterSet
	------------------------------------------------------*/

	public final static int CE_ASCII =	0;
	/**
	 * The values are not contiguous and no constant here takes the value 3. They cannot be used as
	 * a dense index from 0.
	 */
	public final static int CE_UTF8 =	1;
	public final static int CE_UTF16BE =	2;
	public final static int CE_UTF32 =	4;

	/*------------------------------------------------------
				For CodePageName
	------------------------------------------------------*/

	public final static String CODE_PAGE_437_USA_STANDARD_EUROPE =	"PC437";	// PC437
	/**
	 * These names are the text counterparts of the CS_ ids above. The trailing comments repeat the
	 * string values.
	 */
	public final static String CODE_PAGE_737_GREEK =	"PC737";	// PC737
	public final static String CODE_PAGE_775_BALTIC =	"PC775";	// PC775
	public final static String CODE_PAGE_850_MULTILINGUAL = "PC850";	// PC850
	public final static String CODE_PAGE_852_LATIN2 = "PC852";	// PC852
	public final static String CODE_PAGE_855_CYRILLIC = "PC855";	// PC855
	public final static String CODE_PAGE_857_TURKISH = "PC857";	// PC857
	public final static String CODE_PAGE_858_EURO =	"PC858";	// PC858
	public final static String CODE_PAGE_860_PORTUGUESE = "PC860";	// PC860
	public final static String CODE_PAGE_862_HEBREW_DOS_CODE =	"PC862";	// PC862
	public final static String CODE_PAGE_863_CANADIAN_FRENCH =	"PC863";	// PC863
	public final static String CODE_PAGE_864_ARABIC =	"PC864";	// PC864
	public final static String CODE_PAGE_865_NORDIC =	"PC865";	// PC865
	public final static String CODE_PAGE_866_CYRILLIC2 =	"PC866";	// PC866
	public final static String CODE_PAGE_928_GREEK =	"PC928";	// PC928
	public final static String CODE_PAGE_1250_CZECH = "WPC1250";	// WPC1250
	public final static String CODE_PAGE_1251_CYRILLIC =	"WPC1251";	// WPC1251
	public final static String CODE_PAGE_1252_LATIN1 = "WPC1252";	// WPC1252
	public final static String CODE_PAGE_1253_GREEK = "WPC1253";	// WPC1253
	public final static String CODE_PAGE_1254_TURKISH =	"WPC1254";	// WPC1254
	public final static String CODE_PAGE_1255_HEBREW_NEW_CODE =	"WPC1255";	// WPC1255
	public final static String CODE_PAGE_1256_ARABIC =	"WPC1256";	// WPC1256
	public final static String CODE_PAGE_1257_BALTIC = "WPC1257";	// WPC1257
	public final static String CODE_PAGE_1258_VIETNAM =	"WPC1258";	// WPC1258
	public final static String CODE_PAGE_FARSI = "FARSI";	// FARSI
	public final static String CODE_PAGE_KATAKANA =	"KATAKANA";	// KATAKANA
	public final static String CODE_PAGE_KHMER_CAMBODIA =	"KHMER";	// KHMER
	public final static String CODE_PAGE_THAI11 =	"THAI11";	// THAI11
	public final static String CODE_PAGE_THAI14 =	"THAI14";	// THAI14
	public final static String CODE_PAGE_THAI16 =	"THAI16";	// THAI16
	public final static String CODE_PAGE_THAI18 =	"THAI18";	// THAI18
	public final static String CODE_PAGE_THAI42 =	"THAI42";	// THAI42
	public final static String CODE_PAGE_KS5601 =	"KS5601";	// KS5601
	public final static String CODE_PAGE_BIG5 = "BIG5";	// BIG5
	public final static String CODE_PAGE_GB2312 =	"GB2312";	// GB2312
	public final static String CODE_PAGE_SHIFT_JIS =	"SHIFT-JIS";	// SHIFT-JIS
	/**
	 * These two names contain parentheses and a hyphen, unlike the other names.
	 */
	public final static String CODE_PAGE_TCVN3_1 =	"TCVN-3(1)";	// TCVN-3(1)
	public final static String CODE_PAGE_TCVN3_2 =	"TCVN-3(2)";	// TCVN-3(2)

	/*----------------------------------------------------
				Smart Card
	----------------------------------------------------*/

	/** Smart Card Type SC_SMART_CARD */
	public final static int SC_SMART_CARD = 0x30;

	/** Smart Card Type SC_SAM1 */
	public final static int SC_SAM1 = 0x31;

	/** Smart Card Type SC_SAM2 */
	public final static int SC_SAM2 = 0x32;

    /** activate Smart Card in 1st slot */
	public final static int SMART_CARD_SLOT1 = 0x80000000;

	/** activate Smart Card in 2nd slot */
	public final static int SMART_CARD_SLOT2 = 0x40000000;

	/** activate Smart Card in 3rd slot */
	public final static int SMART_CARD_SLOT3 = 0x20000000;

	/*----------------------------------------------------
                    Bluetooth Utility Constants
    ----------------------------------------------------*/

    public final static int BT_NONE = 0;
    /**
     * BT_NONE is 0, so a zero value means neither of the two options below.
     */
    public final static int BT_MSO_I = 1;
    public final static int BT_MSO_II = 2;

    /**'Internal HCheck: Complete' is Internal Check Health result.*/
    public final static String INTERNAL_CHECK_HEALTH_COMPLETE = "Internal HCheck: Complete";

    /**'External HCheck: Complete' is External Check Health result.*/
    public final static String EXTERNAL_CHECK_HEALTH_COMPLETE = "External HCheck: Complete";
	
	/*------------------------------------------------------
				<<< Defined Service Class  >>>
	------------------------------------------------------*/

	/**'com.fenvilia.services.cashdrawer.CashDrawerService' is Cash Drawer Service Class*/
	public final static String SERVICE_CLASS_CASH_DRAWER = "com.fenvilia.services.cashdrawer.CashDrawerService";

	/**'com.fenvilia.services.msr.MSRService' is MSR  Service Class*/
	public final static String SERVICE_CLASS_MSR = "com.fenvilia.services.msr.MSRService";

	/**'com.fenvilia.services.posprinter.POSPrinterService' is POS Printer Service Class*/
	public final static String SERVICE_CLASS_POS_PRINTER = "com.fenvilia.services.posprinter.POSPrinterService";

	/**'com.fenvilia.services.smartcardrw.SmartCardRWService' is Smart Card RW Service Class*/
	public final static String SERVICE_CLASS_SMART_CARD_RW = "com.fenvilia.services.smartcardrw.SmartCardRWService";

	/**'com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService' is Local Smart Card RW Service Class*/
	public final static String SERVICE_CLASS_LOCAL_SMART_CARD_RW = "com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService";

	/**'com.fenvilia.loader.ServiceInstanceFactory' is Service Instance Factory Class*/
	public final static String SERVICE_INSTANCE_FACTORY_CLASS = "com.fenvilia.loader.ServiceInstanceFactory";

	/**'1.14' JavaPOS Version*/
	public final static String JPOS_VERSION = "1.14";

	/**Vendor Name Information*/
	public final static String VENDOR_NAME = "ACMEPOS";

	/**Vendor URL Information*/
	public final static String VENDOR_URL = "http://www.acmepos.example";

	/*------------------------------------------------------
				<<<ERROR Messages>>>
	------------------------------------------------------*/

	/**'Invalid logical name.' is JPOS ERROR Message*/
	public final static String ERROR_INVALID_LOGICCAL_NAME = "Invalid logical name.";

	/**'Invalid device bus.' is JPOS ERROR Message*/
	public final static String ERROR_INVALID_DEVICE_BUS = "Invalid device bus.";

	/**'Invalid device category.' is JPOS ERROR Message*/
	public final static String ERROR_INVALID_DEVICE_CATEGORY = "Invalid device category.";

	/**'Invalid product name.' is JPOS ERROR Message*/
	public final static String ERROR_INVALID_PRODUCT_NAME = "Invalid product name.";

	/**'The specified method is not supported by the UnifiedPOS Service.' is JPOS ERROR Message*/
	public final static String ERROR_METHOD_NOT_SUPPORTED = "The specified method is not supported by the UnifiedPOS Service.";

	/**'This device cannot be claimed for exclusive access.' is JPOS ERROR Message*/
	public final static String ERROR_CANNOT_BE_CLAIMED = "This device cannot be claimed for exclusive access.";

	/**'The application does not have exclusive access to the device.' is JPOS ERROR Message*/
	public final static String ERROR_NOT_HAVE_EXCLUSIVE_ACCESS = "The application does not have exclusive access to the device.";

	/**'Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.' is JPOS ERROR Message*/
	public final static String ERROR_CLAIM_TIMEOUT = "Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.";

	/**'The device is not enabled.' is JPOS ERROR Message*/
	public final static String ERROR_DEVICE_NOT_ENABLED = "The device is not enabled.";

	/**'The specified health check level is not supported by the UnifiedPOS Service.' is JPOS ERROR Message*/
	public final static String ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED = "The specified health check level is not supported by the UnifiedPOS Service.";

	/**Specified text is null or length is zero*/
	public final static String ERROR_TEXT_NULL_OR_LENGTH_ZERO = "Specified text is null or length is zero";

	/**'Not all characters in data are supported by symbology'*/
	public final static String ERROR_BAR_CODE_DATA = "Not all characters in data are supported by symbology";

	/**'Height or width is zero or too big'*/
	public final static String ERROR_BAR_CODE_HEIGHT_WIDTH = "Height or width is zero or too big";

	/**'Symbology is not supported'*/
	public final static String ERROR_BAR_CODE_SYMBOLOGY = "Symbology is not supported";

	/**'Alignment is invalid or too big'*/
	public final static String ERROR_BAR_CODE_ALIGNMENT = "Alignment is invalid or too big";

	/**'textPosition is invalid'*/
	public final static String ERROR_BAR_CODE_TEXT_POSITION = "textPosition is invalid";


	/**'fileName was not found'*/
	public final static String ERROR_BITMAP_FILE_NAME = "fileName was not found";

	/**'width parameter is invalid or too big'*/
	public final static String ERROR_BITMAP_WIDTH = "width parameter is invalid or too big";

	/**'Alignment is invalid or too big'*/
	public final static String ERROR_BITMAP_ALIGNMENT = "Alignment is invalid or too big";


	/**'Invalid parameter'*/
	public final static String ERROR_INVALID_PARAMETER = "Invalid parameter";

	/**'Command is invalid'*/
	public final static String ERROR_COMMAND_INVALID = "Command is invalid";

	/**'Invalid license'*/
	public final static String ERROR_INVALID_LICENSE = "Invalid license";


	/**'MSR setting value is not read mode AUTO trigger'*/
	public final static String ERROR_MSR_NOT_AUTO = "MSR setting value is not read mode AUTO trigger";


	/**
	 * These messages carry no doc comments of their own. The string is the whole message text.
	 */
	public final static String ERROR_SCR_NOT_VALID_COUNT = "The count value is not valid for the smart card present in the SCR/W.";
	public final static String ERROR_SCR_NOT_VALID_ACTION = "The action is not valid for the type of smart card present in the SCR/W.";
	public final static String ERROR_SCR_BUFFER_NOT_ENOUGH = "Buffer not large enough";
	public final static String ERROR_SCR_RESPONSE_INVALID = "The response of SCR/W is invalid";
	/**
	 * One message covers both a missing file and a path that names a directory.
	 */
	public final static String ERROR_FILE_NOT_EXIST_OR_DIRECTORY = "File does not exist or File is a directory.";
	public final static String ERROR_ILLEGAL_PARAMETER = "An invalid parameter value was used.";

	/*--------------------------
				Custom feature	
	--------------------------*/

	/** port delimiter char for address */
	public final static String PORT_DELIMITER = ":";

	/** default port to connect to device */
	public final static int DEFAULT_PORT = 9100;

	/** manufacturer of printer*/
	public final static String MANUFACTURER = "_ACMEPOS";

	/**
	 * Fields declared in an interface are implicitly public, static and final. So the
	 * customService field below can never be reassigned and always holds NONE. A nested enum in an
	 * interface is likewise implicitly static.
	 */
	public static enum CUSTOM_SERVICE
    {
        NONE,
        SECTOR,
        PAX
    };

     /**
     * Selected customized service
     */
    public static CUSTOM_SERVICE customService = CUSTOM_SERVICE.NONE;
}
