package com.renvirel.bulkupdate.controller;

import com.renvirel.bulkupdate.BulkPingArpScanner;
import com.renvirel.bulkupdate.BulkScanner;
import com.renvirel.bulkupdate.BulkSnmpScanner;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.HttpScanner;
import com.renvirel.bulkupdate.HttpsScanner;
import com.renvirel.bulkupdate.TelnetScanner;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.ScanView;
import com.renvirel.bulkupdate.view.ScanWorker;
import com.renvirel.bulkupdate.view.SwingWorker;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.devicescan.DevcADProgressDlg;
import com.renvirel.util.AddressType;
import com.renvirel.util.ApplicationProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;


/**
 * Controller for scan view and model.
 */
public class ScanController implements ItemListener, ActionListener
{
    private Logger log = Debug.getLog(ScanController.class);
    private ScanModel model = null;
    private ScanView view = null;
    private RenviRelUpdater updater = null;
    
    // Within the full set of scan methods, there are two types of scanners.
    // Those that scan an entire subnet are in the range list.  The others
    // scan single addresses one at a time.  Range scanners run first, then
    // the discrete scanners.  When both lists are empty, the scan process
    // terminates.
    //
    private List<BulkScanner> rangeJobQueue = null;
    private List<BulkScanner> discreteJobQueue = null;
    /**
     * This is the scanner whose worker is running. stopScan and scanComplete act on it.
     */
    private BulkScanner currentScanner = null;
    
    // All discovered equipment
    private final HashSet<String> discovered = new HashSet<String>();
    /**
     * Set when a scan starts and read when the completion message computes the elapsed time.
     */
    private long startTime = 0;
    
    // True if scan manually interrupted
    private boolean interrupted = false;
    private final Snmp snmp;
    private final Console parentApp;
    /**
     * Holds the user's entries for the current scan. Discrete scanners always expand their
     * addresses from these.
     */
    private Set<String> defaultIpSet;
    /**
     * Holds equipment newly merged into the updater during this scan. Only these entries go
     * through the device filter.
     */
    private final Set<EquipmentDataElement> newEquipment = new HashSet<EquipmentDataElement>();

    
    /**
     * Class constructor.
     * 
     * @param updater   Updater holding the equipment list
     * @param parentApp Parent application
     */
    public ScanController(RenviRelUpdater updater, Console parentApp)
    {
        this.updater = updater;
        this.parentApp = parentApp;
        snmp = parentApp.getSnmp();
        model = new ScanModel();
        view = new ScanView(model, this, parentApp);
    }
    

