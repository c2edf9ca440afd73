/*
 * Connects a smart card reader service to its device and collects what the device sends. claim
 * reads the bus, address and secure flag from the entry, picks a Bluetooth, Bluetooth LE, USB or
 * network link by bus, and connects. It then checks the device, empties the reply queue and
 * registers this object as the link's read listener. After that, portReadOccurred queues each
 * chunk, and subclasses take the chunks through getResponseQueue. release disconnects, empties the
 * queue, disables the device and drops the claim.
 */
package com.fenvilia.services.localsmartcardrw;

import android.content.Context;

import com.bixolon.commonlib.common.BXLHelper;
import com.bixolon.commonlib.connectivity.BluetoothLEService;
import com.bixolon.commonlib.connectivity.BluetoothService;
import com.bixolon.commonlib.connectivity.ConnectivityManager;
import com.bixolon.commonlib.connectivity.NetworkService;
import com.bixolon.commonlib.connectivity.USBService;
import com.bixolon.commonlib.listener.PortReadEvent;
import com.bixolon.commonlib.listener.PortReadListener;
import com.bixolon.commonlib.log.LogService;
import com.fenvilia.BXLConst;
import com.fenvilia.services.CommonService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jpos.JavaPOSContext;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;

/**
 * The card reader's link: claim connects on the entry's bus and address and puts everything the
 * reader sends on the response queue; release disconnects and clears it.
 */
public abstract class LocalSmartCardRWBaseService extends CommonService implements PortReadListener {
    private static final String TAG = LocalSmartCardRWBaseService.class.getSimpleName();

    /**
     * Filled on the link's read callback and drained by subclasses; it has no size bound, so
     * chunks stay until they are taken or cleared.
     */
    private final LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();

    protected LocalSmartCardRWBaseService() {
        // Replaces the base properties at construction, so getProperties can always be cast to
        // LocalSmartCardRWProperties.
        properties = new LocalSmartCardRWProperties();
    }

    protected BlockingQueue<byte[]> getResponseQueue() {
        return responseQueue;
    }

    @Override
    public void claim(int timeout) throws JposException {
        if (getClaimed()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device is already claimed");
        }
        LogService.LogI(3, TAG, "++ claim(" + timeout + ")");
        this.timeout = timeout;

        JposEntry jposEntry = getJposEntry();
        setDeviceBus((String) jposEntry.getPropertyValue("deviceBus"));
        setAddress((String) jposEntry.getPropertyValue(BXLConst.ADDRESS_PROP_NAME));
        // parseBoolean gives false for a missing property or any text other than "true" in any
        // letter case.
        boolean secure = Boolean.parseBoolean((String) jposEntry.getPropertyValue(BXLConst.SECURE_PROP_NAME));

        String address = getAddress();
        int port = BXLConst.DEFAULT_PORT;
        Context context = JavaPOSContext.getInstance().getContext();
        ConnectivityManager link;
        // String.valueOf turns a missing bus into "null", which reaches the default case instead
        // of throwing NullPointerException in the switch.
        switch (String.valueOf(getDeviceBus())) {
            case BXLConst.DEVICE_BUS_BLUETOOTH:
                link = new BluetoothService(context);
                break;
            case BXLConst.DEVICE_BUS_BLUETOOTH_LE:
                link = new BluetoothLEService(context);
                break;
            case BXLConst.DEVICE_BUS_USB:
                link = new USBService(context);
                break;
            case BXLConst.DEVICE_BUS_ETHERNET:
            case BXLConst.DEVICE_BUS_WIFI:
                // "host:port" gives its own port; the default port otherwise.
                String[] splitAddress = address.split(BXLConst.PORT_DELIMITER);
                if (splitAddress.length > 1) {
                    address = splitAddress[0];
                    try {
                        // A port that does not parse as a number falls back to the default, so
                        // claim still goes ahead.
                        port = BXLHelper.ToInt(splitAddress[1]);
                    } catch (NumberFormatException e) {
                        port = BXLConst.DEFAULT_PORT;
                    }
                }
                link = new NetworkService(context, true);
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
        }

        // The claim timeout is passed to connect; any other result fails the claim and keeps no
        // link.
        if (link.connect(address, port, timeout, secure) != JposConst.JPOS_SUCCESS) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CANNOT_BE_CLAIMED);
        }
        // Set before validateDevice, because the check reads connectivityManager.
        connectivityManager = link;
        if (!validateDevice()) {
            // A failed check disconnects and clears the field, so a later claim starts without a
            // link.
            link.disconnect();
            connectivityManager = null;
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_CANNOT_BE_CLAIMED);
        }
        // Clearing the queue before adding the listener drops chunks left from an earlier claim.
        // Claimed is set last, so a claim that throws leaves the service unclaimed.
        responseQueue.clear();
        link.addPortReadListener(this);
        getProperties().setClaimed(true);
    }

    /** The reader has no model query: the open link is the check. */
    @Override
    protected boolean validateDevice() {
        return connectivityManager != null;
    }

    @Override
    public void portReadOccurred(PortReadEvent event) {
        byte[] data = (byte[]) event.getObject();
        // A read event with a null payload is skipped; each chunk is queued as delivered, with no
        // framing.
        if (data != null) {
            responseQueue.add(data);
        }
    }

    @Override
    public void release() throws JposException {
        LogService.LogI(3, TAG, "release()");
        if (!getClaimed()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS);
        }
        connectivityManager.disconnect();
        connectivityManager = null;
        responseQueue.clear();
        // Claimed is cleared last, so getClaimed stays true until the link is gone and the device
        // is disabled.
        if (getDeviceEnabled()) {
            setDeviceEnabled(false);
        }
        getProperties().setClaimed(false);
    }
}
