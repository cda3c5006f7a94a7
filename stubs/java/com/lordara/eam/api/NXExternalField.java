// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

/**
 * An external field of a user; its value holds all the user's values of the
 * field, joined by ",", and is null where no value is set.
 */
public class NXExternalField {

	private String name;
	private Object value;

	NXExternalField(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
