// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import java.util.Hashtable;

/**
 * A user's basic information, as the directory holds it; an item never set
 * is "".
 */
public class NXUserInfo {

	private Hashtable info;

	NXUserInfo(Hashtable info) {
		this.info = info;
	}

	private String get(String item) {
		return (String) info.get(item);
	}

	public String getUserId() {
		return get("USERID");
	}

	public String getEmail() {
		return get("EMAIL");
	}

	/** @return "Y" or "N" */
	public String getEnable() {
		return get("ENABLE");
	}

	public String getStartValid() {
		return get("STARTVALID");
	}

	public String getEndValid() {
		return get("ENDVALID");
	}

	public String getName() {
		return get("NAME");
	}

	public String getLastpasswdchange() {
		return get("LASTPASSWDCHANGE");
	}

	public String getLastLoginIp() {
		return get("LASTLOGINIP");
	}

	public String getLastLoginTime() {
		return get("LASTLOGINTIME");
	}

	/** @return the type of authentication of the last log-in */
	public String getLastLoginAuthLevel() {
		return get("LASTLOGINAUTHLEVEL");
	}

	/** @return the password's hash, Base64 of its SHA-256 */
	public String getEncpasswd() {
		return get("ENCPASSWD");
	}
}
