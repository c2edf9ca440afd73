/*
 * Stand-in for the vendor's common library link to a device
 * (com.bixolon.commonlib.connectivity), which cannot be had: a TCP link that the bus classes share.
 * Until a PortReadListener is added, read() returns what arrived; after that every arrival goes to
 * the listeners, split by the parser into status frames (type 0) and other data (type 1). When the
 * link breaks, the PowerStateListeners get state 1001.
 */
package com.bixolon.commonlib.connectivity;

import android.content.Context;

import com.bixolon.commonlib.listener.PortReadEvent;
import com.bixolon.commonlib.listener.PortReadListener;
import com.bixolon.commonlib.listener.PowerStateEvent;
import com.bixolon.commonlib.listener.PowerStateListener;
import com.bixolon.commonlib.log.LogService;
import com.bixolon.commonlib.parser.BXLParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class ConnectivityManager {
    private static final String TAG = ConnectivityManager.class.getSimpleName();

    /** The power state a broken link reports. */
    public static final int POWER_STATE_LINK_BROKEN = 1001;

    protected final Context context;
    private final int connectionType;

    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
    private final List<PortReadListener> portReadListeners = new CopyOnWriteArrayList<PortReadListener>();
    private final List<PowerStateListener> powerStateListeners = new CopyOnWriteArrayList<PowerStateListener>();

    private Socket socket;
    private OutputStream output;
    private volatile BXLParser parser;
    private volatile boolean disconnecting;

    private int maxPacketSize = 4096;
    private int delayTime;
    private int maxPacketPerLine;
    private int delayLine;

    /** @param connectionType the bus, numbered as BXLConfigLoader's DEVICE_BUS_ constants */
    protected ConnectivityManager(Context context, int connectionType) {
        this.context = context;
        this.connectionType = connectionType;
    }

    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Opens the link to address:port within timeout milliseconds and starts reading from it. An
     * address given as "host:port", the form the radio and USB stand-ins take, brings its own port.
     * secure asks for an encrypted link where the bus has one.
     *
     * @return 0 on success, -1 when the link cannot be opened
     */
    public int connect(String address, int port, int timeout, boolean secure) {
        LogService.LogI(2, TAG, "connect(" + address + ", " + port + ", " + timeout + ", " + secure + ")");
        try {
            int colon = address.lastIndexOf(':');
            if (colon >= 0) {
                port = Integer.parseInt(address.substring(colon + 1));
                address = address.substring(0, colon);
            }
            Socket newSocket = new Socket();
            newSocket.connect(new InetSocketAddress(address, port), Math.max(timeout, 0));
            configure(newSocket);
            synchronized (this) {
                socket = newSocket;
                output = newSocket.getOutputStream();
                disconnecting = false;
            }
            Thread readThread = new Thread(() -> readLoop(newSocket), TAG + "-read");
            readThread.setDaemon(true);
            readThread.start();
            return 0;
        } catch (IOException | RuntimeException e) {
            LogService.LogE(2, TAG, "connect : " + e);
            return -1;
        }
    }

    /** Sets the socket options of the bus. */
    protected void configure(Socket newSocket) throws IOException {
        newSocket.setTcpNoDelay(true);
    }

    public void disconnect() {
        Socket closing;
        synchronized (this) {
            disconnecting = true;
            closing = socket;
            socket = null;
            output = null;
        }
        if (closing != null) {
            try {
                closing.close();
            } catch (IOException e) {
                LogService.LogE(2, TAG, "disconnect : " + e);
            }
        }
        received.clear();
    }

    /**
     * Writes data in packets of at most the maximum packet size, waiting the delay time between
     * packets and the line delay after each maxPacketPerLine packets.
     *
     * @return 0 on success, -1 for null data or a link that is closed or broken
     */
    public synchronized int write(byte[] data) {
        if (data == null || output == null) {
            return -1;
        }
        try {
            int packets = 0;
            for (int offset = 0; offset < data.length; offset += maxPacketSize) {
                if (offset > 0) {
                    pause(delayTime);
                }
                output.write(data, offset, Math.min(maxPacketSize, data.length - offset));
                if (maxPacketPerLine > 0 && ++packets % maxPacketPerLine == 0) {
                    pause(delayLine);
                }
            }
            output.flush();
            return 0;
        } catch (IOException e) {
            LogService.LogE(2, TAG, "write : " + e);
            return -1;
        }
    }

    /** The next bytes received within timeout milliseconds, or null. */
    public byte[] read(int timeout) {
        try {
            return received.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Drops what has been received and not read. */
    public void bufferClear() {
        received.clear();
    }

    /** The name the remote device gives over the radio; null where the bus has none. */
    public String getBluetoothDeviceName() {
        return null;
    }

    public void setBxlParserEnable(BXLParser parser) {
        this.parser = parser;
    }

    public void addPortReadListener(PortReadListener listener) {
        portReadListeners.add(listener);
    }

    public void addPowerStateListener(PowerStateListener listener) {
        powerStateListeners.add(listener);
    }

    public synchronized void setMaxPacketSize(int maxPacketSize) {
        this.maxPacketSize = Math.max(1, maxPacketSize);
    }

    public synchronized void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public synchronized void setMaxPacketPerLine(int maxPacketPerLine) {
        this.maxPacketPerLine = maxPacketPerLine;
    }

    public synchronized void setDelayLine(int delayLine) {
        this.delayLine = delayLine;
    }

    private static void pause(int milliseconds) throws IOException {
        if (milliseconds <= 0) {
            return;
        }
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while pacing a write", e);
        }
    }

    private void readLoop(Socket source) {
        byte[] chunk = new byte[4096];
        try {
            InputStream input = source.getInputStream();
            int count;
            while ((count = input.read(chunk)) > 0) {
                deliver(Arrays.copyOf(chunk, count));
            }
        } catch (IOException e) {
            LogService.LogD(2, TAG, "read : " + e);
        }
        if (!disconnecting) {
            LogService.LogE(2, TAG, "The link broke");
            for (PowerStateListener listener : powerStateListeners) {
                listener.powerStateOccurred(new PowerStateEvent(this, POWER_STATE_LINK_BROKEN, true));
            }
        }
    }

    private void deliver(byte[] data) {
        if (portReadListeners.isEmpty()) {
            received.add(data);
            return;
        }
        List<byte[]> statusFrames = new ArrayList<byte[]>();
        BXLParser current = parser;
        byte[] rest = (current == null) ? data : current.parse(data, statusFrames);
        for (byte[] frame : statusFrames) {
            fire(0, frame);
        }
        if (rest.length > 0) {
            fire(1, rest);
        }
    }

    private void fire(int dataType, byte[] data) {
        for (PortReadListener listener : portReadListeners) {
            listener.portReadOccurred(new PortReadEvent(this, dataType, data));
        }
    }
}
