package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.controller.CardUpdateController;
import com.renvirel.bulkupdate.controller.EquipmentController;
import com.renvirel.bulkupdate.controller.PasswordUpdateController;
import com.renvirel.bulkupdate.controller.ScanController;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ListModel;

import org.apache.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Single shared instance that wires the equipment, scan, card-update and password controllers and
 * holds the static SNMP query helpers.
 */
public class RenviRelUpdater {
    private static Logger log = Debug.getLog(RenviRelUpdater.class);
    private static RenviRelUpdater instance;

	/**
	 * Newest version comes first. The field is static and not final because addNewSoftwareVersion
	 * replaces the whole array.
	 */
	public static String[] versions =
	    new String[]{"12.04.0049","12.04.0048","12.04.0047","12.04.0045","12.04.0040","12.04.0034","12.04.0032","12.04.0030","12.04.0019"};
    public static final String DEFAULT_SOFTWARE_VERSION = "12.04.0019";

    private EquipmentController equipmentController = null;
    private CardUpdateController cardUpdateController;
    private PasswordUpdateController passwordUpdateController = null;
    private ScanController scanController;

    /** OID that holds the firmware version of network cards. */
    private static final OID versionOid = new OID("1.3.6.1.2.1.33.1.1.4.0");
    /** Set of community strings that correspond to network cards. */
    private static Set<String> commStrs;

    /**
     * Private constructor to ensure there is one and only one instance created.
     *
     * @param parentApp Console application that hosts the views.
     */
    private RenviRelUpdater(Console parentApp) {
        // The scan controller must exist before the card and password controllers, because both
        // are given its model.
        equipmentController = new EquipmentController(this);
        scanController = new ScanController(this, parentApp);
        cardUpdateController = new CardUpdateController(this, scanController.getModel());
        passwordUpdateController = new PasswordUpdateController(this, scanController.getModel());
    }

    /**
     * Get the equipment list panel.
     *
     * @return The main equipment list panel.
     */
    public EquipmentView getEquipmentView() {
        return equipmentController.getView();
    }


    /**
     * Gets the password update panel.
     * 
     * @return The password update panel.
     */
    public PasswordUpdateView getPasswordView() {
		return passwordUpdateController.getView();
	}
    
    public ScanView getScanView() {
    	return scanController.getView();
    }
    
    public CardUpdateView getCardUpdateView() {
      return cardUpdateController.getView();
    }
    
    /**
     * Every IP is resolved before anything is merged, so the first unresolvable entry throws and
     * nothing is merged. The other text fields start empty, and the MAC is set only when discovery
     * reported one.
     */
    public Set<EquipmentDataElement> mergeEquipmentList(Set<String> ipSet, Map<String, String> macAddresses, String status)
    		throws UnknownHostException {
		// Convert the set of IP addresses into network cards ...
    	HashSet<EquipmentDataElement> set = new HashSet<EquipmentDataElement>(ipSet.size());
		for(String ip : ipSet) {		
			EquipmentDataElement eq = new EquipmentDataElement(InetAddress.getByName(ip), "", "", "", status);
			set.add(eq);
			// Use the MAC address found during discovery, if there is one
			String mac = macAddresses.get(ip);
			if (mac != null)
				eq.setMacAddress(mac);
			
		}
		return mergeEquipmentSet(set);
    }
    
    public Set<EquipmentDataElement> mergeEquipmentSet(Set<EquipmentDataElement> equipmentSet) {
    	return equipmentController.getModel().mergeEquipmentSet(equipmentSet);
    }
    
    public void removeEquipment(Set<EquipmentDataElement> moribund) {
    	equipmentController.getModel().removeEquipment(moribund);
    }
    
    public int getEquipmentCount() {
        return equipmentController.getEquipmentCount();
    }

