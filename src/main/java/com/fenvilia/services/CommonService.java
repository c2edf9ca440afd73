package com.fenvilia.services;

import com.bixolon.commonlib.connectivity.ConnectivityManager;
import com.bixolon.commonlib.log.LogService;
import com.fenvilia.BXLConst;
import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.printer.POSPrinter;
import com.fenvilia.printer.Printer;
import com.fenvilia.services.posprinter.POSPrinterBaseService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DirectIOEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * What every service shares: the entry it was made for, the link to its device, the common
 * properties and the threads that write jobs and deliver events.
 */
public abstract class CommonService implements BaseService, JposServiceInstance {
    private static final String TAG = CommonService.class.getSimpleName();

    /** The link to the device: set by claim, cleared by release. */
    protected ConnectivityManager connectivityManager;
    /** The timeout claim was given, in milliseconds. */
    protected int timeout;
    /** Hands device replies and status to the application; made by executorThread. */
    protected ReaderRunnable readerRunnable;
    /** Jobs waiting for the writer thread, in order. */
    protected final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();
    /** The properties of the device category; each service sets its own. */
    protected CommonProperties properties = new CommonProperties();

    private JposEntry jposEntry;
    private EventCallbacks eventCallbacks;
    private String deviceBus;
    private String address;
    private Printer printer;
    private ExecutorService threadPool;
    private ExecutorService eventThread;
    /** Events held while FreezeEvents is true. */
    private final List<Runnable> frozenEvents = new ArrayList<Runnable>();

    /**
     * Checks that the device on the link is the one the entry names.
     *
     * @return true when it is
     */
    protected abstract boolean validateDevice();

    /** Hands the service the configuration entry it was made for. */
    public void setJposEntry(JposEntry jposEntry) {
        this.jposEntry = jposEntry;
    }

    public JposEntry getJposEntry() {
        return jposEntry;
    }

    public String getDeviceBus() {
        return deviceBus;
    }

