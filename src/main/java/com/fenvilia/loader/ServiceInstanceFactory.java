/*
 * Builds the service object for a configuration entry. createInstance reads the entry's
 * serviceClass property, creates that class through its no-argument constructor, casts it to
 * CommonService and hands it the entry before returning it to the JavaPOS loader.
 */
package com.fenvilia.loader;

import com.bixolon.commonlib.log.LogService;
import com.fenvilia.services.CommonService;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * The factory an entry's serviceInstanceFactoryClass names: it makes the entry's serviceClass and
 * hands it the entry.
 */
public class ServiceInstanceFactory implements JposServiceInstanceFactory {
    private static final String TAG = ServiceInstanceFactory.class.getSimpleName();

    @Override
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
        Object serviceClass = entry.getPropertyValue("serviceClass");
        LogService.LogI(2, TAG, "createInstance(" + logicalName + ", " + serviceClass + ")");
        try {
            // Any failure here becomes JPOS_E_NOSERVICE below: a null or non-String serviceClass,
            // a missing class or constructor, or a class that is not a CommonService.
            CommonService service = (CommonService) Class.forName((String) serviceClass)
                    .getDeclaredConstructor().newInstance();
            // The entry must be set before the service is returned, because CommonService reads
            // productName, deviceBus and other properties from it.
            service.setJposEntry(entry);
            return service;
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE,
                    "Could not create the service " + serviceClass + " for " + logicalName, e);
        }
    }
}
