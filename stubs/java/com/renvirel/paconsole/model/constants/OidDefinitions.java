/* Stand-in for the PowerAlert console's OID table (the console is not on these machines).
   The OIDs are the stand-in's own, under the documentation enterprise number 32473; none is
   a prefix of another. */
package com.renvirel.paconsole.model.constants;

import uk.co.westhawk.snmp.stack.AsnObjectId;

public class OidDefinitions {
    private static final String ENGINE = "1.3.6.1.4.1.32473.1.";
    private static final String DEVICE = "1.3.6.1.4.1.32473.2.";

    public static final AsnObjectId tlEngineType = new AsnObjectId(ENGINE + "1");
    public static final AsnObjectId tlEngineMACAddress = new AsnObjectId(ENGINE + "2");
    public static final AsnObjectId tlEngineForceIpAutoDiscover = new AsnObjectId(ENGINE + "3");
    public static final AsnObjectId tlEngineCancelIpAutoDiscover = new AsnObjectId(ENGINE + "4");
    public static final AsnObjectId tlEngineIpAutoDiscoverNetworkIp = new AsnObjectId(ENGINE + "5");
    public static final AsnObjectId tlEngAutoDiscoverNumCommunities = new AsnObjectId(ENGINE + "6");
    public static final AsnObjectId tlEngIpAutoDiscoverCommunityTable = new AsnObjectId(ENGINE + "7");
    public static final AsnObjectId tlEngineIpAutoDiscoverStatus = new AsnObjectId(ENGINE + "8");
    public static final AsnObjectId tlEngineIpAutoDiscoverCount = new AsnObjectId(ENGINE + "9");
    public static final AsnObjectId tlEngineIpAutoDiscoverScanCount = new AsnObjectId(ENGINE + "10");
    public static final AsnObjectId tlEngineIpAutoDiscoverFoundCount = new AsnObjectId(ENGINE + "11");
    public static final AsnObjectId tlEngineIpAutoDiscoverQueuedCount = new AsnObjectId(ENGINE + "12");
    public static final AsnObjectId tlEngineIpAutoDiscoverAddedCount = new AsnObjectId(ENGINE + "13");
    public static final AsnObjectId tlEngineIpAutoDiscoverIPFound = new AsnObjectId(ENGINE + "14");
    public static final AsnObjectId tlDevLocation = new AsnObjectId(DEVICE + "1");

    private OidDefinitions() {
    }
}
