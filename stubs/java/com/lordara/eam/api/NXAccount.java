// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

/**
 * A user's account for a service.
 */
public class NXAccount {

	private String serviceName;
	private String accountName;
	private String accountPassword;

	NXAccount(String serviceName, String accountName, String accountPassword) {
		this.serviceName = serviceName;
		this.accountName = accountName;
		this.accountPassword = accountPassword;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountPassword() {
		return accountPassword;
	}
}
