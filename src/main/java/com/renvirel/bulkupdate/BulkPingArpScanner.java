package com.renvirel.bulkupdate;

import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;
import com.renvirel.util.ExecStreamReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Finds devices by pinging addresses in chunks, then reading the ARP cache. An address counts as
 * one of ours when its MAC starts with RENVIREL_MAC_PREFIX. The ping flags and the parsing of arp
 * output assume Windows syntax.
 */
public class BulkPingArpScanner extends BulkScanner {

    private static final Logger log = Debug.getLog(BulkPingArpScanner.class);

    /**
     * Matches with either separator, e.g. "00-06-67-A3-5B-96" or "00:06:67:a3:5b:96".
     */
    private static final String RENVIREL_MAC_PREFIX = "00-06-67";

    // Number of IP addresses pinged per chunk.
    private static final int chunkSize = 20;

    // Indicates if we should keep running or not.
    private volatile boolean keepRunning = true;

    @Override
    public String getScannerName() {
        return ApplicationProperties.getProperty("scanner.ping.name");
    }

    @Override
    public void interrupt() {
        // Checked before each chunk and again after it is filled. A chunk whose pings are already
        // out still finishes its ARP pass.
        keepRunning = false;
    }

    /**
     * For bulk scans, a faster approach involves sending a "PING" to a block of
     * IP addresses at a time, followed by processing the IP/MAC addresses
     * found in the arp cache.  The block size is given by chunkSize.
     *
     * @param incomingIpAddresses the IP addresses to scan for a RenviRel
     * address
     * @return a (possibly empty) Set of IP address strings corresponding to the
     * RenviRel devices found
     */
    @Override
    public Set<String> bulkScanForRenviRelUps(Set<String> incomingIpAddresses) {

        // Always clean up lists before performing a scan.
        setIpsToScan(incomingIpAddresses);
        setRenviRelEquipment(new HashSet<String>());
        setNotRenviRelEquipment(new HashSet<String>());
        setUnknownEquipment(new HashSet<String>());

        Set<String> workingChunk = new HashSet<String>();
        Iterator<String> itr = getIpsToScan();

        // Bulk scan via the following mechanism:
        while (itr.hasNext() && keepRunning) {
            // (a) Fill in the next chunkSize addresses in workingChunk
            workingChunk.clear();
            // The last chunk may be smaller; 45 addresses give chunks of 20, 20 and 5.
            for (int i = 0; i < chunkSize; i++) {
                if (itr.hasNext()) {
                    workingChunk.add(itr.next());
                }
            }

            if (workingChunk.isEmpty() || !keepRunning) {
                break;
            }

            // (b) Send a ping out to workingChunk
            List<Process> pings = new ArrayList<Process>(workingChunk.size());
            try {
                for (String aWorkingChunk : workingChunk) {
                    // All pings in a chunk run as concurrent processes and are not waited on
                    // individually.
                    pings.add(Runtime.getRuntime().exec(getPingCommand() + aWorkingChunk));
                }
            } catch (Exception e) {
                log.error("Exception occured during PING scan: " + e.getMessage());
                break;
            }

            // (c) Sleep for a second or so to let devices respond...
            try {
                // The ARP cache is read after this fixed wait whether or not the pings have
                // finished. A device that answers later ends up classed as unknown.
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {
                updateProgress();
            }

            // (d) Process the ARP table to find the MAC addresses of the
            // pinged IPs.
            Map<String, String> arpTable = processArpTable();
            for (Process ping : pings) {
                ping.destroy();
            }

            // (e) Wash-rinse-repeat for each chunk....
            for (String ip : workingChunk) {

                String mac = arpTable.get(ip);
                // No ARP entry means no reply within the wait, or a host off the local segment.
                // Such an address is classed unknown rather than not ours.
                if (mac == null) {
                    // Not in the ARP table.  So, where is this one?
                    addUnknownEquipment(ip);
                } else if (isRenviRelMacPrefix(mac)) {
                    // The MAC in the ARP table has the RenviRel prefix.
                    addRenviRelEquipment(ip, mac);
                } else {
                    // Not a RenviRel item.  Nope.
                    addNotRenviRelEquipment(ip);
                }

                updateProgress();
            }
        }

        return getRenviRelEquipment();
    }

    /**
     * Checks to see if the specified {@code mac} is a RenviRel-provided MAC,
     * meaning it starts with "00-06-67".
     *
     * @param mac MAC address with hexadecimal bytes separated by ':' or '-'
     * @return true if this is a RenviRel MAC address, false otherwise
     */
    public static boolean isRenviRelMacPrefix(String mac) {
        return (mac != null && (mac.startsWith(RENVIREL_MAC_PREFIX)
                || mac.startsWith(RENVIREL_MAC_PREFIX.replace('-', ':'))));
    }

    /**
     * Little helper method to get the "PING"-type command, sending a single
     * echo request in Windows syntax.
     */
    private String getPingCommand() {
        return "ping -n 1 ";
    }

    /**
     * Runs the "arp -a" command on the terminal and processes the result of
     * the column data into a map (key = IP address, value = MAC address .. both
     * strings).
     *
     * @return a Map object whose keys are the IP addresses found in the arp -a
     * command and whose data String of the corresponding MAC address; the map
     * holds whatever was read before an error occurred.
     */
    private Map<String, String> processArpTable() {

        // Setup arp table, its a map is a String (an IP address) with another
        // String (a mac address).
        Map<String, String> arp = new HashMap<String, String>();

        // Get the process and process its output.
        Process process;

        try {
            process = Runtime.getRuntime().exec("arp -a");

            ExecStreamReader output = new ExecStreamReader(process.getInputStream());
            output.start();
            ExecStreamReader error = new ExecStreamReader(process.getErrorStream());
            error.start();

            process.waitFor();

            // Digest down the arp output/buffer.
            List<String> arpList = output.getOutput();
            for (String s : arpList) {

                // We expect the entry to look like the following:
                // 0.9.10.11             00-06-67-a3-5b-96     dynamic
                String[] tokens = s.trim().split("\\s+");
                // Keeps only three-column rows whose middle token is 17 characters: six hex pairs
                // plus five separators, as in 00-06-67-a3-5b-96. Header and interface lines do not
                // pass this test.
                if (tokens.length == 3 && tokens[1].length() == 17) {
                    // We expect this address to be the MAC address (and not the
                    // internet address).
                    arp.put(tokens[0], (tokens[1].toUpperCase()));
                }
            }
        } catch (Exception e) {
            // On failure the entries parsed so far are still returned, and addresses missing from
            // them are classed unknown.
            log.error("Exception caught processing ARP table", e);
        }

        return (arp);
    }
}
