// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

/**
 * A role.
 */
public class NXRoleInfo {

	private String roleid;
	private String roleName;
	private String description;

	NXRoleInfo(String roleid, String roleName, String description) {
		this.roleid = roleid;
		this.roleName = roleName;
		this.description = description;
	}

	public String getRoleid() {
		return roleid;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getDescription() {
		return description;
	}
}
