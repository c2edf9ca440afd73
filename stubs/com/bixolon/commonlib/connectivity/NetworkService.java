/*
 * Stand-in for the vendor's common library network link
 * (com.bixolon.commonlib.connectivity.NetworkService), which cannot be had: a real TCP client.
 */
package com.bixolon.commonlib.connectivity;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

public class NetworkService extends ConnectivityManager {
    private final boolean keepAlive;

    /**
     * @param keepAlive whether the socket sends keep-alive probes, so that a printer that went
     *                  away is noticed on an idle link
     */
    public NetworkService(Context context, boolean keepAlive) {
        super(context, 1);
        this.keepAlive = keepAlive;
    }

    @Override
    protected void configure(Socket newSocket) throws IOException {
        super.configure(newSocket);
        newSocket.setKeepAlive(keepAlive);
    }
}
