/* Stand-in for the PowerAlert console's SNMP link to the remote agent (the console and the
   agent are not on these machines). It keeps each value set on the agent; behind it the
   engine stand-in runs the IP autodiscovery when it is forced and stops it when cancelled. */
package com.renvirel.paconsole.model.snmp;

import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.EngineStandIn;

public class Snmp {
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final EngineStandIn engine = new EngineStandIn();

    public void requestBlockingSet(VarKey key, int value) {
        set(key, value);
    }

    public void requestBlockingSet(VarKey key, String value) {
        set(key, value);
    }

    /** Sets without waiting for the agent's answer. */
    public void requestSet(VarKey key, int value, int retries) {
        set(key, value);
    }

    private void set(VarKey key, Object value) {
        values.put(key.getOid().toString(), value);
        if (key.getOid().equals(OidDefinitions.tlEngineForceIpAutoDiscover) && Integer.valueOf(1).equals(value)) {
            engine.discover(String.valueOf(values.get(OidDefinitions.tlEngineIpAutoDiscoverNetworkIp.toString())),
                String.valueOf(values.get(OidDefinitions.tlEngIpAutoDiscoverCommunityTable.toString())));
        } else if (key.getOid().equals(OidDefinitions.tlEngineCancelIpAutoDiscover)) {
            engine.cancel();
        }
    }
}
