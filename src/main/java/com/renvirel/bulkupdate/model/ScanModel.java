/*
 * Holds the inputs for a network scan: a list of address entries, a list of community strings,
 * five probe flags and a scanning flag. Address entries are checked with AddressType before they
 * are stored. haveAddressesToScan and haveScanOptions decide whether a scan has what it needs. The
 * two list models are returned directly, so callers share and can change them.
 */
package com.renvirel.bulkupdate.model;

import com.renvirel.util.AddressType;

import java.net.UnknownHostException;

import javax.swing.DefaultListModel;

/**
 * The ScanModel tab controls the parameters that drive a scan.
 */
public class ScanModel {
	private DefaultListModel addressRangeModel;
	private DefaultListModel communityStringsModel;

	/**
	 * Ping is the only probe on by default, so haveScanOptions is true for a new model.
	 */
	private boolean scanByPing = true;
	private boolean scanByTelnet = false;
	private boolean scanByHttp = false;
	private boolean scanByHttps = false;
	private boolean scanBySnmp = false;

	private boolean scanning = false;

	public ScanModel() {
		addressRangeModel = new DefaultListModel<String>();
		communityStringsModel = new DefaultListModel<String>();
	}

	/**
	 * Verifies that sufficient information is present to perform a scan of the ones
	 * selected
	 * 
	 * @return true iff parameters to a scan are complete.
	 */
	public boolean haveAddressesToScan() {
		// An empty address list fails; community strings are required only when SNMP probing is
		// on, e.g. SNMP on with no strings returns false.
		if (addressRangeModel.isEmpty()) {
			return false;
		}
		if (scanBySnmp) {
			if (communityStringsModel.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public void addAddressRange(String range) throws UnknownHostException {
		// Duplicates are skipped by exact text match, so the same address written two ways is kept
		// twice; invalid entries throw, and any other type is dropped silently.
		if (!addressRangeModel.contains(range)) {
			switch (AddressType.getIPType(range)) {
			case IP_TYPE_INVALID:
				throw new UnknownHostException("Invalid IP address");
			case IP_TYPE_RANGE:
			case IP_TYPE_SINGLE:
			case IP_TYPE_SUBNET:
				addressRangeModel.addElement(range);
				break;
			default:
				break;
			}
		}
	}

	public boolean haveScanOptions() {
		return scanByPing || scanByTelnet || scanByHttp || scanByHttps || scanBySnmp;
	}

	public void deleteAddresses(int[] indices) {
		// Removes from the end of the array backward so earlier removals don't shift later
		// positions; indices must be ascending, e.g. [1,3] removes 3 then 1.
		for (int i = indices.length; i > 0; i--) {
			addressRangeModel.remove(indices[i - 1]);
		}
	}

	public DefaultListModel getAddressRangeModel() {
		return addressRangeModel;
	}

	public DefaultListModel getCommunityStringsModel() {
		return communityStringsModel;
	}

	public boolean isScanByPing() {
		return scanByPing;
	}

	public void setScanByPing(boolean scanByPing) {
		this.scanByPing = scanByPing;
	}

	public boolean isScanByTelnet() {
		return scanByTelnet;
	}

	public void setScanByTelnet(boolean scanByTelnet) {
		this.scanByTelnet = scanByTelnet;
	}

	public boolean isScanByHttp() {
		return scanByHttp;
	}

	public void setScanByHttp(boolean scanByHttp) {
		this.scanByHttp = scanByHttp;
	}

	public boolean isScanByHttps() {
		return scanByHttps;
	}

	public void setScanBySnmp(boolean scanBySnmp) {
		this.scanBySnmp = scanBySnmp;
	}

	public boolean isScanBySnmp() {
		return scanBySnmp;
	}

	public void setScanByHttps(boolean scanByHttps) {
		this.scanByHttps = scanByHttps;
	}

	public boolean isScanning() {
		return scanning;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

}
