// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * External fields (NXExternalField), in the directory's order.
 */
public class NXExternalFieldSet extends ArrayList {

	/**
	 * @throws APIException
	 *             when no field has the name
	 */
	public NXExternalField getExternalField(String name) throws APIException {
		for (Iterator i = iterator(); i.hasNext();) {
			NXExternalField field = (NXExternalField) i.next();
			if (field.getName().equals(name)) {
				return field;
			}
		}
		throw new APIException("no such external field: " + name);
	}
}
