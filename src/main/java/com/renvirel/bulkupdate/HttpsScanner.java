package com.renvirel.bulkupdate;

import com.renvirel.util.ApplicationProperties;

import org.apache.commons.httpclient.contrib.ssl.EasySSLProtocolSocketFactory;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

public class HttpsScanner extends HttpScanner {
    public HttpsScanner()
    {
        super();
        Protocol https = new Protocol("https", new EasySSLProtocolSocketFactory(), 443);
        Protocol.registerProtocol("https", https);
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
    	return new GetMethod("https://" + ip + '/');
    }
}
