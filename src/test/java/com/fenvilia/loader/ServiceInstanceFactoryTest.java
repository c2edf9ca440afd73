/*
 * Checks that ServiceInstanceFactory.createInstance fails with JPOS_E_NOSERVICE for each
 * serviceClass in the loop, both one that names no usable service and java.lang.String, a class
 * that loads but is not a service.
 */
package com.fenvilia.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.simple.SimpleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceInstanceFactoryTest {

    @Test
    public void aMissingOrUnusableServiceClassIsNoService() {
        for (String serviceClass : new String[]{"com.fenvilia.services.cashdrawer.CashDrawerService", "java.lang.String"}) {
            // A fresh entry for each class keeps the serviceClass of one case out of the next.
            SimpleEntry entry = new SimpleEntry("device", null);
            entry.addProperty("serviceClass", serviceClass);
            JposException e = assertThrows(JposException.class,
                    () -> new ServiceInstanceFactory().createInstance("device", entry));
            assertEquals(JposConst.JPOS_E_NOSERVICE, e.getErrorCode());
        }
    }
}
