/* Stand-in for the PowerAlert engine's IP autodiscovery (the remote agent is not on these
   machines). Once discovery is forced it probes each address with an SNMP GET of
   tlEngineType.0 under each community, in the list's order, and reports its progress to the
   console as AUTODISCOVERY_EVENT console events whose data holds the response varbinds. */
package standin;

import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.model.constants.OidDefinitions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.Pdu;
import uk.co.westhawk.snmp.stack.varbind;

public class EngineStandIn {
    // NetDiscoveryStatus ordinals
    private static final int STARTED = 1;
    private static final int SCANNING = 2;
    private static final int PROCESSING = 3;
    private static final int COMPLETED = 4;
    /** The agent starts discovering a moment after it acknowledged the request. */
    private static final long START_DELAY_MILLIS = 1000;
    /** The time the agent takes to add the devices it found, between its last reports. */
    private static final long PROCESSING_MILLIS = 300;

    private final ConsoleEventQueue events = new ConsoleEventQueue();
    private volatile boolean cancelled;

    /**
     * Starts a discovery on a thread of its own.
     *
     * @param networkIps comma-separated singles, "a.b.c." subnets and "a.b.c.d-a.b.c.e" ranges
     * @param communities comma-separated community strings
     */
    public void discover(final String networkIps, final String communities) {
        cancelled = false;
        Thread t = new Thread(() -> run(addresses(networkIps), communities.split(",")), "engine-autodiscovery");
        t.setDaemon(true);
        t.start();
    }

    public void cancel() {
        cancelled = true;
    }

    static List<String> addresses(String networkIps) {
        List<String> list = new ArrayList<>();
        for (String entry : networkIps.split(",")) {
            entry = entry.trim();
            if (entry.endsWith(".")) {
                for (int i = 1; i < 255; i++) {
                    list.add(entry + i);
                }
            } else if (entry.contains("-")) {
                String[] ends = entry.split("-");
                String prefix = ends[0].substring(0, ends[0].lastIndexOf('.') + 1);
                int last = Integer.parseInt(ends[1].substring(ends[1].lastIndexOf('.') + 1));
                for (int i = Integer.parseInt(ends[0].substring(prefix.length())); i <= last; i++) {
                    list.add(prefix + i);
                }
            } else if (!entry.isEmpty()) {
                list.add(entry);
            }
        }
        return list;
    }

    private void run(List<String> addresses, String[] communities) {
        Snmp snmp = null;
        try {
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
            Thread.sleep(START_DELAY_MILLIS);
            report(STARTED, addresses.size(), 0, 0, 0, null, null);
            List<String> found = new ArrayList<>();
            int scanned = 0;
            for (String address : addresses) {
                if (cancelled) {
                    return;
                }
                scanned++;
                if (isCard(snmp, address, communities)) {
                    found.add(address);
                    report(SCANNING, addresses.size(), scanned, found.size(), 0, address, mac(address));
                } else {
                    report(SCANNING, addresses.size(), scanned, found.size(), 0, null, null);
                }
            }
            report(PROCESSING, addresses.size(), scanned, found.size(), 0, null, null);
            Thread.sleep(PROCESSING_MILLIS);
            report(PROCESSING, addresses.size(), scanned, found.size(), found.size(), null, null);
            Thread.sleep(PROCESSING_MILLIS);
            report(COMPLETED, addresses.size(), scanned, found.size(), found.size(), null, null);
        } catch (IOException | InterruptedException e) {
            // the discovery ends
        } finally {
            close(snmp);
        }
    }

    private static void close(Snmp snmp) {
        try {
            if (snmp != null) {
                snmp.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private static boolean isCard(Snmp snmp, String address, String[] communities) throws IOException {
        for (String community : communities) {
            CommunityTarget target = new CommunityTarget();
            target.setAddress(GenericAddress.parse("udp:" + address + "/161"));
            target.setCommunity(new OctetString(community));
            target.setVersion(SnmpConstants.version2c);
            target.setRetries(0);
            target.setTimeout(1000);
            PDU pdu = new PDU();
            pdu.add(new VariableBinding(new OID(OidDefinitions.tlEngineType + ".0")));
            ResponseEvent response = snmp.get(pdu, target);
            if (response.getResponse() != null
                    && "5".equals(response.getResponse().get(0).getVariable().toString())) {
                return true;
            }
        }
        return false;
    }

    /** @return the address's MAC from the kernel's neighbour table, or empty */
    private static String mac(String address) {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/net/arp"))) {
                String[] fields = line.trim().split("\\s+");
                if (fields[0].equals(address) && !"0x0".equals(fields[2])) {
                    return fields[3];
                }
            }
        } catch (IOException e) {
            // no table
        }
        return "";
    }

    private void report(int status, int count, int scanned, int found, int added, String ip, String mac) {
        List<varbind> varbinds = new ArrayList<>();
        varbinds.add(value(OidDefinitions.tlEngineIpAutoDiscoverStatus, new AsnInteger(status)));
        varbinds.add(value(OidDefinitions.tlEngineIpAutoDiscoverCount, new AsnInteger(count)));
        varbinds.add(value(OidDefinitions.tlEngineIpAutoDiscoverScanCount, new AsnInteger(scanned)));
        varbinds.add(value(OidDefinitions.tlEngineIpAutoDiscoverFoundCount, new AsnInteger(found)));
        varbinds.add(value(OidDefinitions.tlEngineIpAutoDiscoverQueuedCount, new AsnInteger(found)));
        varbinds.add(value(OidDefinitions.tlEngineIpAutoDiscoverAddedCount, new AsnInteger(added)));
        if (ip != null) {
            varbinds.add(value(OidDefinitions.tlEngineIpAutoDiscoverIPFound, new AsnOctets(ip)));
            varbinds.add(value(OidDefinitions.tlEngineMACAddress, new AsnOctets(mac)));
        }
        events.postEvent(new ConsoleEvent(this, ConsoleEventID.AUTODISCOVERY_EVENT, new EventPdu(varbinds)));
    }

    /** A varbind on the OID's instance 1: the scanner wants the OID as a strict prefix. */
    private static varbind value(AsnObjectId oid, AsnObject value) {
        return new varbind(new AsnObjectId(oid + ".1"), value);
    }

    /** The data of an autodiscovery event: a PDU that holds the agent's response varbinds. */
    private static class EventPdu extends Pdu {
        EventPdu(List<varbind> varbinds) {
            super(null);
            respVarbinds = new Vector<>(varbinds);
        }

        @Override
        protected void new_value(int n, varbind res) {
        }

        @Override
        protected void tell_them() {
        }
    }
}
