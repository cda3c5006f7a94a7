// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.nls;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for the log-in server's cookies.
 */
public class NLSHelper {

	/**
	 * @return the cookie domain for the request's host: ".example.com" for
	 *         "www.example.com" and "example.com"; null for a host name without
	 *         a dot or an IP address, whose cookies take no domain
	 */
	public static String getCookieDomain(HttpServletRequest request) {
		String host = request.getServerName();
		if (host == null || host.indexOf('.') < 0
				|| Character.isDigit(host.charAt(host.length() - 1))) {
			return null;
		}
		if (host.indexOf('.') != host.lastIndexOf('.')) {
			host = host.substring(host.indexOf('.') + 1);
		}
		return "." + host;
	}
}
