// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.xmlrpc;

import java.net.URL;
import java.util.List;

/**
 * XML-RPC client of one server URL, as XmlRpcClient. (Apache's own lite
 * client is not used: it retries a refused connection for a long time.)
 */
public class XmlRpcClientLite extends XmlRpcClient {

	public XmlRpcClientLite(URL url) {
		super(url);
	}

	protected XmlRpcClientLite(List urls) {
		super(urls);
	}
}
