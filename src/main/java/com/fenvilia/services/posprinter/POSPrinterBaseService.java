/*
 * Implements the shared JavaPOS printer service logic. claim opens a link over the bus named in
 * the JposEntry, probes the printer with query commands, and only then marks the device claimed
 * and online; release reverses those steps. Output methods build command bytes with
 * EscPosEmul.getInstance() and pass them to inputData, which wraps them in a PrintJob on
 * inputQueue. A caller that must block waits on its own latch in latchQueue until countDown()
 * releases it in FIFO order. Bytes from the port arrive through portReadOccurred and go to
 * readerRunnable as status or data, and the static isParser table gives each claimed instance a
 * distinct parser slot.
 */
package com.fenvilia.services.posprinter;

import android.os.Build;

import com.bixolon.commonlib.common.BXLHelper;
import com.bixolon.commonlib.config.XPosConfig;
import com.bixolon.commonlib.connectivity.BluetoothLEService;
import com.bixolon.commonlib.connectivity.BluetoothService;
import com.bixolon.commonlib.connectivity.NetworkService;
import com.bixolon.commonlib.connectivity.USBService;
import com.bixolon.commonlib.emul.EscPosEmul;
import com.bixolon.commonlib.listener.PortReadEvent;
import com.bixolon.commonlib.listener.PortReadListener;
import com.bixolon.commonlib.listener.PowerStateEvent;
import com.bixolon.commonlib.listener.PowerStateListener;
import com.bixolon.commonlib.log.LogService;
import com.bixolon.commonlib.parser.BXLParser;
import com.bixolon.commonlib.queue.BXLQueue;
import com.bixolon.pdflib.License;
import com.fenvilia.BXLConst;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.POSPrinter;
import com.fenvilia.printer.Printer;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import jpos.JavaPOSContext;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;

/**
 * Receives port reads and power state changes from the connection once claim registers this
 * instance as a listener; both callbacks lock on this instance.
 */
public abstract class POSPrinterBaseService extends CommonService implements PortReadListener, PowerStateListener {
	private static final String TAG = POSPrinterBaseService.class.getSimpleName();
    /**
     * Holds the last directIO command number above zero that produced bytes to send; read back
     * through getDirectIOCommand.
     */
    private int directIOCommand;
	
	/**
	 * Only PTR_TP_NORMAL and PTR_TP_TRANSACTION are tested in this class. While it is TRANSACTION,
	 * inputData neither blocks the caller nor assigns an output ID.
	 */
	protected int transactionControl = POSPrinterConst.PTR_TP_NORMAL;
	/**
	 * Written only by validateDeviceForOther, which returns it.
	 */
	private boolean chkDeviceResult = false;
	/**
	 * Filled by validateDevice from the model query reply and null before that;
	 * setTransactionControl and getMaxWidth call contains on it, so they need a successful
	 * validation first.
	 */
	protected String printerModel = null;
	private String codePage = null;
    /**
     * Passed to executorThread during claim and emptied in release.
     */
    protected LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();
	/**
	 * Holds one latch per caller that is blocked in inputData; countDown() takes them from the
	 * head.
	 */
	private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();


	protected BlockingQueue<byte[]> getResponseQueue(){ return responseQueue;}
	
