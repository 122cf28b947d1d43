/* Stand-in for the PowerAlert console's variable key (the console is not on these machines). */
package com.renvirel.paconsole.model;

import uk.co.westhawk.snmp.stack.AsnObjectId;

public class VarKey {
    private final AsnObjectId oid;

    /** The variable's OID for a device; the stand-in's agent has one device and no tables. */
    public VarKey(int device, AsnObjectId oid, int instance) {
        this.oid = oid;
    }

    public AsnObjectId getOid() {
        return oid;
    }
}
