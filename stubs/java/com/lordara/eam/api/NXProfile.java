// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What a user may use.
 */
public class NXProfile {

	private NXContext context;

	public NXProfile(NXContext context) {
		this.context = context;
	}

	/**
	 * The resources of the application at and under searchPath, at most
	 * searchLevel levels below it, that the user's roles (assigned and
	 * promoted) grant, each with the actions they allow; one NXResourceSet a
	 * level.
	 */
	public NXApplication getNXApplication(String userId, String baseId,
			String searchPath, int searchLevel) throws APIException {
		Vector levels = (Vector) context.execute("getApplication",
				new Object[] { userId, baseId, searchPath,
						new Integer(searchLevel) });
		NXApplication application = new NXApplication();
		for (int i = 0; i < levels.size(); i++) {
			Vector level = (Vector) levels.get(i);
			NXResourceSet set = new NXResourceSet();
			for (int j = 0; j < level.size(); j++) {
				Hashtable res = (Hashtable) level.get(j);
				boolean folder = ((Boolean) res.get("folder")).booleanValue();
				NXAllowedActionValueSet actions = new NXAllowedActionValueSet();
				actions.addAll((Vector) res.get("actions"));
				set.add(new NXResource(new NXResourcePath((String) res
						.get("code"), folder), new NXResourcePath((String) res
						.get("desc"), folder), actions));
			}
			application.add(set);
		}
		return application;
	}
}