    public List<EquipmentDataElement> currentEquipmentData() {
    	return equipmentController.getModel().getData();
    }

    
    // read the community strings
    public void setCommStrFromPANMS(String commStr) {
    	// An empty string leaves the previous set as it is. Otherwise the set is replaced. Entries
    	// are split on commas without trimming, and duplicates collapse into one.
    	if(!commStr.isEmpty()){
    		String arrCommStr[] = commStr.split(",");
    		int numComm = arrCommStr.length;
    		
    		commStrs = new HashSet<String>(numComm);
    		
    		for(int i = 0; i < numComm ; i ++) {
    			commStrs.add(arrCommStr[i]);
    		}
    	
    	}
    	
    }
    
    
    	/*
    	 * This method returns true if the software version is valid else we return false
    	 */
        public static boolean validateSoftwareVersion(String softwareVersion) {

                // The value is trimmed and must exactly match an entry in versions. Null and blank
                // values are rejected.
                if(softwareVersion == null)
                        return false;
                softwareVersion = softwareVersion.trim();
                if(softwareVersion.length() == 0)
                        return false;

                for(String sv : versions) {
                        if(sv.compareTo(softwareVersion) == 0)
                                return true;
                }
                return false;

        }


        public static boolean addNewSoftwareVersion(String softwareVersion) {

                // The new version is prepended, so 9 entries become 10 with the new one at index
                // 0. Duplicates are not checked, and the result is always true.
                int numVersions = versions.length + 1;
                String newVersions[] = new String[numVersions];

                newVersions[0] = softwareVersion;
                for (int i = 0; i < numVersions - 1; i++) {
                	newVersions[i+1] = versions[i];
                }
                versions = newVersions;

                return true;
        }


    /**
     * Create the one instance of this class, if necessary
     *
     * @return The one and only RenviRelUpdater instance.
     */
    public static RenviRelUpdater get(Console parentApp) {
        // Double-checked locking. parentApp is only used by the call that creates the instance;
        // later calls ignore it.
        if (instance == null) {
            // Need to synchronize to guarantee that we do not create more than one instance.
            synchronized(RenviRelUpdater.class) {
                if (instance == null) {
                    instance = new RenviRelUpdater(parentApp);
                }
            }
        }
        return instance;
    }

    /**
     * Create an SNMP connection to query for the IP address, returns the first query response.
     *
     * @param ip IP address of device to query
     * @param oid OID to run snmp query against
     * @return result of SNMP query
     */
    public static Integer querySnmpInteger(final String ip, final String oid, final ListModel communityStringsModel) {
        // Returns null both when no community string gets an answer and when the answer is not a
        // decimal integer.
        final String asString = querySNMP(ip, new OID(oid), communityStringsModel);
        if (asString == null) return null;
        try {
            return Integer.valueOf(asString);
        } catch (final NumberFormatException e) {
            return null;
        }
    }


    public static String querySnmpString(final String ip, final String oid, final ListModel communityStringsModel) {
        return querySNMP(ip, new OID(oid), communityStringsModel);
    }

    /**
     * Connects to the SNMP agent on the target device and gets the firmware version.  Returns the first
     * version reported to us rather than continue going down the list of community strings.
     *
     * @param ip IP address of the target device.
     * @return Firmware version of the target device or null if unable to get version.
     */
    public static String querySoftwareVersion(final String ip, final ListModel communityStringsModel) {
        return querySNMP(ip, versionOid, communityStringsModel);
    }

