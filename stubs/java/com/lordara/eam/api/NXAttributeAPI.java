// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;

import java.util.Hashtable;

/**
 * The attribute types of the directory.
 */
public class NXAttributeAPI {

	private NXContext context;

	private NXAttributeAPI(NXContext context) {
		this.context = context;
	}

	public static NXAttributeAPI getInstance(NXContext context) {
		return new NXAttributeAPI(context);
	}

	public NXAttributeTypeSet getAllAttributes() throws APIException {
		return new NXAttributeTypeSet((Hashtable) context.execute(
				"getAttributeTypes", new Object[0]));
	}
}
