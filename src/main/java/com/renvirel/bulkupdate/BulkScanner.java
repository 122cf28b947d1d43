package com.renvirel.bulkupdate;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public abstract class BulkScanner {
	private Set<String> ipsToScan;
	private Set<String> renviRelEquipment;
	private Set<String> notRenviRelEquipment;
	private Set<String> unknownEquipment;
        Iterator<String> nextIpIterator;
	final Collection<ScanProgressListener> progressListeners = new LinkedList<ScanProgressListener>();
	/**
	 * Only ever added to; nothing in this class resets it. It therefore holds every card seen
	 * since construction, across scans, and a later MAC replaces an earlier one for the same IP.
	 */
	private final Map<String, String> macAddresses = new HashMap<String, String>(250); // MAC addresses of all Tripp Lite cards found

	/**
	 * Prompts the scanner to begin scanning for Tripp Lite UPS cards on the given
	 * collection of IP addresses. This method may block for an extended period
	 * of time depending on how many IP addresses were initially specified.
	 * @param ipAddresses the collection of IP addresses to scan
	 * @return the portion of ipAddresses that are Tripp Lite cards
	 * @throws TimeoutException if the scan could not complete
	 */
        public abstract Set<String> bulkScanForRenviRelUps(Set<String> ipAddresses) throws TimeoutException;
	
        /** Returns the name of the initiating scanning method. */
	public abstract String getScannerName();

        /** Prompts the scanner to graciously exit. */
        public abstract void interrupt();

        /**
         * Progress is the number of addresses classified so far out of the total to scan, e.g. 20
         * of 50 after the first chunk.
         */
        void updateProgress() {
            for (ScanProgressListener listener : progressListeners) {
                int progress = notRenviRelEquipment.size() + renviRelEquipment.size() + unknownEquipment.size();
                listener.handleScanProgress(progress, ipsToScan.size());
            }
        }

        // Thread-safe methods used to update the found/not found IPs as
	// tabulated by the scanner.
	final synchronized void addRenviRelEquipment(String ip, String mac) {
		// Synchronized so several threads can classify results. An IP added twice keeps one entry,
		// while its MAC is overwritten.
		if (!renviRelEquipment.contains(ip)) {
			renviRelEquipment.add(ip);
		}
		macAddresses.put(ip, mac);
	}
	final synchronized void addNotRenviRelEquipment(String ip) {
		if (!notRenviRelEquipment.contains(ip)) {
			notRenviRelEquipment.add(ip);
		}
	}
	final synchronized void addUnknownEquipment(String ip) {
		if (!unknownEquipment.contains(ip)) {
			unknownEquipment.add(ip);
		}
	}

        /** Returns the next IP address to scan or null if we have scanned all IP addresses
         * in the scan-chunk.
         */
        synchronized String getNextIpToScan() {
            // Synchronized so concurrent callers each get a distinct address. null marks the end.
            if (!nextIpIterator.hasNext()) {
                return null;
            }
            return (nextIpIterator.next());
        }

	// Trivial getter/setter logic.
	Iterator<String> getIpsToScan() {
		return ipsToScan.iterator();
	}
	void setIpsToScan(Set<String> ipsToScan) {
		this.ipsToScan = ipsToScan;
	}
	public Set<String> getRenviRelEquipment() {
		// Returns a read-only view of the current set, not a copy. A new scan installs a fresh
		// set, so views returned earlier keep the old results.
		return Collections.unmodifiableSet(renviRelEquipment);
	}
	void setRenviRelEquipment(Set<String> renviRelEquipment) {
		this.renviRelEquipment = renviRelEquipment;
	}
	void setNotRenviRelEquipment(Set<String> notRenviRelEquipment) {
		this.notRenviRelEquipment = notRenviRelEquipment;
	}
	public Set<String> getUnknownEquipment() {
		return Collections.unmodifiableSet(unknownEquipment);
	}
	void setUnknownEquipment(Set<String> unknownEquipment) {
		// Unlike the other setters this one copies, so later changes to the passed-in set are not
		// seen.
		this.unknownEquipment = new HashSet<String>(unknownEquipment);
	}
	
	// Handles all scanner progress listeners.
	void notifyScanProgressListeners(int numberOfDevicesScanned, int numberOfDevicesFound) {
		for (ScanProgressListener listener: progressListeners) {
			listener.handleScanProgress(numberOfDevicesScanned, numberOfDevicesFound);
		}
	}
	void notifyProcessingProgressListeners(int numberOfDevicesProcessed) {
		for (ScanProgressListener listener: progressListeners) {
			listener.handleProcessingProgress(numberOfDevicesProcessed);
		}
	}
	void notifyDoneListeners(int numberOfDevicesScanned, boolean aborted) {
		for (ScanProgressListener listener: progressListeners) {
			listener.handleScanComplete(numberOfDevicesScanned, aborted);
		}
	}
        
    public void addScanProgressListener(ScanProgressListener listener) {
        progressListeners.add(listener);
    }

	/** Returns a Map of Strings of IP address to Strings of their MAC address of 
	 * all Tripp Lite cards found in the last scan.
	 */
	public Map<String, String> getMacAddresses() {
		return Collections.unmodifiableMap(macAddresses);
	}
}
