// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.base;

/**
 * A refusal of the EAM server: an item that exists already, a wrong password,
 * an unknown field, attribute or account, or a server that can't be reached.
 */
public class APIException extends Exception {

	public APIException(String message) {
		super(message);
	}
}
