// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
// Checks the SSO token through CookieManager. Where the session limit given is
// 0, the session time of the stand-in EAM server (its seed data) applies.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;
import com.lordara.eam.nls.CookieManager;
import com.lordara.eam.nls.NLSHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The single sign-on token that the log-in server (NLS) leaves in cookies.
 */
public class NXNLSAPI {

	private NXContext context;

	public NXNLSAPI(NXContext context) {
		this.context = context;
	}

	/**
	 * As CookieManager.readNexessCookie, re-issuing on the request's cookie
	 * domain.
	 * 
	 * @return the result code
	 */
	public String readNexessCookie(HttpServletRequest request,
			HttpServletResponse response, int refreshTime, int sessionTime)
			throws APIException {
		return String.valueOf(CookieManager.readNexessCookie(request,
				response, NLSHelper.getCookieDomain(request), refreshTime,
				sessionTime(sessionTime)));
	}

	/**
	 * As CookieManager.readNexessCookie.
	 * 
	 * @return the result code
	 */
	public String readNexessCookie(String uid, String toa, String ip,
			String lat, String hmac, int refreshTime, int sessionTime)
			throws APIException {
		return String.valueOf(CookieManager.readNexessCookie(uid, toa, ip, lat,
				hmac, refreshTime, sessionTime(sessionTime)));
	}

	private int sessionTime(int given) throws APIException {
		if (given != 0) {
			return given;
		}
		return ((Integer) context.execute("getSessionTime", new Object[0]))
				.intValue();
	}
}
