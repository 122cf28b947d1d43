/*
 * Probes addresses over Telnet and classifies each one by the lines it sends. A line containing
 * the marker records the address as found, a line starting with "login" records it as not ours,
 * and a connection error or read timeout records it as unknown. Eight worker threads take
 * addresses from the iterator held by the base class. bulkScanForRenviRelUps spins until that
 * iterator is drained or interrupt clears keepRunning, then joins the workers and returns the
 * found set.
 */
package com.renvirel.bulkupdate;

import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.net.telnet.TelnetClient;
import org.apache.log4j.Logger;

public class TelnetScanner extends BulkScanner
{
    private static final Logger log = Debug.getLog(TelnetScanner.class);
    
    private static final String TELNET_EXPECTED_HEADER = "PowerAlert";
    
    /** Connection and read timeout, milliseconds. */
    private static final int TELNET_TIMEOUT_MILLIS = 1200;
    
    /** Number of worker threads. */
    private static final int TELNET_THREADS = 8;
    
    private Thread[] workers = null;
    
    private volatile boolean keepRunning = true;
    
    /** {@inheritDoc} */
    @Override
    public String getScannerName()
    {
        return ApplicationProperties.getProperty("scanner.telnet.name");
    }

    /** {@inheritDoc} */
    @Override
    public void interrupt() {
        // workers stays null until the first scan allocates the array.
        if (workers != null) {
            for(Thread worker : workers) worker.interrupt();
        }
        // The workers only check their interrupted flag; this volatile flag ends the waiting loop
        // in bulkScanForRenviRelUps.
        keepRunning = false;
    }
    
    /** {@inheritDoc} */
    @Override
    public Set<String> bulkScanForRenviRelUps(final Set<String> ipsToScan)
    {
        setIpsToScan(ipsToScan);
        setRenviRelEquipment(new HashSet<String>());
        setNotRenviRelEquipment(new HashSet<String>());
        setUnknownEquipment(new HashSet<String>());
        
        // The iterator is only created when the field is null; otherwise the existing one keeps
        // being used.
        if (nextIpIterator == null)
            nextIpIterator = getIpsToScan();

        // Keep the threads so that we can call join() on them.
        workers = new Thread[TELNET_THREADS];

        // Create and start all the worker threads
        for (int i = 0; i < TELNET_THREADS; i++)
        {
            workers[i] = new TelnetScannerThread();
            workers[i].start();
        }

        // Wait until all the addresses have been handed out
        while (nextIpIterator.hasNext() && keepRunning)
        {
            // The loop ends once every address has been handed out, while workers may still be
            // probing, which is why the joins follow.
            Thread.yield();
        }

        // Wait for all the worker threads to finish
        for (int i = 0; i < TELNET_THREADS; i++)
        {
            try 
            {
                // If a join throws, the exception is logged and the loop moves on to the next
                // worker.
                workers[i].join();
            }
            catch (Exception e)
            {
                log.debug("Exception caught while waiting for threads " +
                    "to complete: " + e.getMessage());
            }
        }
        
        return getRenviRelEquipment();
    }
    
    /**
     * It extends Thread so that interrupt() on the stored references reaches the isInterrupted()
     * check.
     */
    private class TelnetScannerThread extends Thread
    {
        public TelnetScannerThread()
        {
        }
        
        @Override
        public void run()
        {
            String ip;
            
            while ((ip = getNextIpToScan()) != null)
            {
                // This is checked once per address, after taking it, so an address taken after the
                // interrupt is left unclassified.
                if (isInterrupted()) return;
                processSingleIp(ip);
            }
        }
    }
    
    private void processSingleIp(final String ip)
    {
        // Progress is updated before connecting, whatever the outcome turns out to be.
        updateProgress();
        BufferedReader reader = null;
        try
        {
            TelnetClient telnet = new TelnetClient();
            // The default timeout covers the connect; the read timeout can only be set once the
            // socket is open. For example, an address that sends nothing fails after 1200 ms and
            // is recorded as unknown.
            telnet.setDefaultTimeout(TELNET_TIMEOUT_MILLIS);
            telnet.connect(ip);
            telnet.setSoTimeout(TELNET_TIMEOUT_MILLIS);

            InputStream is = telnet.getInputStream();
            reader =  new BufferedReader(new InputStreamReader(is));
            
            String s;
            while ((s = reader.readLine()) != null)
            {
                s = s.trim();
                // The marker is tested first, so a line such as "PowerAlert login:" counts as
                // found.
                if (s.indexOf(TELNET_EXPECTED_HEADER) >= 0)
                {
                    telnet.disconnect();
                    addRenviRelEquipment(ip, null);
                    return;
                }
                else if (s.indexOf("login") == 0)
                {
                    // "login" must begin the trimmed line; "Please login" does not match.
                    telnet.disconnect();
                    addNotRenviRelEquipment(ip);
                    return;
                }
            }
            
            // A null line means the stream ended; the address is recorded only if the client still
            // reports a connection.
            if (telnet.isConnected())
            {
                // The server disconnected without responding
                // with "PowerAlert" or "login"
                telnet.disconnect();
                addUnknownEquipment(ip);
            }
        }
        catch (Exception e)
        {
            addUnknownEquipment(ip);
        }
        finally
        {
            // The reader exists only once the input stream was obtained.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    log.error("Unexpected error", e);
                }
            }
        }
    }
}
