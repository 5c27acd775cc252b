/*
 * Sends a NetControl's request to its server as an HTTP POST on a worker thread. execute starts a
 * PostDataThread that calls postData; netControl.writeRequest writes the body and
 * netControl.parseResponse reads the reply. When the platform reports a default proxy, the request
 * goes to the proxy address and carries the original host in a header.
 */
package com.telsarel.babypaint.command;

import android.net.Proxy;
import android.os.Message;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.netcontrol.NetControl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2d.nodes.CCDirector;

public class PostDataCmd
{
    NetControl netControl;

    public PostDataCmd(NetControl netControl)
    {
        this.netControl = netControl;
    }

    /**
     * Bounds the connect step only; no read timeout is set.
     */
    private int timeoutMs = 15000;
    /**
     * Blocking POST; call it off the UI thread (execute does this). Any exception, from the network
     * or from writeRequest or parseResponse, ends in message 400 to the app handler with arg1 set
     * to the source id. No retry is made.
     */
    final void postData()
    {
        URL url;
        HttpURLConnection conn;
        OutputStream os = null;
        InputStream is = null;
        try
        {
            // Parsed first even on the proxy path, so a malformed URL throws here and ends in the
            // catch.
            url = new URL(netControl.url);
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // The platform gives a null host or port -1 when no default proxy is configured.
            if (host != null && port != -1)
            {
                // go through the system proxy and pass the original host in X-Online-Host
                String authority = null;
                int schemeLen = "http://".length();
                int slash = netControl.url.indexOf('/', schemeLen);
                String file = null;
                if (slash < 0)
                {
                    authority = netControl.url.substring(schemeLen, netControl.url.length());
                    file = "";
                }
                else
                {
                    authority = netControl.url.substring(schemeLen, slash);
                    file = netControl.url.substring(slash, netControl.url.length());
                }
                StringBuilder sb = new StringBuilder("http://");
                sb.append(host);
                sb.append(':');
                sb.append(port);
                sb.append(file);
                URL proxyUrl = new URL(sb.toString());
                conn = (HttpURLConnection)proxyUrl.openConnection();
                // The rewritten URL no longer names the target, so its authority travels in this
                // header.
                conn.setRequestProperty("X-Online-Host", authority);
            }
            else
            {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(timeoutMs);
            conn.setRequestProperty("content-type", "text/html"); 
            if (conn != null)
            {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // getOutputStream connects and sends the headers, so the method, the output flag
                // and every request property must be set before it.
                os = conn.getOutputStream();
                // The body must be complete before getInputStream sends it and waits; an HTTP
                // error status makes getInputStream throw, so parseResponse sees only successful
                // replies.
                netControl.writeRequest(os);
                is = conn.getInputStream();
                netControl.parseResponse(is);
            }
        }
        catch (Exception e)
        {
            // sendToTarget queues the message on the handler's own thread; the cast needs
            // CCDirector.theApp to be a BabyPaintAty.
            Message msg = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(400);
            msg.arg1 = netControl.getSourceId();
            msg.sendToTarget();
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    ;
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    ;
                }
            }
        }
    }

    
    public void execute()
    {
        new PostDataThread(this).start();
    }
}