    /**
     * Handle GUI events not related to the text input components.
     * 
     * @param e Swing event object
     */
    public void itemStateChanged(ItemEvent e)
    {
        Object source = e.getItemSelectable();
        int stateChange = e.getStateChange();

        if (source == view.getScanViaSnmpButton())
        {
            // Each checkbox maps to one scanner. The flags are read only when a scan starts, so a
            // change made during a scan applies to the next one.
            model.setScanBySnmp(stateChange == ItemEvent.SELECTED);
        }
        else if (source == view.getScanViaPingButton())
        {
            model.setScanByPing(stateChange == ItemEvent.SELECTED);
        }
        else if (source == view.getScanViaTelnetButton())
        {
            model.setScanByTelnet(stateChange == ItemEvent.SELECTED);
        }
        else if (source == view.getScanViaHttpButton())
        {
            model.setScanByHttp(stateChange == ItemEvent.SELECTED);
        }
        else if (source == view.getScanViaHttpsButton())
        {
            model.setScanByHttps(stateChange == ItemEvent.SELECTED);
        }

        view.updateDisplay();
    }

    
    /**
     * Handle scan GUI events.
     * 
     * @param evt Swing event object
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        
        if (source == view.getScanButton())
        {
            // The button label indicates the action that will be performed
            if (model.isScanning())
            {
                stopScan();
            }
            else
            {
                startScan();
            }
        }
        else if (source == view.getIpAddButton())
        {
            try
            {
                addAddresses();
            }
            catch (UnknownHostException e)
            {
                view.handleUserError(e);
            }
        }
        else if (source == view.getIpDeleteButton())
        {
            deleteAddresses();
        }
        else if (source == view.getAddCommunityButton())
        {
            view.addCommunity();
        }
        else if (source == view.getRemoveCommunityButton())
        {
            view.removeCommunity();
        }
    }


    /**
     * Start the selected scan sequence
     */
    private void startScan()
    {
        // Collect the user-entered address ranges for this scan.
        defaultIpSet = new HashSet<String>();
        // Results of a previous scan are dropped so that skipping and filtering apply to this scan
        // only.
        discovered.clear();
        newEquipment.clear();
        DefaultListModel listModel = model.getAddressRangeModel();
        
        for (int i = 0; i < listModel.size(); i++)
        {
            String address = (String)listModel.get(i);
            
            switch (AddressType.getIPType(address))
            {
                case IP_TYPE_INVALID:
                    // One invalid entry aborts the whole scan before any scanner is queued. The
                    // exception leaves the event handler.
                    throw new IllegalArgumentException("Invalid IP address format");
                
                default:
                    // The set also drops entries that are listed twice.
                    defaultIpSet.add(address);
            }
        }

        // Queue order is run order: SNMP first, then ping, HTTP, Telnet and HTTPS.
        rangeJobQueue = new ArrayList<BulkScanner>();
        discreteJobQueue = new ArrayList<BulkScanner>();

        if (model.isScanBySnmp())
        {
            // SNMP scanning scans an entire IP address range in one pass
            rangeJobQueue.add(new BulkSnmpScanner(model, snmp, false));
        }
        
        if (model.isScanByPing())
        {
            // All other scans work via discrete addresses
            discreteJobQueue.add(new BulkPingArpScanner());
        }
        
        if (model.isScanByHttp())
        {
            discreteJobQueue.add(new HttpScanner());
        }
        
        if (model.isScanByTelnet())
        {
            discreteJobQueue.add(new TelnetScanner());
        }
        
        if (model.isScanByHttps())
        {
            discreteJobQueue.add(new HttpsScanner());
        }

        startTime = System.currentTimeMillis();
        interrupted = false;
        // The first scanner receives the raw entries, so a range scanner gets them unexpanded.
        startNextScan(defaultIpSet);
    }


