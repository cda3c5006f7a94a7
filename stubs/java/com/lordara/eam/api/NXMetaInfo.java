// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;

import java.util.Vector;

/**
 * The directory's definitions.
 */
public class NXMetaInfo {

	public static NXExternalFieldMetaSet getExternalFieldMetaSet(
			NXContext context) throws APIException {
		return new NXExternalFieldMetaSet((Vector) context.execute(
				"getFieldMeta", new Object[0]));
	}
}
