/*
 * Stand-in for the vendor's common library event of link state
 * (com.bixolon.commonlib.listener.PowerStateEvent), which cannot be had. State 1001 is a link that
 * broke; threadException tells that the link's reading thread ended on an error.
 */
package com.bixolon.commonlib.listener;

import java.util.EventObject;

public class PowerStateEvent extends EventObject {
    private final int powerState;
    private final boolean threadException;

    public PowerStateEvent(Object source, int powerState, boolean threadException) {
        super(source);
        this.powerState = powerState;
        this.threadException = threadException;
    }

    public int getPowerState() {
        return powerState;
    }

    public boolean getThreadException() {
        return threadException;
    }
}