    public void setDeviceBus(String deviceBus) {
        this.deviceBus = deviceBus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The productName of the entry. */
    public String getProductName() {
        return (String) jposEntry.getPropertyValue("productName");
    }

    public CommonProperties getProperties() {
        return properties;
    }

    /** The printer model that claim found; null before. */
    public Printer getPrinter() {
        return printer;
    }

    /**
     * Makes the printer model for a product: a MobilePrinter for the SPP- models, a POSPrinter for
     * the others.
     *
     * @param productName the product name of the entry
     * @param codePage the code page the printer reported, with or without its leading '_'
     * @param deviceName the name the printer goes by
     * @return false when BXLConst names no such code page
     */
    protected boolean createPrinter(String productName, String codePage, String deviceName) {
        String codePageName = codePage.startsWith("_") ? codePage.substring(1) : codePage;
        if (!isCodePage(codePageName)) {
            LogService.LogE(2, TAG, "Unknown code page - " + codePage);
            return false;
        }
        if (productName.startsWith("SPP-")) {
            printer = new MobilePrinter(productName, codePageName, deviceName);
        } else {
            printer = new POSPrinter(productName, codePageName, deviceName);
        }
        return true;
    }

    private static boolean isCodePage(String name) {
        for (Field field : BXLConst.class.getFields()) {
            try {
                if (field.getName().startsWith("CODE_PAGE_") && name.equals(field.get(null))) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                LogService.LogE(2, TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * Starts the writer, which writes the jobs of inputQueue in order, reports their output IDs and
     * releases waiting callers, and the reader, which hands the replies put on responseQueue to the
     * application.
     */
    protected void executorThread(POSPrinterBaseService service, LinkedBlockingQueue<byte[]> responseQueue) {
        readerRunnable = new ReaderRunnable(service, responseQueue);
        threadPool = Executors.newFixedThreadPool(2);
        threadPool.execute(() -> {
            try {
                while (true) {
                    PrintJob job = inputQueue.take();
                    ConnectivityManager link = connectivityManager;
                    if (link != null && link.write(job.getCommand()) == 0) {
                        if (job.getOutputID() >= 0) {
                            fireOutputComplete(job.getOutputID());
                        }
                    } else {
                        LogService.LogE(2, TAG, "The job could not be written");
                    }
                    if (job.isCountDown()) {
                        service.countDown();
                    }
                }
            } catch (InterruptedException e) {
                LogService.LogD(2, TAG, "writer stopped");
            }
        });
        threadPool.execute(readerRunnable);
    }

    /** Stops the writer and the reader; events already fired are still delivered. */
    protected void shutdownThreadPool() {
        if (threadPool != null) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        inputQueue.clear();
        synchronized (frozenEvents) {
            if (eventThread != null) {
                eventThread.shutdown();
                eventThread = null;
            }
        }
    }

    /**
     * Records the power state and reports a change to the application.
     *
     * @param threadException true when the link broke on an error
     */
    public void setPowerState(int powerState, boolean threadException) {
        if (threadException) {
            LogService.LogE(2, TAG, "The link to the device broke");
        }
        if (properties.getPowerState() == powerState) {
            return;
        }
        properties.setPowerState(powerState);
        fireStatusUpdate(powerState == JposConst.JPOS_PS_ONLINE
                ? JposConst.JPOS_SUE_POWER_ONLINE : JposConst.JPOS_SUE_POWER_OFF_OFFLINE);
    }

    protected void fireStatusUpdate(int status) {
        post(callbacks -> callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(callbacks.getEventSource(), status)));
    }

    protected void fireDirectIO(int eventNumber, byte[] data) {
        post(callbacks -> callbacks.fireDirectIOEvent(
                new DirectIOEvent(callbacks.getEventSource(), eventNumber, data.length, data)));
    }

    protected void fireOutputComplete(int outputID) {
        post(callbacks -> callbacks.fireOutputCompleteEvent(new OutputCompleteEvent(callbacks.getEventSource(), outputID)));
    }

    private interface Delivery {
        void deliver(EventCallbacks callbacks);
    }

    /**
     * Delivers events on a thread of the service's own, in order, so that no caller's lock is held
     * while the application handles them; while events are frozen they are held.
     */
    private void post(Delivery delivery) {
        EventCallbacks callbacks = eventCallbacks;
        if (callbacks == null) {
            return;
        }
        Runnable task = () -> delivery.deliver(callbacks);
        synchronized (frozenEvents) {
            if (properties.getFreezeEvents()) {
                frozenEvents.add(task);
            } else {
                execute(task);
            }
        }
    }

    /** Runs task on the event thread; the caller holds the lock of frozenEvents. */
    private void execute(Runnable task) {
        if (eventThread == null) {
            eventThread = Executors.newSingleThreadExecutor();
        }
        eventThread.execute(task);
    }

    @Override
    public void open(String logicalName, EventCallbacks callbacks) throws JposException {
        LogService.LogI(2, TAG, "open(" + logicalName + ")");
        eventCallbacks = callbacks;
        properties.setState(JposConst.JPOS_S_IDLE);
    }

    @Override
    public void close() throws JposException {
        LogService.LogI(2, TAG, "close()");
        if (getClaimed()) {
            release();
        }
        properties.setState(JposConst.JPOS_S_CLOSED);
        eventCallbacks = null;
    }

    @Override
    public void deleteInstance() throws JposException {
        if (properties.getState() != JposConst.JPOS_S_CLOSED) {
            close();
        }
    }

    @Override
    public boolean getClaimed() throws JposException {
        return properties.getClaimed();
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        return properties.getDeviceEnabled();
    }

    @Override
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        if (deviceEnabled && !getClaimed()) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS);
        }
        properties.setDeviceEnabled(deviceEnabled);
    }

    @Override
    public boolean getFreezeEvents() throws JposException {
        return properties.getFreezeEvents();
    }

    @Override
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        synchronized (frozenEvents) {
            properties.setFreezeEvents(freezeEvents);
            if (!freezeEvents) {
                frozenEvents.forEach(this::execute);
                frozenEvents.clear();
            }
        }
    }

    @Override
    public String getCheckHealthText() throws JposException {
        return properties.getCheckHealthText();
    }

    @Override
    public int getState() throws JposException {
        return properties.getState();
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        return BXLConst.DEVICE_SERVICE_VERSION;
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        return String.format(BXLConst.DEVICE_SERVICE_DESCRIPTION, getProductName());
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        return String.format(BXLConst.PHYSICAL_DEVICE_DESCRYPTION, getProductName(), BXLConst.SDK_VERSION);
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        return String.format(BXLConst.PHYSICAL_DEVICE_NAME, getProductName(), jposEntry.getPropertyValue("deviceBus"));
    }

    @Override
    public void checkHealth(int level) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
    }

    @Override
    public void directIO(int command, int[] data, Object object) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
    }
}
