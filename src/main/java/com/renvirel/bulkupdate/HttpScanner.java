package com.renvirel.bulkupdate;

import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.ApplicationProperties;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

/**
 * Scans IP addresses over HTTP for PowerAlert devices.
 *
 */

public class HttpScanner extends BulkScanner {

	private static final Logger Log = Debug.getLog(HttpScanner.class);
    
    /**
     * All workers share one HttpClient. The multi-threaded connection manager lets their requests
     * run concurrently.
     */
    private static final int HTTP_THREADS = 4;
    
    /** Connection and socket timeout, milliseconds */
    private static final int HTTP_TIMEOUT = 15000;
    
    /** Expected substring of the authentication header value */
    private static final String HTTP_EXPECTED_HEADER_VALUE = "PowerAlert";
    
    /** Name of the authentication header, case insensitive */
    private static final String HTTP_EXPECTED_HEADER_KEY = "WWW-Authenticate";
    
    private HttpClient baseHttpClient = null;
    
    private volatile boolean keepRunning = true;
    
    public HttpScanner()
    {
        super();
        
        // These are JVM-wide system properties that route commons-logging to SimpleLog at error
        // level for HttpClient. They are set before the client is built.
        System.setProperty("org.apache.commons.logging.Log",
            "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.header", "error");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "error");
        
        MultiThreadedHttpConnectionManager httpThreadedManager = new MultiThreadedHttpConnectionManager();
        baseHttpClient = new HttpClient(httpThreadedManager);
        // The 15 s limit applies separately to connecting and to each read, so one silent host can
        // hold a worker for that long per phase.
        baseHttpClient.getHttpConnectionManager().getParams().setConnectionTimeout(HTTP_TIMEOUT);
        baseHttpClient.getHttpConnectionManager().getParams().setSoTimeout(HTTP_TIMEOUT);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getScannerName()
    {
		return ApplicationProperties.getProperty("scanner.http.name");
    }
    
    /** {@inheritDoc} */
    @Override
    public void interrupt() 
    {
        keepRunning = false;
    }

    /**
     * Returns false if the scan has been aborted by the controlling
     * thread.
     *
     * @return Whether to keep running
     */
    private boolean isKeepRunning()
    {
        return keepRunning;
    }

    /**
     * Scan IP address list to find Triplite equipment using several
     * worker threads.
     *
     * @param ipsToScan subnet List of IP addresses; range and /24s are ok.
     * @return List of devices found; never null.
     */
    @Override
    public Set<String> bulkScanForRenviRelUps(final Set<String> ipsToScan)
    {
        setIpsToScan(ipsToScan);
        setRenviRelEquipment(new HashSet<String>());
        setNotRenviRelEquipment(new HashSet<String>());
        setUnknownEquipment(new HashSet<String>());
        
        // Workers draw addresses from this iterator through getNextIpToScan.
        if (nextIpIterator == null)
            nextIpIterator = getIpsToScan();
        
        // Keep the threads so that we can call join() on them.
        Thread[] workers = new Thread[HTTP_THREADS];

        // Create and start all the worker threads
        for (int i = 0; i < HTTP_THREADS; i++)
        {
            workers[i] = new Thread(new HttpScannerThread(this));

            workers[i].start();
        }

        // Wait until all the addresses have been handed out
        while (isKeepRunning() && nextIpIterator.hasNext())
        {
            Thread.yield();
        }

        // Wait for all the worker threads to finish
        for (int i = 0; i < HTTP_THREADS; i++) {
            try {
                workers[i].join();
            }
            catch (Exception e)
            {
                Log.debug("Exception caught while waiting for threads to complete: " + e.getMessage());
            }
        }
        
        return getRenviRelEquipment();
    }

    /**
     * Threads which calls 
     * {@link HttpScanner#processSingleIp(String)}.
     */
    public class HttpScannerThread implements Runnable
    {
        private HttpScanner parent;

        public HttpScannerThread(HttpScanner parent)
        {
            this.parent = parent;
        }

        @Override
        public void run() 
        {
            String ip;
    
            // keepRunning is checked after an address is drawn, so an interrupted worker drops
            // that address unclassified.
            while ((ip = parent.getNextIpToScan()) != null && parent.isKeepRunning())
                processSingleIp(ip);
        }
    }
    
    /**
     * This method contains the real logic for detecting RMCards in
     * network from IP addresses.
     *
     * @param ip to be scanned
     */
    private void processSingleIp(final String ip) 
    {
        updateProgress();
        
        GetMethod getMethod = returnGetMethod(ip);
        try
        {
            // The HTTP scanner passes a null host configuration, so the absolute URL from
            // returnGetMethod names the host.
            baseHttpClient.executeMethod(returnHostConfiguration(ip), getMethod);
            
            Header[] headers = getMethod.getResponseHeaders();
            for (Header header : headers)
            {
                Log.error(header.getName() + " = " + header.getValue());
                
                // multiple auth-methods can be returned - single line with each entry
                // delimited by comma we're really only concerned if we get this
                if (header.getName().compareToIgnoreCase(HTTP_EXPECTED_HEADER_KEY) == 0)
                {
                    if (header.getValue().indexOf(HTTP_EXPECTED_HEADER_VALUE) >= 0)
                    {
                        getMethod.releaseConnection();
                        addRenviRelEquipment(ip, null);
                        return;
                    }
                    else
                    {
                        getMethod.releaseConnection();
                        addNotRenviRelEquipment(ip);
                        return;
                    }
                }
            }
        } catch (Exception e)
        {
            Log.debug(e);
            getMethod.releaseConnection();
            addUnknownEquipment(ip);
            return;
        }
        finally
        {
            // Runs on every path, including the early returns that have already released the
            // connection.
            getMethod.releaseConnection();
        }
        
        // A response without a WWW-Authenticate header, for example a page needing no login,
        // counts as unknown.
        addUnknownEquipment(ip);
        return;
    }
    
    /**
     * Simple method to help differentiate between HTTP and HTTPS
     * options.
     * 
     * @return get method
     */
    GetMethod returnGetMethod(String ip)
    {
    	return new GetMethod("http://" + ip + '/');
    }

    /**
     * The host to send the request to.
     *
     * @return null: the request's own address names it
     */
    HostConfiguration returnHostConfiguration(String ip)
    {
        return null;
    }
}
