/*
 * Stand-in for the vendor's common library listener of data from the device
 * (com.bixolon.commonlib.listener.PortReadListener), which cannot be had.
 */
package com.bixolon.commonlib.listener;

public interface PortReadListener {
    void portReadOccurred(PortReadEvent event);
}
