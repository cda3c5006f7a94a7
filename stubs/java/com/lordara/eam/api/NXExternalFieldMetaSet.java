// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import java.util.Vector;

/**
 * The external fields that the directory defines, some of them mandatory.
 */
public class NXExternalFieldMetaSet {

	private Vector meta; // {name, mandatory} of each field

	NXExternalFieldMetaSet(Vector meta) {
		this.meta = meta;
	}

	/** @return every field, without a value */
	public NXExternalFieldSet getAllFields() {
		return fields(false);
	}

	/** @return the mandatory fields, without a value */
	public NXExternalFieldSet getMustFields() {
		return fields(true);
	}

	private NXExternalFieldSet fields(boolean mustOnly) {
		NXExternalFieldSet set = new NXExternalFieldSet();
		for (int i = 0; i < meta.size(); i++) {
			Vector field = (Vector) meta.get(i);
			if (!mustOnly || ((Boolean) field.get(1)).booleanValue()) {
				set.add(new NXExternalField((String) field.get(0), null));
			}
		}
		return set;
	}
}
