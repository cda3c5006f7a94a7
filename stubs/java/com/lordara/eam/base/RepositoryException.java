// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.base;

/**
 * The context holds no EAM server URL.
 */
public class RepositoryException extends Exception {

	public RepositoryException(String message) {
		super(message);
	}
}
