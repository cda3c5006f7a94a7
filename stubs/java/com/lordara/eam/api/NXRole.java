// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
// Roles come from the stand-in server's seed data. A user's directly assigned
// roles are those given by assignUser; the promoted ones are the roles that the
// assigned ones include, all the way down, not assigned themselves.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The roles of the directory and their users.
 */
public class NXRole {

	private NXContext context;

	public NXRole(NXContext context) {
		this.context = context;
	}

	/** @return every role (NXRoleInfo) */
	public List getRoles() throws APIException {
		return roles(context.execute("getRoles", new Object[0]));
	}

	/** @return the user's assigned and promoted roles */
	public List getRoles(String userid) throws APIException {
		return userRoles(userid, "all");
	}

	public List getDirectlyAssignedRoles(String userid) throws APIException {
		return userRoles(userid, "direct");
	}

	public List getPromotedRoles(String userid) throws APIException {
		return userRoles(userid, "promoted");
	}

	/** @return true when the user was not assigned to the role before */
	public boolean assignUser(String roleName, String userid)
			throws APIException {
		return ((Boolean) context.execute("assignRole", new Object[] {
				roleName, userid })).booleanValue();
	}

	/** @return true when the user was assigned to the role */
	public boolean deAssignUser(String roleName, String userid)
			throws APIException {
		return ((Boolean) context.execute("deassignRole", new Object[] {
				roleName, userid })).booleanValue();
	}

	private List userRoles(String userid, String which) throws APIException {
		return roles(context.execute("getUserRoles", new Object[] { userid,
				which }));
	}

	private static List roles(Object answer) {
		Vector roles = (Vector) answer;
		List list = new ArrayList();
		for (int i = 0; i < roles.size(); i++) {
			Hashtable role = (Hashtable) roles.get(i);
			list.add(new NXRoleInfo((String) role.get("id"), (String) role
					.get("name"), (String) role.get("description")));
		}
		return list;
	}
}
