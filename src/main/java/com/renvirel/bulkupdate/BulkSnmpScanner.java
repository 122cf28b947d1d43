package com.renvirel.bulkupdate;

import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.util.AddressType;
import com.renvirel.util.ApplicationProperties;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.Pdu;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * This scanner invokes the SNMP-based net autodiscovery in the remote agent.
 *
 */
public class BulkSnmpScanner
    extends BulkScanner
    implements VariableListener, ConsoleEventSource, ConsoleListener
{
    /**
     * Scanner state is per scan and the wait loop keeps one scan per instance; the fields are
     * reset at the start of bulkScanForRenviRelUps.
     */
    private static final Logger log = Debug.getLog(BulkSnmpScanner.class);
    
    /**
     * Only NEW_DEVLIST is posted here, and only when discovery ends with at least one device
     * found.
     */
    private final EventQueue consoleEventQueue = new ConsoleEventQueue();
    /** Number of devices discovered in scan */
    private int numberOfDevicesToScan;
    /** Scan loop object */
    private final transient ScanStatus[] scanStatus = new ScanStatus[] { ScanStatus.running };
    /**
     * scanStatus and trapsReceived are one-element arrays so the final array can serve as the
     * monitor for wait/notifyAll while its element changes. Both are changed only while holding
     * that monitor.
     */
    private final transient int[] trapsReceived = new int[] { 0 };
    /**
     * Last nonzero processed count from a PROCESSING trap. COMPLETED compares it with countFound
     * to replay a missed final update. -1 means none has been seen.
     */
    private int lastCountProcessed = -1;
    private final boolean interactive;
    /**
     * Set once completion is seen so later traps are dropped. Cleared at the start of each scan.
     */
    private boolean ignore;
    private final ScanModel model;
    /**
     * Guards unlistenToProgressVars so the console listener is removed only once, whether abort or
     * the completion worker gets there first.
     */
    private boolean listening;
    /**
     * The thread blocked in the wait loop. interrupt() makes its wait throw InterruptedException,
     * which aborts the scan.
     */
    private Thread scanThread;
    private final Snmp snmp;
    
    /**
     * Construct scanner.
     * 
     * @param model model containing community strings
     * @param snmp object for communciating with remote agent
     * @param interactive whether user is watching updates
     */
    public BulkSnmpScanner(
        final ScanModel model,
        final Snmp snmp, 
        final boolean interactive)
    {
        this.model = model;
        this.snmp = snmp;
        this.interactive = interactive;
        
        // Each constructed scanner registers its own hook, which stays for the life of the JVM and
        // sends a cancel to the agent on exit.
        Runtime.getRuntime().addShutdownHook(
            new Thread(new Runnable()
            { 
                @Override
                public void run()
                {
                    abort();
                }
            }));
    }

    /** {@inheritDoc} */
    @Override
    public String getScannerName()
    {
        return ApplicationProperties.getProperty("scanner.snmp.name");
    }

    /**
     * Scan all the given IP addresses to see if they are Triplite
     * devices.  This implementation only launches the SNMP-based
     * autodiscovery in the remote agent.
     * 
     * @param ipsToScan ip addresses; ranges and subnets are ok
     * @return Triplite IPs discovered; note this may be a subset of ipsToScan
     * @throws TimeoutException when a message fails to round-trip
     */
    @Override
    public Set<String> bulkScanForRenviRelUps(final Set<String> ipsToScan)
        throws TimeoutException
    {
        final ListModel communityStringsModel = model.getCommunityStringsModel();
        final StringBuilder commstrs = new StringBuilder(1024);
        final StringBuilder ipstr = new StringBuilder(1024);
        
        // Per-scan reset: every address starts as unknown, and ignore is cleared so the new scan's
        // traps are handled.
        ignore = false;
        scanThread = Thread.currentThread();
        this.setIpsToScan(ipsToScan);
        setRenviRelEquipment(new HashSet<String>(1));
        setNotRenviRelEquipment(new HashSet<String>(1));
        setUnknownEquipment(ipsToScan);
        // Registered before the agent is told to start, so traps sent right after the start
        // request reach this scanner.
        listenToProgressVars();
        
        // Concatenate the community strings into a comma-delimited list
        for (int i=0; i<communityStringsModel.getSize(); i++)
        {
            // Separators go only between entries, e.g. "a,b,c" for three. An empty model gives an
            // empty string.
            commstrs.append((String) communityStringsModel.getElementAt(i));
            if (i+1 < communityStringsModel.getSize())
                commstrs.append(',');
        }

        // Compose the IP addresses into a comma-delimited list
        for (String ip: ipsToScan)
        {
            // Single, range and invalid entries pass through unchanged. Any other type throws
            // before anything is sent to the agent.
            switch (AddressType.getIPType(ip))
            {
                case IP_TYPE_SINGLE:
                    // Nothing to do
                    ;
                break;
                
                case IP_TYPE_SUBNET:
                    // Get everything up to the * char
                    ip = ip.substring(0, ip.indexOf('*'));
                break;

                case IP_TYPE_RANGE:
                    // Nothing to do at this point
                    ;
                break;

                case IP_TYPE_INVALID:
                    // Passed on unchanged
                    ;
                break;

                default:
                    throw new IllegalArgumentException("ModDevcAD.onButtonOK: Invalid IP in list: " + ipstr);
            }
            
            ipstr.append(ip).append(',');
        }
        
        // Remove the last ",".
        ipstr.delete(ipstr.length() - 1, ipstr.length());
        
        // Launch the discovery in the remote agent
        
        // Set the number of community strings
        snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngAutoDiscoverNumCommunities, 0),
            communityStringsModel.getSize());
        // Set the IP addresses to scan.
        snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverNetworkIp, 0),
            ipstr.toString());
        // Set the list of community strings
        snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngIpAutoDiscoverCommunityTable, 0), 
            commstrs.toString());
        // Tell the remote agent to start the discovery.
        snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngineForceIpAutoDiscover, 0), 1);

        // Scanning was started; now we have to block until the scan
        // and reporting results are complete and then report the
        // results
        log.debug("Block until the scan finishes");
        
        // trapsReceived counts running signals; the loop times out only when this count stops
        // changing.
        scanStatus[0] = ScanStatus.running;
        long t0 = System.currentTimeMillis();
        trapsReceived[0] = 0;
        
        int trapCount = 0;
        // The timeout measures time since the last progress, not total scan time. If a trap
        // arrives at 5 s, t0 resets and no timeout is possible before 25 s.
        int tMax = 20000; // Max time allowed without any new progress
        
        while (scanStatus[0] == ScanStatus.running)
        {
            // Same monitor as sendSignalToWaitLoop, so a status change cannot slip in between the
            // check and the wait.
            synchronized (scanStatus) 
            {
                try
                {
                    // Wait for signal from handleAutoDiscoveryProgress
                    scanStatus.wait(20000);
                    
                    long elapsed = System.currentTimeMillis() - t0;
                    log.debug("elapsed Time=" + elapsed);
                    // wait can return early on any signal, so timeout needs all three: still
                    // running, no new trap, and 20 s elapsed since the last progress.
                    if (scanStatus[0] == ScanStatus.running)
                    {
                        if (trapsReceived[0] == trapCount)
                        {
                            // 1) The status is still "running" so an
                            // event was not received.
                            // 2) Also, no new traps were received
                            // since the last wait.
                            if (elapsed >= tMax)
                            {
                                log.debug("throwing scan timeout");
                                // Cancels the remote discovery and drops the listener before the
                                // exception reaches the caller.
                                abort();
                                throw new TimeoutException("SNMP scan loop timed-out");
                            }
                        }
                        else
                        {
                            // Reset the wait loop counter since traps
                            // are being received.
                            trapCount = trapsReceived[0];
                            t0 = System.currentTimeMillis();
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    log.debug("The scan was aborted");
                    // An interrupt returns an empty set rather than throwing.
                    return abort();
                }
            }
        }
        log.debug("Done blocking");
        
        // Examine the status to see why we exited the "scan loop"
        switch (scanStatus[0])
        {
            case complete:
                log.debug("The scan finished");
            break;
            
            case running:
                log.warn("Unexpected scan status after loop: " + scanStatus[0]);
            break;

            case timeout:
                log.debug("The scan timed-out");
                throw new TimeoutException("SNMP scan messaging timed-out");
                
            default:
                throw new RuntimeException("Unsupported scan status " + scanStatus[0]);
        }
        return getRenviRelEquipment();
    }

    /**
     * Tells the agent to abort the scan.
     * 
     * @return nothing of interest
     */
    private Set<String> abort()
    {
        // The cancel uses requestSet rather than the blocking form used to start. This also runs
        // from the shutdown hook.
        VarKey key = new VarKey(0, OidDefinitions.tlEngineCancelIpAutoDiscover, 0);
        snmp.requestSet(key, 1, 1);
        
        unlistenToProgressVars();
        // A new empty set, so callers such as the interrupted wait loop can return it directly.
        return new HashSet<String>(0);
    }
    
    /** {@inheritDoc} */
    @Override
    public void interrupt() 
    {
        scanThread.interrupt();
    }
    
    /**
     * Listen to the console for autodiscovery progress events and
     * register the location variable of each device.
     */
    private void listenToProgressVars()
    {
        listening = true;
        Console.getConsole().addConsoleListener(this);

        // Devices are numbered from 1 to getNumDevs inclusive. Their location variables are
        // registered with this scanner, and processVariableEvent ignores their updates.
        for (int i = 1; i <= Console.getConsole().getNumDevs(); ++i )
        {
            VarRecord record = new VarRecord(Console.getConsole(),
                new VarKey(i, OidDefinitions.tlDevLocation, i),
                    4, "tlDevLocation." + i);
            Console.getConsole().addVar(record, this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void processConsoleEvent(final ConsoleEvent e)
    {
        // All other console events are ignored.
        if (e.getCEID() == ConsoleEventID.AUTODISCOVERY_EVENT)
            handleAutoDiscoveryProgress(e);
    }

    /**
     * Parses one autodiscovery trap. Any address it carries is recorded, and then the status
     * decides which progress callbacks fire.
     */
    private void handleAutoDiscoveryProgress(final ConsoleEvent evt)
    {
        if (ignore)
            return;
        
        try
        {
            varbind[] varbinds = ((Pdu) evt.getData()).getResponseVarbinds();
            // Traps with fewer than five varbinds are logged and dropped.
            if (varbinds.length < 5)
            {
                log.error(String.format("Bad autodisc progress; " +
                    "expected %d varbinds, got %d", 4, varbinds.length));
                return;
            }
            
            NetDiscoveryStatus status = NetDiscoveryStatus.UNKNOWN;
            int countProcessed = 0;
            int countToBeProcessed = 0;
            String ipAddress = null;
            String mac = null;
            int counter = 0;
            int countScanned = 0;
            int countFound = 0;

            for (varbind varbind : varbinds)
            {
                AsnObjectId oid = varbind.getOid();
                // Fields are matched by OID prefix. Unmatched varbinds are skipped, and absent
                // fields stay 0 or null. The status integer is used as an ordinal; an out-of-range
                // value throws ArrayIndexOutOfBoundsException, which the PduException handler does
                // not catch.
                if (oid.startsWith(OidDefinitions.tlEngineIpAutoDiscoverStatus))
                    status = NetDiscoveryStatus.values()[getInt(varbind)]; 
                else if (oid.startsWith(OidDefinitions.tlEngineIpAutoDiscoverCount))
                    counter = getInt(varbind);
                else if (oid.startsWith(OidDefinitions.tlEngineIpAutoDiscoverScanCount))
                    countScanned = getInt(varbind);
                else if (oid.startsWith(OidDefinitions.tlEngineIpAutoDiscoverFoundCount))
                    countFound = getInt(varbind);
                else if (oid.startsWith(OidDefinitions.tlEngineIpAutoDiscoverQueuedCount))
                    countToBeProcessed = getInt(varbind);
                else if (oid.startsWith(OidDefinitions.tlEngineIpAutoDiscoverAddedCount))
                    countProcessed = getInt(varbind); 
                else if (oid.startsWith(OidDefinitions.tlEngineIpAutoDiscoverIPFound))
                    ipAddress = getString(varbind);
                else if (oid.startsWith(OidDefinitions.tlEngineMACAddress))
                    mac = getString(varbind);
            }

            // Recorded whatever the status, before the status is examined.
            if (ipAddress != null)
                addRenviRelEquipment(ipAddress, mac);
            
            switch (status)
            {
                case COMPLETED:
                    // Replays the final processing count when the last PROCESSING update differs
                    // from the found count.
                    if (lastCountProcessed != countFound)
                    {
                        // This should only happen if the last event
                        // is dropped.
                        log.debug(String.format("lastCountProcessed=%d, countFound=%s",
                            lastCountProcessed, countFound));
                        handleProcessingProgress(countFound);
                    }
                    handleDiscoveryComplete();
                break;
                
                // Error statuses do not signal the wait loop. The scan then ends only by a later
                // trap, the 20 s no-progress timeout, or an interrupt.
                case COMMUNITYERROR:
                break;
                
                case GENERICERROR:
                break;
                
                case NETWORKERROR:
                break;
                
                case PROCESSING:
                    handleDiscoveryProgress(countScanned, countFound);
                    
                    // A processed count of 0 marks the start of processing; the queued count then
                    // sets the range.
                    if (countProcessed == 0)
                    {
                        handleProcessingRange(countToBeProcessed);
                    }
                    else
                    {
                        lastCountProcessed = countProcessed;
                        handleProcessingProgress(countProcessed);
                    }
                break;
                
                case SCANNING:
                    handleDiscoveryProgress(countScanned, countFound);
                break;
                
                case STARTED:
                    // Kept so the done listeners receive the STARTED count.
                    numberOfDevicesToScan = counter;
                    handleDiscoveryRange(counter);
                break;
                
                // UNKNOWN or default
                default:
                break;
            }
        }
        catch (PduException e)
        {
            log.error("Unexpected error", e);
        }
    }
    
    private static int getInt(final varbind varbind)
    {
        // Throws ClassCastException if the agent sends a different ASN type.
        return ((AsnInteger) varbind.getValue()).getValue();
    }
    
    private static String getString(final varbind varbind)
    {
        return ((AsnOctets) varbind.getValue()).getValue();
    }

    private void unlistenToProgressVars()
    {
        if (listening)
        {
            // Cleared before removal so a second call does nothing.
            listening = false;
            Console.getConsole().removeConsoleListener(this);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void processVariableEvent(final VariableEvent e) {
    }

    /**
     * Called when the scan is done
     */
    private void handleDiscoveryComplete()
    {
        // Tell handleAutoDiscoveryProgress to quit responding to traps
        ignore = true;
        
        // The end-of-scan work runs off the thread delivering traps. done() always unlistens, but
        // listeners are notified only if handleEndOfDiscovery returned normally. ignore is set
        // first so traps arriving meanwhile are dropped.
        SwingWorker worker = new SwingWorker()
            {
                private boolean ok;
                
                @Override
                protected Object doInBackground()
                    throws Exception
                {
                    handleEndOfDiscovery();
                    ok = true;
                    return null;
                }
                
                @Override
                protected void done()
                {
                    unlistenToProgressVars();
                    if (ok)
                        notifyDoneListeners(numberOfDevicesToScan, false);
                }
            };
        worker.execute();
    }
    
    /**
     * Called when the scan is initialized and tells
     * consumers how many devices will be found.
     * 
     * @param numberOfDevicesToScan Number of devices to be scanned
     */
    private void handleDiscoveryRange(final int numberOfDevicesToScan)
    {
        for (ScanProgressListener listener : progressListeners)
            listener.handleScanStart(getScannerName(), numberOfDevicesToScan);
    }

    /**
     * Called when the scan is initialized and tells
     * consumers how many devices will be processed.
     * 
     * @param numberOfDevicesToProcess Number of devices to be processed
     */
    private void handleProcessingRange(final int numberOfDevicesToProcess)
    {
        for (ScanProgressListener listener : progressListeners)
            listener.handleProcessingStart(getScannerName(), numberOfDevicesToProcess);
    }

    /**
     * Called with the count as discovery progresses. 
     * 
     * @param countScanned Number of devices scanned so far
     * @param countFound Number of devices found so far
     */
    private void handleDiscoveryProgress(
        final int countScanned, 
        final int countFound)
    {
        notifyScanProgressListeners(countScanned, countFound);
        sendSignalToWaitLoop(ScanStatus.running);
    }

    /**
     * Called with the count as the remote agent processes discovered
     * devices.
     * 
     * @param countProcessed count numerical counter that increases as device processing proceeds 
     */
    private void handleProcessingProgress(final int countProcessed)
    {
        notifyProcessingProgressListeners(countProcessed);
        sendSignalToWaitLoop(ScanStatus.running);
    }
    
    /**
     * Reports the end of discovery and signals the scan loop that it
     * is complete.
     */
    private void handleEndOfDiscovery()
    {
        log.debug("handleEndOfDiscovery start");
        // This running signal counts as a trap, which restarts the 20 s window while results are
        // reported.
        sendSignalToWaitLoop(ScanStatus.running);
        
        Set<String> addresses = getRenviRelEquipment();
        if (addresses.isEmpty())
        {
            // If the discovery returned an empty list, then warn the 
            // user if interactive
            log.debug("handleEndOfDiscovery received empty list");

            // Tell handleAutoDiscoveryProgress to quit responding
            // to traps
            ignore = true;

            if (interactive)
            {
                // The dialog is shown on the Swing event thread. Non-interactive scans log only.
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), 
                            "Autodiscovery complete but no devices were found.",
                            "No devices found",
                            JOptionPane.PLAIN_MESSAGE);
                    }
                });
            }
        }
        else
        {
            // Tell someone we're done and the device list is ready
            log.debug("handleEndOfDiscovery received " + addresses.size() + " addresses");
            consoleEventQueue.postEvent(new ConsoleEvent(this,
                ConsoleEventID.NEW_DEVLIST, ConsoleEvent.NO_DATA));
        }
        
        // complete is sent last, so the wait loop returns only after the empty-result dialog or
        // NEW_DEVLIST has been queued.
        sendSignalToWaitLoop(ScanStatus.complete);
        log.debug("handleEndOfDiscovery.done");
    }
    
    /**
     * Sends the possible notifications to the scan loop.
     * 
     * @param newStatus running if processing progress is updated,
     *  complete if processing is complete or timeout if processing
     *  took too long
     */
    private void sendSignalToWaitLoop(final ScanStatus newStatus)
    {
        synchronized (scanStatus)
        {
            switch (newStatus)
            {
                case complete:
                    scanStatus[0] = ScanStatus.complete;
                break;
                
                case running:
                    scanStatus[0] = ScanStatus.running;
                    // Every running signal counts as progress for the no-progress timeout.
                    trapsReceived[0]++;
                break;
                
                case timeout:
                    scanStatus[0] = ScanStatus.timeout;
                break;
                
                default:
                break;
            }
            // Wakes the scan thread for every signal, including running.
            scanStatus.notifyAll();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addConsoleListener(ConsoleListener listener)
    {
        // If this object generated events itself (as opposed to just
        // broadcasting events received from Console), then it should
        // keep its own list of listeners.
    }

    /** {@inheritDoc} */
    @Override
    public List<ConsoleListener> getConsoleListeners() {
        // Always empty, since addConsoleListener keeps nothing.
        return new ArrayList<ConsoleListener>(0);
    }

    /** Indicates processing progress */
    private enum ScanStatus
    {
        /** Processing is still running */
        running,
        /** Processing is complete */
        complete,
        /** Processing took too much time */
        timeout
    }
}
