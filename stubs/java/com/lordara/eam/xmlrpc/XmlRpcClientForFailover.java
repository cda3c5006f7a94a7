// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.xmlrpc;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

/**
 * XML-RPC client of several servers: tries the URLs in order and goes to the
 * next one when a server can't be reached. A fault answered by a server is
 * not a failure of the server and is thrown at once.
 */
public class XmlRpcClientForFailover extends XmlRpcClientLite {

	public XmlRpcClientForFailover(List urls) {
		super(urls);
	}

	public Object execute(String methodName, Vector params)
			throws XmlRpcException, IOException {
		IOException last = new IOException("no server URL");
		for (int i = 0; i < urls.size(); i++) {
			try {
				return execute((URL) urls.get(i), methodName, params);
			} catch (IOException e) {
				last = e;
			}
		}
		throw last;
	}
}