    /**
     * Handle the result of a scan.
     * 
     * @param swingWorkerReturnValue Result of the scan worker; a Throwable
     * if the scan failed.
     */
    public void scanComplete(Object swingWorkerReturnValue)
    {
        // A user stop takes precedence over whatever result the stopped worker returned.
        if (interrupted)
        {
            handleInterrupt();
        }
        else if (swingWorkerReturnValue instanceof Throwable)
        {
            Throwable t = (Throwable) swingWorkerReturnValue;

            if (t instanceof TimeoutException)
                DevcADProgressDlg.showScanTimeout(view);
            else
                JOptionPane.showMessageDialog(
                    view,
                    t.getMessage(), 
                    "Scan Failed", 
                    JOptionPane.ERROR_MESSAGE);
                    
            model.setScanning(false);
            // The queues are cleared so that no later scanner runs after a failure.
            discreteJobQueue.clear();
            rangeJobQueue.clear();
            view.displayScanComplete();
        }
        else
        {
            // Success.  Record the Tripp Lite equipment found by this scanner.
            discovered.addAll(currentScanner.getRenviRelEquipment());
            
            // Collect at the controller level
            try
            {
                // mergeEquipmentList returns the entries it added. They are gathered so that the
                // end-of-scan filter checks only the new devices.
                newEquipment.addAll(updater.mergeEquipmentList(
                        currentScanner.getRenviRelEquipment(),
                        currentScanner.getMacAddresses(),
                        currentScanner.getScannerName()));
            }
            catch (UnknownHostException e)
            {
                // Shouldn't happen if we have an SNMP address
                log.error("Unexpected failure", e);
            }

            view.updateDisplay();
            
            // We're done when no unknown addresses remain.
            Set<String> unknownEqpt = currentScanner.getUnknownEquipment();
            
            // Once no unknown address remains, the remaining scanners are skipped and the scan
            // ends.
            if (unknownEqpt.isEmpty())
            {
                rangeJobQueue.clear();
                discreteJobQueue.clear();
                handleEndOfScans();
            }
            else
            {
                startNextScan(unknownEqpt);
            }
        }
    }
    
    
    /**
     * Check each newly discovered device in parallel.  Devices with a Tripp
     * Lite MAC prefix or reporting an SNMP engine type over SNMP are kept and
     * get their software version filled in if it is missing; all others are
     * removed from the equipment list.
     */
    private void filterOutNonSmpCardNodes()
    {
        if (discovered.isEmpty())
            return;
        
        view.handleScanStart("Device filter", discovered.size());
        // The pool is sized by the number of discovered addresses.
        ExecutorService threadPool = Executors.newFixedThreadPool(discovered.size());
        // Synchronized because the pool threads add to the set concurrently.
        Set<EquipmentDataElement> moribund = Collections.synchronizedSet(new HashSet<EquipmentDataElement>(newEquipment.size()));
        // A one-element array lets the anonymous runnables share a counter. It is incremented only
        // inside invokeLater tasks.
        final int devices[] = new int[] { 0 };
        
        for (EquipmentDataElement equipment : newEquipment)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
            
            threadPool.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    String mac = equipment.getMacAddress();
                    String ipaddr = equipment.getIpAddress().getHostAddress();
                    Integer type;
                    
                    // A matching MAC prefix is accepted as type 5 without an SNMP query.
                    if (mac != null && BulkPingArpScanner.isRenviRelMacPrefix(mac))
                    {
                        type = 5;
                    }
                    else
                    {
                        try
                        {
                            String oid = OidDefinitions.tlEngineType.toString() + ".0";
                            type = RenviRelUpdater.querySnmpInteger(ipaddr, oid, model.getCommunityStringsModel());
                        }
                        catch (NumberFormatException e)
                        {
                            // An unparsable reply counts as no type, so the device is dropped.
                            type = null;
                        }
                    }

                    if (type != null && type.intValue() == 5)
                    {
                        // The version is queried only when it is missing, empty or the
                        // noSuchObject marker. An existing value is kept.
                        if (equipment.getSoftwareVersion() == null
                                || equipment.getSoftwareVersion().length() == 0
                                || "noSuchObject".equalsIgnoreCase(equipment.getSoftwareVersion()))
                        {
                            String version = RenviRelUpdater.querySoftwareVersion(ipaddr, model.getCommunityStringsModel());
                            equipment.setSoftwareVersion(version);
                        }
                    }
                    else
                    {
                        log.debug("Dropped non-SNMPWEBCARD: " + equipment.getIpAddress());
                        moribund.add(equipment);
                    }
                    
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.handleScanProgress(devices[0]++, 0);
                        }
                    });
                }
            });
        }
        
        threadPool.shutdown();

        try
        {
            // Waits at most 30 seconds. A check that has not finished by then has not marked its
            // device, so that device stays in the list.
            threadPool.awaitTermination(30, TimeUnit.SECONDS);
            
            if (!threadPool.isTerminated())
                log.error("Scan thread pool failed to shut down");

            view.handleScanProgress(devices[0], 0);
        }
        catch (InterruptedException e)
        {
            log.error("Unexpected error", e);
        }
        
        // The set's own lock is held so that no addition happens while removeEquipment reads the
        // set.
        synchronized (moribund)
        {
            updater.removeEquipment(moribund);
        }
    }


    /**
     * Start the next scan for addresses still looking for a home.  Range
     * scanners run first, then the discrete scanners.
     * 
     * @param unknownEqpt   List of unknown equipment addresses
     */
    private void startNextScan(Set<String> unknownEqpt)
    {
        // Computed before dequeuing. It is true whenever no range scanner is left, which means for
        // every discrete scanner, including the first.
        boolean switchingModes = rangeJobQueue.isEmpty();
        
        if (!rangeJobQueue.isEmpty())
        {
            currentScanner = rangeJobQueue.remove(0);
        }
        else if (!discreteJobQueue.isEmpty())
        {
            currentScanner = discreteJobQueue.remove(0);
        }
        else
        {
            currentScanner = null;
        }
        
        if (currentScanner != null)
        {
            if (switchingModes)
            {
                // Discrete scanners start again from the user's entries, expanded to single
                // addresses minus everything discovered so far, rather than from the previous
                // scanner's unknowns.
                unknownEqpt = convertRangeToDiscrete(defaultIpSet);
                view.displayScanStart(currentScanner.getScannerName(), unknownEqpt.size());
            }
            
            // With nothing left to probe, the scan ends instead of starting an idle worker.
            if (unknownEqpt != null && !unknownEqpt.isEmpty())
            {
                currentScanner.addScanProgressListener(view);
                model.setScanning(true);
                view.updateDisplay();
                ScanWorker worker = new ScanWorker(this, currentScanner, unknownEqpt);
                worker.start();
            }
            else
            {
                handleEndOfScans();
            }
        }
        else
        {
            handleEndOfScans();
        }
    }
    
    
    /**
     * Filter the discovered equipment on a worker thread, then inform the
     * user that the scan has completed.
     */
    private void handleEndOfScans()
    {
        new SwingWorker("ScanControllerEos")
        {
            public Object construct()
            {
                // Filtering runs first so that the equipment count in the message excludes the
                // dropped devices.
                filterOutNonSmpCardNodes();
                view.displayScanUpdating();
                long duration = System.currentTimeMillis() - startTime;
                long seconds = duration/1000;
                long minutes = 0;
                
                // For example, 125000 ms gives 125 s and is shown as "2 minutes, 5 seconds", while
                // 45 s is shown as "45 seconds".
                if (seconds > 0)
                {
                    minutes = seconds/60;
                    seconds = seconds - (minutes * 60);
                }
                
                String elapsed = "";
                
                if (minutes > 0)
                    elapsed = minutes + " minutes, ";
                
                elapsed = elapsed + seconds + " seconds";
                
                String fmt = ApplicationProperties.getProperty("view.scan.msg.complete");
                String message = String.format(fmt, elapsed, updater.getEquipmentCount());

                JOptionPane.showMessageDialog(
                        view,
                        message);
                
                model.setScanning(false);
                view.displayScanComplete();
                // The modal dialog must be dismissed before this runs.
                parentApp.getControlPanel().selectModule("Status", "ModBulkEquipment");
                
                return null;
            }
        }.start();
    }


    /**
     * Perform conversion of address range into discrete addresses.
     * 
     * @return Set of discrete addresses.  Duplicates will be eliminated.
     */
    private Set<String> convertRangeToDiscrete(Set<String> unknownEqpt)
    {
        Set<String> newSet = new HashSet<String>();
        
        for (String range: unknownEqpt)
        {
            try
            {
                List<String> list = parseAddressRange(range);
            
                for (String address: list)
                {
                    // Skip addresses that have already been discovered
                    if (!discovered.contains(address))
                    {
                        newSet.add(address);
                    }
                }
            }
            catch (UnknownHostException e)
            {
                // A range that fails to resolve is logged and skipped, and the other ranges are
                // still expanded.
                log.error("Bad address", e);
            }
        }
        
        return newSet;
    }
    
    
    /**
     * Reset the scan state after the user stopped the scan and notify
     * the user.
     */
    private void handleInterrupt()
    {
        model.setScanning(false);
        discreteJobQueue.clear();
        rangeJobQueue.clear();
        JOptionPane.showMessageDialog(
                view,
                ApplicationProperties.getProperty("view.scan.msg.interrupted"));
        view.displayScanComplete();
    }
    
    
    /**
     * Interrupt a running scan.  This caches a flag for the scan completion
     * handler that the subsequent termination was user-initiated.
     */
    private void stopScan()
    {
        // A click while no scanner is running does nothing.
        if (currentScanner != null)
        {
            view.displayInterruptedScan();
            // Set before interrupting, so scanComplete sees it whatever the worker returns.
            interrupted = true;
            currentScanner.interrupt();
        }
    }


    /**
     * Add a range of addresses to the list of addresses to be scanned.  Accepted
     * forms:
     * 
     * X.X.X     - All addresses on a subnet
     * X.X.X.Y   - A single address
     * X.X.X.Y-Z - A range of addresses
     * 
     * @throws java.net.UnknownHostException
     * @throws IllegalArgumentException
     */
    private void addAddresses() throws UnknownHostException
    {
        String range = view.getAddressRange();
        model.addAddressRange(range);
        view.resetAddressEntry();
        
        // The end-address field is cleared only for X.X.X.Y-Z entries, where the dash follows at
        // least one character.
        if (range.indexOf('-') > 0)
            view.resetEndAddressEntry();
        
        view.updateDisplay();
    }


    /**
     * Perform parsing of a string specifying a range of addresses.
     * 
     * @param    range   Method-supported range specification
     * @return The set of addresses indicated by the range specification.
     */
    private static List<String> parseAddressRange(String range) throws UnknownHostException
    {
        // This is the output list, not the scan model.
        LinkedList<String> model = new LinkedList<String>();
        
        // Special case:  Ignore an empty string
        if (range.length() == 0)
            return model;
        
        switch (AddressType.getIPType(range))
        {
            case IP_TYPE_INVALID:
                throw new IllegalArgumentException("Invalid IP address");

            case IP_TYPE_RANGE:
            {
                String[] addresses = range.split("-");
                
                // Getting the top of the range
                String[] quads = addresses[1].split("\\.");
                int end = Integer.valueOf(quads[3]);
                
                // Now get the bottom of the range and its quad members.
                // Ensure that addresses are only created within the bounds
                // indicated by the original range.
                //
                quads = addresses[0].split("\\.");
                int start = Integer.valueOf(quads[3]);
                
                for ( ; start <= end; start++)
                {
                    model.add(quads[0] + '.' + quads[1] + '.' + quads[2] + '.' + start);
                }
                break;
            }
            
            case IP_TYPE_SINGLE:
                model.add(range);
                break;
                
            case IP_TYPE_SUBNET:
            {
                // An X.X.X entry expands to X.X.X.0 through X.X.X.254, which is 255 addresses.
                String[] quads = range.split("\\.");
                
                // Validate the first 3 quads.
                for (int i = 0; i < 3; i++)
                {
                    // The result is discarded; the call is made only to throw
                    // NumberFormatException on a non-numeric quad.
                    Integer.parseInt(quads[i]);
                }
                
                // Ensure that the short form we use is valid
                String testIp = quads[0] + '.' + quads[1] + '.' + quads[2] + ".1";
                // Throws UnknownHostException if the subnet with .1 appended cannot be resolved.
                InetAddress.getByName(testIp);
                
                // Now generate our range
                testIp = quads[0] + '.' + quads[1] + '.' + quads[2] + '.';
                
                for (int i = 0; i < 255; i++)
                    model.add(testIp + i);
                break;
            }
        }
        
        return model;
    }


    /**
     * Delete an address from the list of addresses to be scanned.
     */
    private void deleteAddresses()
    {
        // All selected rows are removed in one call.
        int[] going = view.getAddressRangeList().getSelectedIndices();
        model.deleteAddresses(going);
        view.updateDisplay();
    }


    /**
     * @return the view
     */
    public ScanView getView()
    {
        return view;
    }


    /**
     * @return the model
     */
    public ScanModel getModel()
    {
        return model;
    }


}
