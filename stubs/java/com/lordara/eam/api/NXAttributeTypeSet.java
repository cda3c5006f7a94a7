// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The attribute types, each with its tree of values.
 */
public class NXAttributeTypeSet {

	private Hashtable types; // type -> Vector of {id, name, parent}

	NXAttributeTypeSet(Hashtable types) {
		this.types = types;
	}

	/**
	 * @throws IllegalArgumentException
	 *             when the type has no value of that ID
	 */
	public NXAttributePath getAttributePath(String attrName, String id) {
		Vector values = (Vector) types.get(attrName);
		for (int i = 0; values != null && i < values.size(); i++) {
			Hashtable value = (Hashtable) values.get(i);
			if (value.get("id").equals(id)) {
				return new NXAttributePath((String) value.get("parent"),
						(String) value.get("name"));
			}
		}
		throw new IllegalArgumentException("no " + attrName + " value " + id);
	}
}
