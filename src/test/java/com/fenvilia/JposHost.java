package com.fenvilia;

import android.content.Context;

import com.fenvilia.config.editor.BXLConfigLoader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import jpos.BaseControl;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

/**
 * Plays the JavaPOS host for the tests: points the JCL at the app's jpos.xml, gets services by
 * logical name and collects the events they fire.
 */
public class JposHost implements EventCallbacks {
    private final LinkedBlockingQueue<JposEvent> events = new LinkedBlockingQueue<JposEvent>();
    private final List<JposServiceConnection> connections = new ArrayList<JposServiceConnection>();
    private final BaseControl source = (BaseControl) Proxy.newProxyInstance(
            BaseControl.class.getClassLoader(), new Class<?>[]{BaseControl.class}, (proxy, method, args) -> null);

    /** A loader for the app's configuration, which the JCL reads too. */
    public static BXLConfigLoader configure(Context context) {
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.JavaxRegPopulator");
        System.setProperty("jpos.config.populatorFile", new File(context.getFilesDir(), "jpos.xml").getAbsolutePath());
        return new BXLConfigLoader(context);
    }

    /**
     * The service the saved entry names, as the JCL makes it. The host keeps the connection, as a
     * control does: a connection that is let go deletes its service when it is finalized.
     */
    @SuppressWarnings("unchecked")
    public <T> T connect(String logicalName) throws Exception {
        JposServiceLoader.getManager().reloadEntryRegistry();
        JposServiceConnection connection = JposServiceLoader.findService(logicalName);
        connection.connect();
        connections.add(connection);
        return (T) connection.getService();
    }

    /** Disconnects every connection, which deletes (closes) its service. */
    public void disconnect() throws Exception {
        for (JposServiceConnection connection : connections) {
            connection.disconnect();
        }
        connections.clear();
    }

    /** The next event of the type that passes the test within five seconds, or null; others are dropped. */
    public <E extends JposEvent> E await(Class<E> type, Predicate<E> test) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (long left = 5000; left > 0; left = end - System.currentTimeMillis()) {
            JposEvent event = events.poll(left, TimeUnit.MILLISECONDS);
            if (type.isInstance(event) && test.test(type.cast(event))) {
                return type.cast(event);
            }
        }
        return null;
    }

    public StatusUpdateEvent awaitStatus(int status) throws InterruptedException {
        return await(StatusUpdateEvent.class, event -> event.getStatus() == status);
    }

    @Override
    public void fireDataEvent(DataEvent event) {
        events.add(event);
    }

    @Override
    public void fireDirectIOEvent(DirectIOEvent event) {
        events.add(event);
    }

    @Override
    public void fireErrorEvent(ErrorEvent event) {
        events.add(event);
    }

    @Override
    public void fireOutputCompleteEvent(OutputCompleteEvent event) {
        events.add(event);
    }

    @Override
    public void fireStatusUpdateEvent(StatusUpdateEvent event) {
        events.add(event);
    }

    @Override
    public BaseControl getEventSource() {
        return source;
    }
}
