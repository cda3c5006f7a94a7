// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
// Every API class of this stand-in reaches the stand-in EAM server
// (com.lordara.eam.server) at the context's URLs, through XmlRpcClientForFailover.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;
import com.lordara.eam.base.EmptyResultException;
import com.lordara.eam.base.ParameterVector;
import com.lordara.eam.base.RepositoryException;
import com.lordara.eam.xmlrpc.XmlRpcClientForFailover;
import com.lordara.eam.xmlrpc.XmlRpcException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The EAM servers an application talks to.
 */
public class NXContext {

	/** fault code of the server for no such user or item */
	public static final int FAULT_EMPTY = 1;

	private List serverUrls;

	/**
	 * @param serverUrls
	 *            the server URLs as Strings, in the order they are tried
	 */
	public NXContext(List serverUrls) {
		this.serverUrls = serverUrls;
	}

	/**
	 * @return the server URLs
	 * @throws RepositoryException
	 *             when the context holds none
	 */
	public List getAllServerUrls() throws RepositoryException {
		if (serverUrls == null || serverUrls.isEmpty()) {
			throw new RepositoryException("no EAM server URL in the context");
		}
		return serverUrls;
	}

	/**
	 * Calls a directory method of the server; a fault becomes an
	 * EmptyResultException or an APIException.
	 */
	Object execute(String methodName, Object[] params) throws APIException {
		try {
			List serverUrls = getAllServerUrls();
			List urls = new ArrayList();
			for (int i = 0; i < serverUrls.size(); i++) {
				urls.add(new URL((String) serverUrls.get(i)));
			}
			ParameterVector pv = new ParameterVector();
			pv.addAll(Arrays.asList(params));
			return new XmlRpcClientForFailover(urls).execute("Directory."
					+ methodName, pv);
		} catch (XmlRpcException e) {
			if (e.code == FAULT_EMPTY) {
				throw new EmptyResultException(e.getMessage());
			}
			throw new APIException(e.getMessage());
		} catch (Exception e) {
			throw new APIException(e.toString());
		}
	}
}
