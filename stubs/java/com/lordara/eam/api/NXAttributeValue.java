// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

/**
 * A value of an attribute type.
 */
public class NXAttributeValue {

	private String id;
	private String value;

	NXAttributeValue(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getID() {
		return id;
	}

	/** @return the value */
	public String toString() {
		return value;
	}
}
