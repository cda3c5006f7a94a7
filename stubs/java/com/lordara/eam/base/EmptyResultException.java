// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.base;

/**
 * No such user or item.
 */
public class EmptyResultException extends APIException {

	public EmptyResultException(String message) {
		super(message);
	}
}
