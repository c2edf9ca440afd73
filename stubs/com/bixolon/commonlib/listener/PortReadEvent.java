/*
 * Stand-in for the vendor's common library event of data from the device
 * (com.bixolon.commonlib.listener.PortReadEvent), which cannot be had. Data type 0 is an
 * automatic status frame, 1 any other data; the object is the bytes.
 */
package com.bixolon.commonlib.listener;

import java.util.EventObject;

public class PortReadEvent extends EventObject {
    private final int dataType;
    private final transient Object object;

    public PortReadEvent(Object source, int dataType, Object object) {
        super(source);
        this.dataType = dataType;
        this.object = object;
    }

    public int getDataType() {
        return dataType;
    }

    public Object getObject() {
        return object;
    }
}
