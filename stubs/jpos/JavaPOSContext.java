/*
 * Stand-in for the vendor's Android addition to JavaPOS, jpos.JavaPOSContext, which cannot be had:
 * the process-wide holder of the application Context that the services open their links with.
 */
package jpos;

import android.content.Context;

public final class JavaPOSContext {
    private static final JavaPOSContext instance = new JavaPOSContext();

    private Context context;

    private JavaPOSContext() {
    }

    public static JavaPOSContext getInstance() {
        return instance;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized Context getContext() {
        return context;
    }
}
