package com.renvirel.bulkupdate;

/**
 * Listens to generic scan progress.
 * 
 */
public interface ScanProgressListener
{
    /**
     * Called as progress is made to distinguish between the 
     * scanning/discovery phase and the device processing phase.
     * 
     * @param countScanned Number of devices scanned so far
     * @param countFound Number of devices found so far
     */
    public void handleScanProgress(int countScanned, int countFound);
    
    /**
     * Called as processing progress is made. Processing begins after
     * scanning is completed. 
     * 
     * @param countProcessed count numerical counter indicateing processing progress
     */
    public void handleProcessingProgress(int countProcessed);
    
    /**
     * Called when the scan is done.
     * 
     * @param countFound Number of devices found or processed.
     * @param aborted true if scanning was stopped before it naturally 
     * completed
     */
    public void handleScanComplete(int countFound, boolean aborted);
    
    /**
     * Called when the scan is initialized and tells
     * consumers how many devices will be found.
     * 
     * @param numberOfDevicesToScan Number of devices to be scanned
     */
    public void handleScanStart(String scannerName, int numberOfDevicesToScan);
    
    /**
     * Called when the scan is initialized and tells
     * consumers how many devices will be processed.
     * 
     * @param numberOfDevicesToProcess Number of devices to be processed
     */
    public void handleProcessingStart(String scannerName, int numberOfDevicesToProcess);
}
