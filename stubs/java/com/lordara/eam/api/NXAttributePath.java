// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

/**
 * Where a value stands in its attribute tree.
 */
public class NXAttributePath {

	private String parentPath;
	private String self;

	NXAttributePath(String parentPath, String self) {
		this.parentPath = parentPath;
		this.self = self;
	}

	/** @return the parent values' path, as "/HQ/Sales"; "" at the top */
	public String getParentPath() {
		return parentPath;
	}

	public String getSelf() {
		return self;
	}
}