    /**
     * Run an SNMP query against the given IP.  Try all community strings until we get a result back. Then return
     * that result back to the caller.
     *
     * @param ip IP address to query.
     * @param oid OID to query.
     * @return First result back from SNMP query.
     */
    private static String querySNMP(final String ip, final OID oid, final ListModel communityStringsModel) {
        // Setup target to query
        final String targetSpec = "udp:" + ip + "/161";
        final Address targetAddress = GenericAddress.parse(targetSpec);
        if (targetAddress == null || !targetAddress.isValid()) {
            log.error("Cannot parse '" + targetSpec + "' into a valid SNMP target address");
            return null;
        }

        // Uses the strings from setCommStrFromPANMS plus those in the list model. The HashSet
        // tries each string once and in no defined order.
        final Set<String> communities = new HashSet<String>(communityStringsModel.getSize());
        if(commStrs != null) {
        	communities.addAll(commStrs);
        }

        // Add community strings from communityStringsModel
        if(communityStringsModel.getSize() > 0) {

        	for(int i = 0; i < communityStringsModel.getSize(); i++) {
        		final String community = (String)communityStringsModel.getElementAt(i);
        		communities.add(community);
        		log.debug("SNMP query ip=" + ip + ", oid=" + oid + ", targetAddress = "  + targetSpec);
        	}
        }
        // Try every community string
        if (communities.isEmpty()) {
            log.debug("querySNMP: community string is empty"); return null;
        }
        // The first non-empty answer wins. An empty value counts as a failure, and the next
        // community string is tried.
        for (final String community : communities) {
            final String val = query(ip, oid, community, targetAddress);
            if (val != null && val.length() > 0) {
                log.debug("SNMP query response=" + val);
                return val;
            }
            log.debug("SNMP query failed");
        }
        return null;
    }

    /**
     * Do an SNMP query and return the result in the form of a string, or null if the query failed.
     *
     * @param ip IP address to query.
     * @param oid OID to query for.
     * @param community Community string to include with query.
     * @param targetAddress Target address to use internally. Passed in so we don't have to rebuild the same object
     *                      over and over.
     * @return Result of SNMP query.
     */
    private static String query(final String ip, final OID oid, final String community, final Address targetAddress) {
        final Snmp snmp;
        final CommunityTarget target;
        try {
            // A fresh UDP transport is opened for each community string and closed in the finally
            // block.
            final TransportMapping transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);
            transport.listen();

            target = new CommunityTarget();
            target.setAddress(targetAddress);
            target.setCommunity(new OctetString(community));
            // One retry with a 5 second timeout means up to two sends, about 10 seconds per
            // community string when the device is silent.
            target.setRetries(1);
            target.setTimeout(5000L);
            target.setVersion(SnmpConstants.version2c);
        } catch (final IOException ioe) {
            log.fatal("Failed to create transport layer for SNMP");
            log.fatal(ioe);
            return null;
        }

        // create the request PDU
        final PDU  pdu = new PDU();
        pdu.add(new VariableBinding(oid));
        pdu.setType(PDU.GET);

        try {
            final ResponseEvent response = snmp.send(pdu, target);

            final PDU responsePDU = response.getResponse();
            // A null response means the request timed out.
            if (responsePDU == null) return null;
            if (responsePDU.getErrorStatus() != PDU.noError) {
                log.error("PDU Error in 'software version query': Status Code = " +
                    responsePDU.getErrorStatus() + "; Text = " + responsePDU.getErrorStatusText() +
                    "; Error Index = " + responsePDU.getErrorIndex());
                return null;
            }

            // Only the binding for the requested OID is used; any others are ignored.
            for (final VariableBinding vb : responsePDU.getVariableBindings()) {
                final OID responseOid = vb.getOid();
                if (responseOid.equals(oid)) {
                    final String value = vb.getVariable().toString();
                    // Exception values such as noSuchObject yield null rather than their text.
                    if (vb.isException()) return null;
                    return value;
                }
            }
            log.error("Failed to find the expected OID in results; cannot determine software version for " + ip);
            return null;
        } catch (final IOException ioe) {
            log.error("I/O Exception processing 'software version request'");
            log.error(ioe);
            return null;
        } finally {
            try {
                // snmp is always assigned here, because a failure while setting it up returns
                // before the try block.
                snmp.close();
            } catch (final IOException ioe) {
                log.error(ioe);
            }
        }
    }
}
