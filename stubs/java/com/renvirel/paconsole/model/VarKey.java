/* Stand-in for the PowerAlert console's variable key (the console is not on these machines). */
package com.renvirel.paconsole.model;

import uk.co.westhawk.snmp.stack.AsnObjectId;

public class VarKey {
    private final int device;
    private final AsnObjectId oid;
    private final int instance;

    public VarKey(int device, AsnObjectId oid, int instance) {
        this.device = device;
        this.oid = oid;
        this.instance = instance;
    }

    public int getDevice() {
        return device;
    }

    public AsnObjectId getOid() {
        return oid;
    }

    public int getInstance() {
        return instance;
    }
}
