// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.xmlrpc;

/**
 * A fault answered by the XML-RPC server, with its fault code.
 */
public class XmlRpcException extends Exception {

	public final int code;

	public XmlRpcException(int code, String message) {
		super(message);
		this.code = code;
	}
}
