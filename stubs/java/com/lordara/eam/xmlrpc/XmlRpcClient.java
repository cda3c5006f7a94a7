// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
// The protocol is handed on to Apache XML-RPC 2.0.1.
package com.lordara.eam.xmlrpc;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * XML-RPC client of one server URL.
 */
public class XmlRpcClient {

	protected List urls = new ArrayList();

	public XmlRpcClient(URL url) {
		urls.add(url);
	}

	protected XmlRpcClient(List urls) {
		this.urls = urls;
	}

	/**
	 * Calls a method of the server.
	 * 
	 * @param methodName
	 *            handler and method, as "RM.getStatus"
	 * @param params
	 *            the parameters; XML-RPC has no null, so a null is sent as ""
	 * @return what the server answered
	 */
	public Object execute(String methodName, Vector params)
			throws XmlRpcException, IOException {
		return execute((URL) urls.get(0), methodName, params);
	}

	protected Object execute(URL url, String methodName, Vector params)
			throws XmlRpcException, IOException {
		Vector sent = new Vector();
		for (int i = 0; i < params.size(); i++) {
			sent.add(params.get(i) == null ? "" : params.get(i));
		}
		try {
			return new org.apache.xmlrpc.XmlRpcClient(url).execute(methodName,
					sent);
		} catch (org.apache.xmlrpc.XmlRpcException e) {
			throw new XmlRpcException(e.code, e.getMessage());
		}
	}
}
