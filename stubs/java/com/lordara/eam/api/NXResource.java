// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

/**
 * A resource, with the actions allowed to the user.
 */
public class NXResource {

	private NXResourcePath codePath;
	private NXResourcePath descriptionPath;
	private NXAllowedActionValueSet allowedActions;

	NXResource(NXResourcePath codePath, NXResourcePath descriptionPath,
			NXAllowedActionValueSet allowedActions) {
		this.codePath = codePath;
		this.descriptionPath = descriptionPath;
		this.allowedActions = allowedActions;
	}

	public NXResourcePath getCodePath() {
		return codePath;
	}

	public NXResourcePath getDescriptionPath() {
		return descriptionPath;
	}

	public NXAllowedActionValueSet getAllowedActionValues() {
		return allowedActions;
	}
}
