/*
 * Runs the HTTP scan over HTTPS, reusing the inherited worker threads and header check and
 * changing only where each request goes. Each request carries just the path "/", while the host
 * configuration built per address supplies the host, port 443 and the protocol object created once
 * in the constructor.
 */
package com.renvirel.bulkupdate;

import com.renvirel.util.ApplicationProperties;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.contrib.ssl.EasySSLProtocolSocketFactory;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

public class HttpsScanner extends HttpScanner {
    /** Accepts the cards' self-signed certificates; used for this scanner's requests only. */
    private final Protocol https;

    public HttpsScanner()
    {
        super();
        https = new Protocol("https", new EasySSLProtocolSocketFactory(), 443);
    }
            
    /** {@inheritDoc} */
    @Override
    public String getScannerName()
    {
        return ApplicationProperties.getProperty("scanner.https.name");
    }

    /** {@inheritDoc} */
    @Override
    protected GetMethod returnGetMethod(String ip)
    {
    	// A relative path is enough because returnHostConfiguration names the host.
    	return new GetMethod("/");
    }

    /** {@inheritDoc} */
    @Override
    HostConfiguration returnHostConfiguration(String ip)
    {
        // A new configuration per call, since each names a different address.
        HostConfiguration host = new HostConfiguration();
        host.setHost(ip, 443, https);
        return host;
    }
}
