/*
 * Stand-in for the vendor's common library listener of link state
 * (com.bixolon.commonlib.listener.PowerStateListener), which cannot be had.
 */
package com.bixolon.commonlib.listener;

public interface PowerStateListener {
    void powerStateOccurred(PowerStateEvent event);
}
