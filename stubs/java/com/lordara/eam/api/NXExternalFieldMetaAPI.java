// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;

/**
 * The external field definitions; NXMetaInfo serves them.
 */
public class NXExternalFieldMetaAPI {

	private NXContext context;

	private NXExternalFieldMetaAPI(NXContext context) {
		this.context = context;
	}

	public static NXExternalFieldMetaAPI getInstance(NXContext context) {
		return new NXExternalFieldMetaAPI(context);
	}

	public NXExternalFieldMetaSet getExternalFieldMetaSet()
			throws APIException {
		return NXMetaInfo.getExternalFieldMetaSet(context);
	}
}
