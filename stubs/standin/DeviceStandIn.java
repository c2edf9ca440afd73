/*
 * Device stand-in: the printer and card reader are devices, which cannot be had here. This is the
 * part the stand-ins share: a TCP listener on 127.0.0.1, on a free port, that serves one link at a
 * time and can send to it or drop it.
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class DeviceStandIn implements Closeable {
    /** How long send waits for a connected service's link, in milliseconds. */
    private static final long LINK_WAIT = 2000;

    private final ServerSocket server;
    private Socket link;

    protected DeviceStandIn() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(this::acceptLoop, getClass().getSimpleName());
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Reads what the service sends on one link until it closes. */
    protected abstract void serve(InputStream input) throws IOException;

    public int getPort() {
        return server.getLocalPort();
    }

    /** The address an entry names this stand-in by: "127.0.0.1:port". */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    /**
     * Sends data on the open link; false when there is none. A service that has just connected may
     * not have been accepted yet, so this waits up to LINK_WAIT for its link.
     */
    protected synchronized boolean send(byte[] data) {
        long end = System.currentTimeMillis() + LINK_WAIT;
        try {
            for (long left = LINK_WAIT; link == null && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (link == null) {
            return false;
        }
        try {
            OutputStream output = link.getOutputStream();
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes the open link, as a device that goes away does. */
    public synchronized void dropLink() throws IOException {
        if (link != null) {
            link.close();
            link = null;
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        dropLink();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket accepted = server.accept()) {
                synchronized (this) {
                    link = accepted;
                    notifyAll();
                }
                serve(accepted.getInputStream());
            } catch (IOException e) {
                // The link or the listener closed; the next link is served.
            }
            synchronized (this) {
                link = null;
            }
        }
    }
}
