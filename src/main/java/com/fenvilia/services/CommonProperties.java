/*
 * Holds the UnifiedPOS common properties a service reports: state, claimed, enabled, frozen
 * events, health text and power state. Every accessor is synchronized on the instance, so a value
 * written on one thread is seen by reads on another. The lock covers one read or one write only,
 * so a caller that reads and then writes must order those steps itself.
 */
package com.fenvilia.services;

import jpos.JposConst;

/**
 * The state every service keeps: the common properties of UnifiedPOS.
 */
public class CommonProperties {

    /**
     * Starts closed; CommonService.open sets it to idle and close sets it back to closed.
     */
    private int state = JposConst.JPOS_S_CLOSED;
    private boolean claimed;
    private boolean deviceEnabled;
    private boolean freezeEvents;
    /**
     * Starts as an empty string, so the getter returns null only if null is set.
     */
    private String checkHealthText = "";
    /**
     * Unknown until the service first records a power state; CommonService.setPowerState fires a
     * status event only when the value changes.
     */
    private int powerState = JposConst.JPOS_PS_UNKNOWN;

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized boolean getClaimed() {
        return claimed;
    }

    public synchronized void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public synchronized boolean getDeviceEnabled() {
        return deviceEnabled;
    }

    public synchronized void setDeviceEnabled(boolean deviceEnabled) {
        this.deviceEnabled = deviceEnabled;
    }

    public synchronized boolean getFreezeEvents() {
        return freezeEvents;
    }

    public synchronized void setFreezeEvents(boolean freezeEvents) {
        this.freezeEvents = freezeEvents;
    }

    public synchronized String getCheckHealthText() {
        return checkHealthText;
    }

    public synchronized void setCheckHealthText(String checkHealthText) {
        this.checkHealthText = checkHealthText;
    }

    public synchronized int getPowerState() {
        return powerState;
    }

    public synchronized void setPowerState(int powerState) {
        this.powerState = powerState;
    }
}
