/*
 * Stand-in for the vendor's common library configuration command builder
 * (com.bixolon.commonlib.config.XPosConfig), which cannot be had. Unlike the shared EscPosEmul,
 * each instance has a buffer of its own.
 */
package com.bixolon.commonlib.config;

import com.bixolon.commonlib.emul.EscPosEmul;

public class XPosConfig extends EscPosEmul {
    /** GS ( E pL pH fn=4 n: transmit the settings of memory switch n. */
    public int AddGSBRE_GetMswInfo(byte n) {
        return add(0x1D, '(', 'E', 0x02, 0x00, 0x04, n);
    }
}
