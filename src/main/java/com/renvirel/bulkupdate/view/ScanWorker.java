package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.BulkScanner;
import com.renvirel.bulkupdate.controller.ScanController;

import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
* Background worker for scanning of provided IP addresses for devices.
*/
public class ScanWorker extends SwingWorker {
	private BulkScanner scanner = null;
	private Set<String> ipSet = null;

	private ScanController parent = null;

	/**
	* Allocates a scan worker, with the provided parent controller and using the
	* specified IP set for discovering devices.
	*/
	public ScanWorker(ScanController parent, BulkScanner scanner, Set<String> ipSet) {
		super("ScanWorker");
		this.scanner = scanner;
		this.ipSet = ipSet;
		this.parent = parent;
	}

	/**
	* Scans using the provided IP address set, returning the scan result, or
	* the timeout exception if the scan timed out.
	*/
	public Object construct() {
		try {
			// A TimeoutException is returned as the value rather than thrown, so scanComplete
			// receives either the result or the exception and must tell them apart.
			return scanner.bulkScanForRenviRelUps(ipSet);
		} catch (TimeoutException e) {
			return e;
		}
	}

	/**
	* Invokes the ScanController's "scanComplete" method with the result of
	* the scan.
	*/
	public void finished() {
		// getValue is whatever construct returned, including a returned TimeoutException.
		parent.scanComplete(getValue());
	}
}