	/**
	 * Claims the device identified by the logical device name specified in the device parameter.
	 * @param timeout Specifies the number of milliseconds to use as connection timeout.
	 * @exception JposException Refer to Exceptions.
	 */
	@Override
    public void claim(int timeout)
			throws JposException {
        // A second claim is rejected before any connection state is touched.
        if (getClaimed()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device is already claimed");
        }
        LogService.LogI(2, TAG, "SDK Version : V2.2.11");
        LogService.LogI(2, TAG, "CommonNative Version : V1.4.3");

        LogService.LogI(3, TAG, "++ claim("+timeout+")");

        // Stored in the inherited timeout field; the same value is passed to connect below.
        this.timeout = timeout;

        JposEntry jposEntry = getJposEntry();
        // The bus name and address both come from the JposEntry properties of this logical device.
        setDeviceBus((String)jposEntry.getPropertyValue("deviceBus"));
        setAddress((String)jposEntry.getPropertyValue("address"));

        // An absent or empty secure property means false; any other text goes through
        // Boolean.parseBoolean, so only "true" in any letter case turns it on.
        String secureString = (String) jposEntry.getPropertyValue("secure");
        if(secureString == null || secureString.length() == 0)
            secureString = Boolean.toString(false);

        boolean secure = Boolean.parseBoolean(secureString);
        String wifiDirectPin = (String) jposEntry.getPropertyValue("pincode");
        if (wifiDirectPin == null)
            wifiDirectPin = "12345678";


        try {
            // Stays at the default unless a network address carries its own port.
            int port = BXLConst.DEFAULT_PORT;

            String deviceBus = getDeviceBus();
            String address = getAddress();
            // The bus name picks the connectivity class. If no name matches and
            // connectivityManager is null, the claim fails as unsupported.
            if(deviceBus.equals("Bluetooth")) {
                connectivityManager = new BluetoothService(JavaPOSContext.getInstance().getContext());
            } else if(deviceBus.equals("Ethernet") || deviceBus.equals("Wi-Fi")) {
                // For Ethernet and Wi-Fi a port may follow a colon: "printer:9100" gives address
                // "printer" and port 9100. Parts after a second colon are ignored, and a port that
                // makes BXLHelper.ToInt throw falls back to the default port.
                String[] splitAddress = address.split(":");
                if (splitAddress.length > 1) {
                    try {
                        address = splitAddress[0];
                        port = BXLHelper.ToInt(splitAddress[1]);
                    }catch (Exception e){
                        port = BXLConst.DEFAULT_PORT;
                    }
                }
                connectivityManager = new NetworkService(JavaPOSContext.getInstance().getContext(), true);
            } else if(deviceBus.equals("USB")){
            	connectivityManager = new USBService(JavaPOSContext.getInstance().getContext());
			}else if(deviceBus.equals("Bluetooth Low Energy")) {
				connectivityManager = new BluetoothLEService(JavaPOSContext.getInstance().getContext());
			}

            if(connectivityManager != null){

            	// Any result other than JPOS_SUCCESS drops the manager and fails the claim, so no
            	// validation is attempted on a link that failed to open.
            	int ret = connectivityManager.connect(address, port, timeout, secure);
                if (JposConst.JPOS_SUCCESS != ret) {
                    connectivityManager = null;
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
                }

                // When getConnectionType() returns 4, every step in this block is skipped, so
                // claim returns with the link open but without setting the claimed property here.
                if(connectivityManager.getConnectionType() != 4) {
                    // Validation has to pass before anything else is written. On failure the link
                    // is closed and cleared before the exception, so the catch below finds nothing
                    // left to disconnect.
                    if (validateDevice() == false) { // get printer information
                        connectivityManager.disconnect();
                        connectivityManager = null;
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
                    }

                    // The security bytes come from the Printer object that validateDevice created,
                    // so this call depends on validation having run first.
                    byte[] security = getPrinter().getSecurityCode(getProductName());
                    connectivityManager.write(security);

                    // Runs only after validation and the security write; release later nulls
                    // readerRunnable and calls shutdownThreadPool to undo it.
                    executorThread(this, responseQueue);

                    // getParserIndex reserves a free slot in the static isParser table and release
                    // frees it again. When all 255 slots are taken it returns -1, and that value
                    // is passed on unchanged.
                    bxlParser = new BXLParser(1,getParserIndex());
                    bxlParser.SetAsbMode(true,parserIndex);
                    connectivityManager.setBxlParserEnable(bxlParser);
                    connectivityManager.addPowerStateListener(this);
                    connectivityManager.addPortReadListener(this);
                    // The claimed flag and the ONLINE power state are set last, after every step
                    // that can throw.
                    getProperties().setClaimed(true);
                    setPowerState(JposConst.JPOS_PS_ONLINE, false);
                }
            }else{
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
            }

        } catch (Exception e) {
            // Every failure, including the JposExceptions thrown above, ends up here and is
            // rethrown as a new JposException that carries the original message.
            LogService.LogE(3, TAG, e.toString());
            // A failure after connect leaves no link open behind it.
            if (connectivityManager != null) {
                connectivityManager.disconnect();
                connectivityManager = null;
            }
            // Only a TimeoutException gets the standard exclusive-access message; any other
            // exception keeps its own text.
            if (e instanceof TimeoutException) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.");
            } else {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
            }
        }
	}

	/**
	 * Sends one query built by XPosConfig and gathers replies in a BXLQueue, reading in 1000 ms
	 * slices for about 5 seconds in total. It returns 0 when the write fails or no complete reply
	 * arrives in time, 1 when byte 7 equals 0x30, and 2 for any other complete reply.
	 * validateDevice switches to small Bluetooth packets only for 1.
	 */
	private int checkBluetoothMSO() {
		int BT_MODULE = 0;
		byte[] response = null;

		XPosConfig xPosConfig= new XPosConfig();
		xPosConfig.BufferClear();
		xPosConfig.AddGSBRE_GetMswInfo((byte)0x50);
		// A write result of 0 counts as success here, as it does everywhere in this class.
		if(0 == connectivityManager.write(xPosConfig.PopAll())){
			BXLQueue bxlQueue = new BXLQueue();
			long sTime = System.currentTimeMillis();
			long eTime;
			do {
				response = connectivityManager.read(1000);
				if (response != null && response.length > 0) {
					bxlQueue.pushBack(response);
				}
				// The reply counts as complete only when exactly 11 bytes have been gathered. A
				// total that passes 11 in one read never matches, and the loop then runs until the
				// time limit.
				if( bxlQueue.size() == 11) {
					response = bxlQueue.popAll();
					if ( (response[7] & 0xFF) == (byte)(0x30) ) {
						BT_MODULE = 1;
					}else{
						BT_MODULE = 2;
					}
					break;
				}
				eTime = System.currentTimeMillis();
			} while ((eTime - sTime) < 5000);
		}

		LogService.LogD(2, TAG, "BT_MODULE : "+ BT_MODULE);
		return BT_MODULE;
	}
	
    /** 
     * Performs a health check of the device and updates the CheckHealthText property with 
     * the results of the check.
     * @param level Specifies the level of the health check performed: 
     * 			JPOS_CH_INTERNAL - Requests a quick test of the communications 
     * 			interface to verify that the device is connected and communicating.
     * 			JPOS_CH_EXTERNAL - Has the POS device test itself, which can include 
     *			exercising all attached sensors and devices.
     *			JPOS_CH_INTERACTIVE - Prompts the user to verify operations Note: 
     *			The UnifiedPOS Service does not support interactive health checks 
	 *			and therefore throws an optional JposException when this function is called.
     * @exception JposException Refer to Exceptions.
     */
	@Override
    public void checkHealth(int level) throws JposException {
		// Only an enabled device can be checked.
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

        switch (level) {
            case JposConst.JPOS_CH_INTERNAL:
                // INTERNAL rebuilds CheckHealthText from cached status flags; nothing is sent to
                // the printer.
                executeCheckHealth(level);
                break;
        
            case JposConst.JPOS_CH_EXTERNAL:
                executeCheckHealth(level);
                // EXTERNAL also queues the printer's self-test bytes through the one-argument
                // inputData. That call can block until countDown(), depending on the async mode,
                // page mode and transaction state.
                inputData(getPrinter().getSelfTestData());
                break;
        
            // Interactive checks and any unknown level are rejected.
            case JposConst.JPOS_CH_INTERACTIVE:
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified health check level is not supported by the UnifiedPOS Service.");
        }
	}
	
    /**
     *   release() - Releases exclusive access to the device.
     *      Causes the device, specified by a previous open, to release exclusive access.
     *      This method throws JPOS_E_ILLEGAL if the device is not already claimed 
     *      for exclusive access by this application.
     */
	@Override
    public void release() throws JposException {
        LogService.LogI(3, TAG,"release()");

        // The emulator buffer is cleared before the claim check, so even a release that fails
        // drops any pending emulator bytes.
        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();

        if (getClaimed() == false) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The application does not have exclusive access to the device.");
        }

        // Auto status back is switched off as the last command before disconnecting, wrapped in
        // the unlock and lock commands when BXLConst.customService asks for them.
        if(BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) escPosEmul.AddGSFiveAU_PrinterUnlock();
        escPosEmul.AddGSa_AutoStatusBack(false);
        if(BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) escPosEmul.AddGSFiveAL_PrinterLock();
        setPowerState(JposConst.JPOS_PS_OFF_OFFLINE,false);
        connectivityManager.write(escPosEmul.PopAll());
        connectivityManager.disconnect();

        connectivityManager = null;

        // Frees this instance's slot in the shared isParser table so a later claim can reuse it,
        // deletes the parser, and resets parserIndex to -1.
        if(null != bxlParser) {
            isParser[parserIndex] = false;

            bxlParser.DeleteParser(parserIndex);
            bxlParser = null;
            parserIndex = -1;
        }

        // Pending responses are dropped and the worker pool is shut down, so the next claim starts
        // from empty state.
        responseQueue.clear();
        readerRunnable = null;
        shutdownThreadPool();

        // Enabled is cleared before claimed, so the device is never left enabled while unclaimed.
        if (getDeviceEnabled()) {
            setDeviceEnabled(false);
        }

        if (getClaimed()) {
            getProperties().setClaimed(false);
        }
    }
    
    /**
     * Turns a command number into bytes and queues them with no output ID and without blocking, so
     * it returns at once. 0 and 1 send the caller's bytes from object, 2 and 4 build information
     * queries, 3 builds a memory switch setting from data[0], 5 and 6 send fixed MobileCommand
     * bytes on mobile printers, and 7 wraps object bytes on POS printers. Any other number is
     * rejected.
     */
    @Override
	public void directIO(int command, int[] data, Object object) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();
        byte[] buff = null;

        switch (command){
            case 0:
            case 1:
                // Commands 0 and 1 need a non-empty byte array. Any other object, null included,
                // is an invalid parameter.
                if(object instanceof byte[]){
                    if(((byte[]) object).length == 0){
                        throw new JposException( JposConst.JPOS_E_ILLEGAL, "Invalid parameter" );
                    }

                    buff = (byte[]) object;
                }else{
                    throw new JposException( JposConst.JPOS_E_ILLEGAL, "Invalid parameter" );
                }
                break;

            case 2:
                // Bytes are popped only when AddGSI_Information reports a positive size; otherwise
                // buff stays null and nothing is queued.
                if (0 < escPosEmul.AddGSI_Information((byte) 0x62)){
                    buff = escPosEmul.PopAll();
                }
                break;

            case 3:
                // data[0] must lie in 0 to 90. The characters of its binary form are sent
                // left-padded with zero bytes to eight positions: 5 gives "101", so five 0x00
                // bytes followed by the three digit characters.
                if(data != null && data.length >= 1 && (data[0] >= 0 && data[0] <= 90)) {
                    String binaryString = Integer.toBinaryString(data[0]);
                    LogService.LogD(3, TAG, "binaryString: " + binaryString);
                    byte binary[] = binaryString.getBytes();

                    // The 9 covers the 0x05 byte plus eight digit positions. Values up to 90 have
                    // at most seven binary digits, so the padded digits always fit the buffer.
                    int byteArraySize = MobileCommand.MEMORY_SWITCH_START_SETTING.length+MobileCommand.MEMORY_SWITCH_CHANGE.length+9+MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING.length;
                    ByteBuffer temp = ByteBuffer.allocate(byteArraySize);
                    temp.put(MobileCommand.MEMORY_SWITCH_START_SETTING);
                    temp.put(MobileCommand.MEMORY_SWITCH_CHANGE);
                    temp.put((byte) 0x05);
                    for( int i = binary.length; i < 8; ++i ){
                        temp.put((byte) 0x00);
                    }
                    temp.put(binary);
                    temp.put(MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING);
                    buff = temp.array();
                }else{
                    throw new JposException( JposConst.JPOS_E_ILLEGAL, "Invalid parameter" );
                }
                break;

            case 4:
                // POS printers and all other printers get different query arguments. Bytes are
                // queued only if the call left something in the buffer.
                if(getPrinter() instanceof POSPrinter)
                    escPosEmul.AddGSI_Information((byte) 0x72);
                else
                    escPosEmul.AddGSI_Information((byte) 0x70);

                if(escPosEmul.BufferSize() > 0){
                    buff = escPosEmul.PopAll();
                }
                break;

            case 5:
                // Commands 5 and 6 are accepted only for a MobilePrinter.
                if(getPrinter() instanceof MobilePrinter){
                    buff = MobileCommand.TPH_TEMPERATURE;
                }else{
                    throw new JposException( JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service." );
                }
                break;

            case 6:
                if(getPrinter() instanceof MobilePrinter){
                    buff = MobileCommand.TPH_TEMPERATURE_DETAIL;
                }else{
                    throw new JposException( JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service." );
                }
                break;

			case 7:
                if(getPrinter() instanceof POSPrinter){
					// Command 7 needs object to be a byte array and data to hold at least one
					// element. data[0] and the whole array with its length go to
					// AddBSTilded_SendData.
					byte[] tmp = (byte[]) object;
					escPosEmul.AddBSTilded_SendData(data[0], tmp, tmp.length);
					if(escPosEmul.BufferSize() > 0){
						buff = escPosEmul.PopAll();
					}
                }else{
                    throw new JposException( JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service." );
                }
				break;

            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL, "Command is invalid" );
        }

        // Only non-empty buffers are queued. Command 0 does not update directIOCommand, so the
        // last value above zero stays in place.
        if(buff != null && buff.length > 0) {
            if(command > 0)
                setDirectIOCommand(command);

            inputData(buff, false, false);
        }
	}

	/**
	 * Pre-increments the stored ID, so a stored 0 makes this call return 1 and store 1.
	 */
	private int increaseAndGetOutputID(){
		int outputID = ((POSPrinterProperties)getProperties()).getOutputID();
		outputID++;
		((POSPrinterProperties)getProperties()).setOutputID(outputID);
		return outputID;
	}
	
	public int getTransactionControl(){
		return transactionControl;
	}
	
	/**
	 * Only a change from TRANSACTION to NORMAL has a side effect. It adds an information query to
	 * the emulator buffer, preceded by DLE when the model contains the listed name, and then
	 * queues a single zero byte as a blocking job. Every other change just stores the new value.
	 */
	protected void setTransactionControl( int Data ) throws JposException {
		LogService.LogD(2, TAG,"TransactionControl : "+ transactionControl+" -> "+Data);
		boolean outputComplete = ( (transactionControl == POSPrinterConst.PTR_TP_TRANSACTION) && (Data == POSPrinterConst.PTR_TP_NORMAL) );		
		// The new value is stored before inputData runs, so inputData sees NORMAL and assigns an
		// output ID to the closing job.
		transactionControl = Data;

		if( outputComplete == true ){
            EscPosEmul escPosEmul = EscPosEmul.getInstance();
            escPosEmul.BufferClear();

            if(printerModel.contains("SRP-S3000")){
				escPosEmul.AddDLE();
			}

            escPosEmul.AddGSI_Information((byte)0x42);
            byte[] dummy = new byte[]{ 0x00 };
            inputData(dummy, true, true);
		}
	}

	protected void setAlarm( int Data ) throws JposException {
		LogService.LogD(2, TAG,"setAlarm : "+ Data);
		EscPosEmul escPosEmul = EscPosEmul.getInstance();
		escPosEmul.BufferClear();

		connectivityManager.write( escPosEmul.PopAll() );
	}
	
    /**
     * Probes the printer after connect and returns true only when every required step succeeds. It
     * reads the model name and then the code page, up to two tries each, checks that the model
     * contains the product name, and creates the Printer. It then queries optional features and
     * sets Bluetooth packet limits. Auto status back stays off during the queries and is switched
     * back on only on the success path.
     */
    @Override
    protected boolean validateDevice(){        
        EscPosEmul escPosEmul = EscPosEmul.getInstance();
        escPosEmul.BufferClear();

		int readTimeout = 2000;
		// Both are reset so that a value from an earlier claim cannot satisfy the retry loops,
		// which run while the value is null.
		printerModel = null;
		codePage = null;
		byte[] read = null;

		try {
			// Bluetooth links get a 500 ms pause before the first write. An interrupt during the
			// pause fails validation.
			if(connectivityManager instanceof BluetoothService)
				Thread.sleep(500);
		} catch (InterruptedException e) {
			LogService.LogE(3, TAG, e.toString());
			return false;
		}

		if(BXLConst.customService == BXLConst.CUSTOM_SERVICE.PAX) {
            escPosEmul.BufferClear();
			escPosEmul.AddGSFiveAU_PrinterUnlock();
			connectivityManager.write(escPosEmul.PopAll());
		}
		escPosEmul.AddGSa_AutoStatusBack(false);
        connectivityManager.write(escPosEmul.PopAll());

		int i = 0;
		int retry = 2;

		long startTime = 0, endTime = 0;
		BXLQueue bxlQueue = new BXLQueue();

		escPosEmul.AddGSI_Information((byte)0x43);
		// Each try clears the link's input, writes the same query again, and reads in 1000 ms
		// slices for up to readTimeout (2000 ms). It stops as soon as getModelName returns a
		// non-empty name.
		for (i = 0; i < retry && printerModel == null; i++) {
			connectivityManager.bufferClear();
			connectivityManager.write(escPosEmul.Buffer());
			startTime = System.currentTimeMillis();
			endTime = 0;

			do {
				read = connectivityManager.read(1000);
				if (null != read && read.length > 0) {
					bxlQueue.pushBack(read);
					printerModel = getModelName(bxlQueue);
					if (printerModel != null && !printerModel.isEmpty())
						break;
				}
				endTime = System.currentTimeMillis();
				if((endTime - startTime) >= readTimeout)
					break;
			} while (true);
		}

		if(printerModel == null) {
			LogService.LogE(3, TAG, "[Error] Not read the model name");
			return false;
		}

		retry = 2;
		escPosEmul.BufferClear();
		// A reply counts as the code page once the gathered bytes start with 0x5F and the last one
		// is 0x00. Every byte before that final 0x00 becomes the string.
		escPosEmul.AddGSI_Information((byte) 0x45);
		for (i = 0; i < retry && codePage == null; i++) {
			connectivityManager.bufferClear();
			bxlQueue.clearQueue();
			connectivityManager.write(escPosEmul.Buffer());
			startTime = System.currentTimeMillis();
			endTime = 0;

			do {
				read = connectivityManager.read(1000);
				if (null != read && read.length > 0) {
					bxlQueue.pushBack(read);
					if(bxlQueue.getAt(0) == (byte)0x5F && bxlQueue.getAt(bxlQueue.size()-1)== (byte)0x00){
						codePage = new String(BXLHelper.Copy(bxlQueue.getBuffer(), bxlQueue.size()-1));
						break;
					}
				}
				endTime = System.currentTimeMillis();
				if((endTime - startTime) >= readTimeout)
					break;
			} while (true);
		}

		if(codePage == null) {
			LogService.LogE(3, TAG, "[Error] Not read the code page");
			return false;
		}

		String deviceName = connectivityManager.getBluetoothDeviceName();
		// A missing Bluetooth name, or one containing "BLUETOOTH PRINTER", is replaced by the
		// product name.
		if (deviceName == null || deviceName.contains("BLUETOOTH PRINTER")) {
			deviceName = getProductName();
		}

		// The model string read from the printer must contain getProductName(); any mismatch fails
		// the claim.
		if (printerModel.contains(getProductName()) == true) {
			if (createPrinter(getProductName(), codePage, deviceName) == false) {
				return false;
			}

			Printer printer = getPrinter();
			POSPrinterProperties properties = (POSPrinterProperties)getProperties();

			if(printer != null && properties != null) {

				// Runs only when the properties report Unicode support. The first reply byte
				// becomes the character encoding, and no reply leaves the encoding unchanged.
				if(properties.isSupportUnicode()) {
					escPosEmul.BufferClear();
					escPosEmul.AddGSI_Information((byte)0xFA);
					connectivityManager.write(escPosEmul.PopAll());

					read = connectivityManager.read(readTimeout);
					if (read != null && read.length > 0)
						properties.setCharacterEncoding(read[0]);
				}

				//Check presenter accessory
				if (printer.getDeviceName().equals("BK3-3")
						|| printer.getDeviceName().equals("BK5-3")
						|| printer.getDeviceName().equals("BK5-4") ) {
					// For the three listed device names, bit 0x08 of the first reply byte turns on
					// the presenter, and only then does bit 0x10 turn on retract. A reply of 0x18
					// sets both; 0x10 alone sets neither.
					escPosEmul.BufferClear();
					escPosEmul.AddGSI_Information((byte)0x02);
					connectivityManager.write(escPosEmul.PopAll());

					read = connectivityManager.read(readTimeout);
					if (read!= null && read.length > 0 && (read[0] & 0x08) == 0x08){
						LogService.LogD(3, TAG, "Supported presenter accessory");
						properties.setPresenter(true);
						if ((read[0] & 0x10) == 0x10){
							LogService.LogD(3, TAG, "Supported paper retract");
							properties.setSupportRetract(true);
						}
					}

				}

				//Check usb peripheral function of q300ii printer
		        if(printerModel.contains("Q300II")) {
		            // The fourth reply byte must be present and carry bit 0x10 before the USB
		            // peripheral flag is set.
		            escPosEmul.BufferClear();
		            escPosEmul.AddGSI_Information((byte)0x04);
		            connectivityManager.write(escPosEmul.PopAll());
		            
					read = connectivityManager.read(readTimeout);
					if (read != null && read.length > 3 && (read[3] & 0x10) == 0x10){
						 LogService.LogD(3, TAG, "Supported USB Peripheral Controll");
				         properties.setUSBPeripheral(true);
				   	}
		        }
				// This can replace the receipt line width for the models that getMaxWidth
				// recognises.
				getMaxWidth(properties);

				// If the PDF library class is present, its License is flagged. If it is absent,
				// Class.forName throws and the only result is a log entry.
				try {
					Class.forName("com.bixolon.pdflib.PdfCore");
					License license = License.getInstance();
					license.setIsLicenseKey(true);
				} catch (Exception e) {
					LogService.LogE(3, TAG, "Exception :"+e.getMessage());
				}

				// The defaults are 4096-byte packets with all delays at zero. Smaller packets are
				// used only when checkBluetoothMSO returns 1, which needs a MobilePrinter: on
				// Android R and later, 495 bytes with delay 200, 100 packets per line and line
				// delay 30; before R, 500 bytes with delay 50.
				if(connectivityManager instanceof BluetoothService){
					int maxPacketSize = 4096;
					int delayTime = 0;
					int maxPacketPerLine = 0;
					int delayLine = 0;

					int BT_MODULE = 0;

					if(printer instanceof MobilePrinter)
						BT_MODULE = checkBluetoothMSO();

					if (BT_MODULE == 1) {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
							maxPacketSize = 495;
							delayTime = 200;
							maxPacketPerLine = 100;
							delayLine = 30;
						}else {
							maxPacketSize = 500;
							delayTime = 50;
						}
					}

					connectivityManager.setMaxPacketSize(maxPacketSize);
					connectivityManager.setDelayTime(delayTime);
					connectivityManager.setMaxPacketPerLine(maxPacketPerLine);
					connectivityManager.setDelayLine(delayLine);
				}

				// Reached only on success. Every failure return leaves auto status back switched
				// off.
				escPosEmul.BufferClear();
				escPosEmul.AddGSa_AutoStatusBack(true);
				connectivityManager.write(escPosEmul.PopAll());

		        return true;
			}else{
				return false;
			}
		} else {
			LogService.LogE(3, TAG, "Invalid printer model - " + printerModel + " : " + getProductName());
	        return false;
	    }
    }

    public String getPrinterModel() {
		return printerModel;
	}

	/**
	 * For the model names checked below it sends a fixed 7-byte query and reads in 500 ms slices.
	 * A reply is decoded only after it starts with 0x37 0x21 and ends with 0x00; until then, bytes
	 * keep accumulating across reads.
	 */
	private void getMaxWidth(POSPrinterProperties properties) {
		BXLQueue bxlQueue = new BXLQueue();
		int readTimeout = 2000;
		byte[] read = null;
		long startTime = 0;
        long endTime = 0;

		byte[] msw = null;
		if (printerModel.contains("SRP-B300")) {
			msw = new byte[]{
					0x1D, 0x28, 0x45, 0x02, 0x00,
					0x04, 0x04
			};
		} else if (printerModel.contains("BK5-3") ||
				printerModel.contains("BK5-4")) {
			msw = new byte[]{
					0x1D, 0x28, 0x45, 0x02, 0x00,
					0x04, 0x07
			};
		} else if (printerModel.contains("SRP-Q300II")) {
			msw = new byte[]{
					0x1D, 0x28, 0x45, 0x02, 0x00,
					0x04, 0x0D
			};
		}
		// The 2000 ms limit counts from before the write, so a slow or missing reply ends the loop
		// with the width unchanged.
		startTime = System.currentTimeMillis();

		if (0 == connectivityManager.write(msw)) {

			do {
				read = connectivityManager.read(500);
				if (read != null && read.length > 0){
					bxlQueue.pushBack(read);
					// For this first model only byte 5 matters. A match sets 546, and any other
					// value leaves the width as it was; either way, the loop ends once the frame
					// check passes.
					if (printerModel.contains("SRP-B300")) {
						if (bxlQueue.getAt(0) == (byte) 0x37
								&& bxlQueue.getAt(1) == (byte) 0x21
								&& bxlQueue.getAt(bxlQueue.size()-1) == (byte) 0x00) {
							if (bxlQueue.getAt(5) == (byte) 0x31) {
								properties.setRecLineWidth(546);
							}
							break;
						}
					} else if (printerModel.contains("BK5-3")) {
						// For this model bytes 7 to 9 choose among four widths, and any other
						// pattern gives 576. A valid frame always ends the loop.
						if (bxlQueue.getAt(0) == (byte) 0x37
								&& bxlQueue.getAt(1) == (byte) 0x21
								&& bxlQueue.getAt(bxlQueue.size()-1) == (byte) 0x00) {
							if (bxlQueue.getAt(7) == (byte) 0x31
									&& bxlQueue.getAt(8) == (byte) 0x30
									&& bxlQueue.getAt(9) == (byte) 0x30 ) {
								properties.setRecLineWidth(640);
								break;
							}else if (bxlQueue.getAt(7) == (byte) 0x30
									&& bxlQueue.getAt(8) == (byte) 0x30
									&& bxlQueue.getAt(9) == (byte) 0x31 ) {
								properties.setRecLineWidth(432);
								break;
							}else if (bxlQueue.getAt(7) == (byte) 0x30
									&& bxlQueue.getAt(8) == (byte) 0x31
									&& bxlQueue.getAt(9) == (byte) 0x30 ){
								properties.setRecLineWidth(384);
								break;
							} else if (bxlQueue.getAt(7) == (byte) 0x30
									&& bxlQueue.getAt(8) == (byte) 0x31
									&& bxlQueue.getAt(9) == (byte) 0x31 ){
								properties.setRecLineWidth(96);
								break;
							}else {
								properties.setRecLineWidth(576);
								break;
							}
						}
					} else if (printerModel.contains("BK5-4")) {
						// This model has seven patterns in bytes 7 to 9; any other pattern falls
						// back to 864.
						if (bxlQueue.getAt(0) == (byte) 0x37
								&& bxlQueue.getAt(1) == (byte) 0x21
								&& bxlQueue.getAt(bxlQueue.size()-1) == (byte) 0x00) {
							if (bxlQueue.getAt(7) == (byte) 0x30
									&& bxlQueue.getAt(8) == (byte) 0x30
									&& bxlQueue.getAt(9) == (byte) 0x30 ) {
								properties.setRecLineWidth(864);
								break;
							} else if (bxlQueue.getAt(7) == (byte) 0x30
									&& bxlQueue.getAt(8) == (byte) 0x30
									&& bxlQueue.getAt(9) == (byte) 0x31 ){
								properties.setRecLineWidth(832);
								break;
							} else if (bxlQueue.getAt(7) == (byte) 0x30
									&& bxlQueue.getAt(8) == (byte) 0x31
									&& bxlQueue.getAt(9) == (byte) 0x30 ) {
								properties.setRecLineWidth(640);
								break;
							} else if (bxlQueue.getAt(7) == (byte) 0x30
									&& bxlQueue.getAt(8) == (byte) 0x31
									&& bxlQueue.getAt(9) == (byte) 0x31 ){
								properties.setRecLineWidth(576);
								break;
							} else if (bxlQueue.getAt(7) == (byte) 0x31
									&& bxlQueue.getAt(8) == (byte) 0x30
									&& bxlQueue.getAt(9) == (byte) 0x30 ) {
								properties.setRecLineWidth(432);
								break;
							} else if (bxlQueue.getAt(7) == (byte) 0x31
									&& bxlQueue.getAt(8) == (byte) 0x30
									&& bxlQueue.getAt(9) == (byte) 0x31 ) {
								properties.setRecLineWidth(384);
								break;
							} else if (bxlQueue.getAt(7) == (byte) 0x31
									&& bxlQueue.getAt(8) == (byte) 0x31
									&& bxlQueue.getAt(9) == (byte) 0x30 ){
								properties.setRecLineWidth(96);
								break;
							} else {
								properties.setRecLineWidth(864);
								break;
							}
						}
					} else if (printerModel.contains("SRP-Q300II")) {
						// This model uses bytes 2 to 4 instead, with 576 for any pattern not
						// listed.
						if (bxlQueue.getAt(0) == (byte) 0x37
								&& bxlQueue.getAt(1) == (byte) 0x21
								&& bxlQueue.getAt(bxlQueue.size()-1) == (byte) 0x00) {
							if (bxlQueue.getAt(2) == (byte) 0x30
									&& bxlQueue.getAt(3) == (byte) 0x30
									&& bxlQueue.getAt(4) == (byte) 0x31 ) {
								properties.setRecLineWidth(528);
								break;
							}else if (bxlQueue.getAt(2) == (byte) 0x30
									&& bxlQueue.getAt(3) == (byte) 0x31
									&& bxlQueue.getAt(4) == (byte) 0x30 ) {
								properties.setRecLineWidth(504);
								break;
							}else if (bxlQueue.getAt(2) == (byte) 0x30
									&& bxlQueue.getAt(3) == (byte) 0x31
									&& bxlQueue.getAt(4) == (byte) 0x31 ) {
								properties.setRecLineWidth(480);
								break;
							} else {
								properties.setRecLineWidth(576);
								break;
							}
						}
					}
				}

				endTime = System.currentTimeMillis();

				if((endTime - startTime) >= readTimeout)
					break;
			} while (true);
		}
	}

	/**
	 * Reports the flag that validateDevice set from the USB peripheral query; it stays false for
	 * models that query never ran on.
	 */
	public boolean checkUSBPeripheral(){
		POSPrinterProperties properties = (POSPrinterProperties)getProperties();
		return properties.isUSBPeripheralPrinter();
	}

	/**
	 * Asks the printer whether a license is available and, if it is, stores the key read back in
	 * the properties. Without the PDF library class, nothing is sent and only a log entry is
	 * written.
	 */
	private void checkPDFLicense()  {
		try {
			Class.forName("com.bixolon.pdflib.PdfCore");
			POSPrinterProperties properties = (POSPrinterProperties)getProperties();
			properties.setLicenseAvailable(isLicenseAvailable());
			if(properties.getLicenseAvailable()) {
				String key = getLicenseKey();
				properties.setLicenseKey(key);
			}
		} catch (ClassNotFoundException e) {
			LogService.LogE(2, TAG, "Not supported PDF(ClassNotFoundException)");
		}
	}

	/**
	 * Returns true only when the first byte of the first non-empty reply within about 3 seconds is
	 * 0x31. A failed write, no reply or an exception gives false.
	 */
	private boolean isLicenseAvailable()
	{
		try {
			EscPosEmul escPosEmul = EscPosEmul.getInstance();
			escPosEmul.BufferClear();
			escPosEmul.AddBSI_PDF((byte)0x03);
			if(0 == connectivityManager.write(escPosEmul.PopAll())){
				byte[] response = null;
				long sTime = System.currentTimeMillis();
				long eTime = 0;
				do {
					response = connectivityManager.read(500);
					if (null != response && response.length > 0) {
						return (response[0] == 0x31);
					}
					eTime = System.currentTimeMillis();
				} while ((eTime - sTime) < 3000);
			}
		}catch (Exception e){
			LogService.LogE(2, TAG, "isLicenseAvailable : " + e.toString());
		}
		return false;
	}

	/**
	 * Gathers replies until isValidResponse accepts the buffer, then returns the bytes between the
	 * leading and trailing markers: a 6-byte frame gives a 4-byte key. It returns an empty string
	 * after about 3 seconds or on an exception.
	 */
	private String getLicenseKey(){
		try {
			EscPosEmul escPosEmul = EscPosEmul.getInstance();
			escPosEmul.BufferClear();
			escPosEmul.AddBSI_PDF((byte) 0x01);
			if (0 == connectivityManager.write(escPosEmul.PopAll())) {
				byte[] response = null;
				BXLQueue bxlQueue = new BXLQueue();
				long sTime = System.currentTimeMillis();
				long eTime = 0;
				do {
					response = connectivityManager.read(500);
					if (null != response && response.length > 0) {
						bxlQueue.pushBack(response);
						if (isValidResponse(bxlQueue.getBuffer()) == true) {
							byte key[] = BXLHelper.Copy(bxlQueue.getBuffer(), bxlQueue.size(), 1, bxlQueue.size()- 2);
							return new String(key);
						}
					}
					eTime = System.currentTimeMillis();
				} while ((eTime - sTime) < 3000);
			}
		}catch (Exception e){
			LogService.LogE(2, TAG, "getLicenseKey : " + e.toString());
		}
		return "";
	}

    private boolean isValidResponse(byte[] response) {
    	// At least three bytes are needed, so an accepted frame holds one byte or more between its
    	// two markers.
    	boolean isValid = (response != null && response.length > 2);
    	
    	if(isValid) {
    		isValid = ((response[0] == 0x5F) && (response[response.length-1] == 0x00));
    	}
    	
    	return isValid;
    }
		
	/**
	 * Skips the printer queries: the model and code page are fixed strings, so this succeeds only
	 * when the product name occurs in that fixed model string. The Bluetooth device name is used
	 * unless it is null or contains "BLUETOOTH PRINTER".
	 */
	protected boolean validateDeviceForOther(){
		chkDeviceResult = true;
		printerModel = "_SRP-350III";
		codePage = "_PC437";
		
		try {
				Thread.sleep(500);
		} catch (InterruptedException e) {
			LogService.LogE(3, TAG, e.toString());
		}

        if (printerModel.indexOf(getProductName()) >= 0) {
            String deviceName = connectivityManager.getBluetoothDeviceName();
    		LogService.LogD(3, TAG, "deviceName: "+deviceName +", productName:"+getProductName());
    		createPrinter(getProductName(), codePage, (deviceName != null && deviceName.indexOf("BLUETOOTH PRINTER") < 0) ? deviceName : getProductName());
    		chkDeviceResult = true;
        } else {
            chkDeviceResult = false;
        }
		
        return chkDeviceResult;
    }
	
    /**
     * Builds the text from cached properties only. Each active condition adds one line, and the
     * heading for the level is inserted in front. An EXTERNAL check with only the cover open gives
     * the heading line followed by the cover line.
     */
    private void executeCheckHealth(int level) {
        POSPrinterProperties posPrinterProperties = (POSPrinterProperties)getProperties();
        StringBuffer buf = new StringBuffer();

        if (posPrinterProperties.isCoverOpen())
            buf.append("The printer cover is open.\n");
        if (posPrinterProperties.isRecEmpty()) {
            buf.append("The receipt is out of paper.\n");
        }
        if (posPrinterProperties.isRecNearEnd())
            buf.append("The receipt paper is low.\n");
            
		if ( level == JposConst.JPOS_CH_INTERNAL ) {
			buf.insert(0, "Internal HCheck: Complete\n");
		} else if ( level == JposConst.JPOS_CH_EXTERNAL ) {
			buf.insert(0, "External HCheck: Complete\n");
		}
		
		getProperties().setCheckHealthText(buf.toString());
    }
	
	/**
	 * Chooses blocking and output IDs from the current mode. Synchronous output outside page mode
	 * and outside a transaction blocks until countDown(). Async output outside a transaction gets
	 * a new output ID. Inside a transaction neither happens.
	 */
	protected void inputData(byte[] command) throws JposException {
		if (command == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
		}
        POSPrinterProperties properties = (POSPrinterProperties)getProperties();
        boolean countDown = ( !properties.isAsyncMode() && !getPrinter().isPageMode() && (getTransactionControl() != POSPrinterConst.PTR_TP_TRANSACTION) );
        boolean increaseOutputID = ( properties.isAsyncMode() && (getTransactionControl() != POSPrinterConst.PTR_TP_TRANSACTION) );

        inputData(command, increaseOutputID, countDown);
	}

    /**
     * Queues one print job. The output ID stays -1 unless an increase is requested and
     * TransactionControl is normal. When countDown is true, the caller blocks until countDown()
     * releases its latch; an interrupt ends the wait with a JposException.
     */
    protected void inputData(byte[] command, boolean increaseOutputID, boolean countDown) throws JposException {
        if (command == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
        }

        try {
            int outputID = -1;
            if(increaseOutputID == true && transactionControl == POSPrinterConst.PTR_TP_NORMAL)
                outputID = increaseAndGetOutputID();

            // The job is queued before the wait starts, so the consumer can call countDown()
            // before the latch is in latchQueue; take() then blocks until the latch arrives, so
            // the release is not lost.
            inputQueue.put(new PrintJob(
                    outputID,
                    command,
                    countDown,
                    getPrinter().isPageMode()
            ));

            if( countDown == true )
                await();

        } catch (InterruptedException e) {
            LogService.LogE(3, TAG, e.toString());
            // Restores the interrupt flag before turning the interrupt into a JposException.
            Thread.currentThread().interrupt();
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
    }

    /**
     * Each blocking caller puts its own latch in latchQueue and waits on it. countDown() takes
     * latches in FIFO order, so jobs that wait are released in the order they were queued. An
     * interrupted caller's latch stays queued for its job's own countDown().
     */
    private void await() throws InterruptedException {
		try {
			CountDownLatch countDownLatch = new CountDownLatch(1);
			latchQueue.put(countDownLatch);
			countDownLatch.await();
		} catch (InterruptedException e) {
			LogService.LogE(3, TAG, e.toString());
			throw e;
		}
	}

	/**
	 * Blocks in take() until a waiting caller has queued its latch, so each call releases exactly
	 * one caller. An interrupt while waiting is logged and releases no one.
	 */
	public void countDown(){
		try {
			CountDownLatch countDownLatch = latchQueue.take();
			if (null != countDownLatch) {
				countDownLatch.countDown();
			}
		} catch (InterruptedException e) {
			LogService.LogE(3, TAG, e.toString());
		}
	}

	public void setDirectIOCommand(int command) {
		directIOCommand = command;
	}

	public int getDirectIOCommand() {
		return directIOCommand;
	}

	/**
	 * Scans the gathered bytes for a frame that starts at a 0x5F byte and ends at the next 0x00.
	 * It returns the text before the 0x00, marker included, when that text starts with one of the
	 * prefixes. A frame that does not match is dropped and the scan goes on, and null means no
	 * complete frame yet, so validateDevice keeps reading.
	 */
	private String getModelName(BXLQueue bxlQueue) {
		// The last entry is "_" alone, so any frame whose text starts with that character is
		// accepted; the longer prefixes never decide the result on their own.
		String[] modelPrefix = new String[]{"_SRP", "_SPP", "_BK", "_SMB", "_SLP", "_XM7", "_" };

		int len = bxlQueue.size();
		if(len <= 0)
			return null;

		boolean sentinel = false;
		BXLQueue temp = new BXLQueue();
		for (int i = 0; i < len; i++) {
			if (sentinel) {
				temp.pushBack(bxlQueue.getAt(i));
				if (bxlQueue.getAt(i) == (byte) 0x00) {
					String name = new String(BXLHelper.Copy(temp.getBuffer(), temp.size() - 1));

					for (int j = 0; j < modelPrefix.length; j++) {
						if (name.startsWith(modelPrefix[j])) {
							return name;
						}
					}

					temp.clearQueue();
					sentinel = false;
				}
			} else {
				// A new frame can start only at a 0x5F byte; bytes outside a frame are skipped.
				sentinel = (bxlQueue.getAt(i) == (byte) 0x5F);
				if (sentinel) {
					temp.pushBack(bxlQueue.getAt(i));
				}
			}
		}

		return null;
	}

	/**
	 * Created in claim with the slot from getParserIndex and deleted in release.
	 */
	private BXLParser bxlParser;
	/**
	 * Static, so it is shared by every instance in the process; true marks a slot as taken.
	 */
	public static boolean isParser[] = new boolean[255];
	/**
	 * Stays -1 while this instance holds no parser slot.
	 */
	public int parserIndex = -1;

	/**
	 * Takes the lowest free slot under the class lock, so two claims at the same time cannot get
	 * the same index. Returns -1 when all 255 are taken.
	 */
	private int getParserIndex(){
		synchronized (POSPrinterBaseService.class) {
			for(int i=0; i<255; i++){
				if(isParser[i] == false){
					isParser[i] = true;
					parserIndex = i;
					return parserIndex;
				}
			}
		}
		
		return -1;
	}

	/**
	 * Only event value 1001 changes the state, to OFF_OFFLINE, passing along the event's thread
	 * exception; other values are only logged. Exceptions are printed and never reach the caller.
	 */
	@Override
	public void powerStateOccurred(PowerStateEvent e) {
		try {
			synchronized(this) {
				LogService.LogD(1, TAG, "PowerState : " + e.getPowerState());

				if(e.getPowerState() == 1001) {
					setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, e.getThreadException());
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Runs under this instance's lock, so events are handled one at a time. Null payloads and
	 * other data types are ignored. If readerRunnable is already null after release, the call
	 * throws inside the try and the error is only logged.
	 */
	@Override
	public void portReadOccurred(PortReadEvent event) {
		try {
			synchronized(this) {
				int dataType = event.getDataType();
				byte[] buff = (byte[]) event.getObject();

				// 0: status data, 1: received data
				if (dataType == 0) {
					if (buff != null) {
						readerRunnable.setStatusUpdate(buff);
					}

				} else if (dataType == 1) {
					if (buff != null) {
						readerRunnable.dispatch(buff);
					}
				}
			}
		}catch (Exception e) {
			LogService.LogE(3, TAG, "portReadOccurred : " + e.toString());
		}
	}
}
