// Stand-in for the vendor's EAM server (not the real server): the directory that
// EamServer serves over XML-RPC, held in memory and seeded from a data file
// (stubs/eam-data.txt, whose comments give its line formats). Its public methods
// are the XML-RPC methods: RM.getStatus, AuthEngine.*, PDE.service, and the
// Directory.* methods that the SDK stand-in calls.
package com.lordara.eam.server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class Directory {

	/** fault codes: no such user or item; any other refusal */
	public static final int FAULT_EMPTY = 1;
	public static final int FAULT_REFUSED = 2;

	/** result codes of AuthEngine.authenticateByPassword */
	public static final int AUTH_OK = 0;
	public static final int AUTH_UNKNOWN_USER = 5401;
	public static final int AUTH_WRONG_PASSWORD = 5402;
	public static final int AUTH_DISABLED = 5403;

	/** result codes of PDE.service */
	public static final int PDE_ALLOWED = 0;
	public static final int PDE_DENIED = 5420;
	public static final int PDE_NO_RESOURCE = 5421;

	/** index of each item in changeUserInfo(userid, enable, name, email, passwd) */
	private static final String[] USER_ITEMS = { "USERID", "ENABLE", "NAME",
			"EMAIL", "ENCPASSWD" };

	private Vector fields = new Vector(); // String[] {name, mandatory Y/N}
	private Hashtable users = new Hashtable(); // user ID -> user
	private Hashtable attrTypes = new Hashtable(); // type -> Vector of values
	private Vector roles = new Vector(); // Hashtable {id, name, description, includes}
	private Vector resources = new Vector(); // String[] {app, code path, description path}
	private Vector grants = new Vector(); // String[] {role id, app, code path, actions}
	private int sessionTime = 0;

	public Directory(String dataFile) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				try {
					load(line.split("\\|", -1));
				} catch (Exception e) {
					throw new IOException("bad line in " + dataFile + ": " + line
							+ " (" + e.getMessage() + ")");
				}
			}
		} finally {
			in.close();
		}
	}

	private void load(String[] f) throws Exception {
		if (f[0].equals("field")) {
			fields.add(new String[] { f[1], f[2] });
		} else if (f[0].equals("user")) {
			addUser(f[1], f[2], f[3], f[4], f[5], new Hashtable());
		} else if (f[0].equals("userfield")) {
			addFieldValue(f[1], f[2], f[3]);
		} else if (f[0].equals("attr")) {
			Vector values = (Vector) attrTypes.get(f[1]);
			if (values == null) {
				values = new Vector();
				attrTypes.put(f[1], values);
			}
			String parentPath = "";
			if (f[3].length() > 0) {
				Hashtable parent = attrValue(f[1], "id", f[3]);
				parentPath = parent.get("parent") + "/" + parent.get("name");
			}
			Hashtable value = new Hashtable();
			value.put("id", f[2]);
			value.put("name", f[4]);
			value.put("parent", parentPath);
			values.add(value);
		} else if (f[0].equals("userattr")) {
			addAttribute(f[1], f[2], f[3]);
		} else if (f[0].equals("account")) {
			addAccount(f[1], f[2], f[3], f[4]);
		} else if (f[0].equals("role")) {
			Hashtable role = new Hashtable();
			role.put("id", f[1]);
			role.put("name", f[2]);
			role.put("description", f[3]);
			role.put("includes", split(f[4]));
			roles.add(role);
		} else if (f[0].equals("userrole")) {
			assignRole(f[2], f[1]);
		} else if (f[0].equals("resource")) {
			resources.add(new String[] { f[1], f[2], f[3] });
		} else if (f[0].equals("grant")) {
			grants.add(new String[] { f[1], f[2], f[3], f[4] });
		} else if (f[0].equals("session")) {
			sessionTime = Integer.parseInt(f[1]);
		} else {
			throw new IllegalArgumentException("unknown kind " + f[0]);
		}
	}

	// ---- RM, AuthEngine, PDE: called by SsoManager by name

	public int getStatus() {
		return 2;
	}

	public synchronized Vector authenticateByPassword(String userid,
			String password, String ip, int toa) {
		Hashtable u = (Hashtable) users.get(userid);
		int code = AUTH_OK;
		if (u == null) {
			code = AUTH_UNKNOWN_USER;
		} else if (!info(u).get("ENCPASSWD").equals(hash(password))) {
			code = AUTH_WRONG_PASSWORD;
		} else if (!"Y".equals(info(u).get("ENABLE"))) {
			code = AUTH_DISABLED;
		} else {
			info(u).put("LASTLOGINIP", ip);
			info(u).put("LASTLOGINTIME", now());
			info(u).put("LASTLOGINAUTHLEVEL", String.valueOf(toa));
		}
		return one(new Integer(code));
	}

	public synchronized Vector isMatchedPassword(String userid, String password) {
		Hashtable u = (Hashtable) users.get(userid);
		return one(Boolean.valueOf(u != null
				&& info(u).get("ENCPASSWD").equals(hash(password))));
	}

	/**
	 * Whether the user's roles allow an action on the resource whose code
	 * path is the URL's path.
	 */
	public synchronized Vector service(String userid, int toa, String ip,
			String url) throws IOException {
		String path = new URL(url).getPath();
		int code = PDE_NO_RESOURCE;
		Set roleIds = users.containsKey(userid) ? roleIds(userid, "all")
				: new HashSet();
		for (int i = 0; i < resources.size(); i++) {
			String[] r = (String[]) resources.get(i);
			if (r[1].equals(path)) {
				code = actions(roleIds, r[0], r[1]).isEmpty() ? PDE_DENIED
						: PDE_ALLOWED;
				if (code == PDE_ALLOWED) {
					break;
				}
			}
		}
		return one(new Integer(code));
	}

	// ---- users

	public synchronized Boolean existUser(String userid) {
		return Boolean.valueOf(users.containsKey(userid));
	}

	public synchronized Hashtable getUserInfo(String userid)
			throws XmlRpcException {
		return info(user(userid));
	}

	public synchronized Boolean addUser(String userid, String enable,
			String name, String email, String passwd, Hashtable fieldValues)
			throws XmlRpcException {
		if (users.containsKey(userid)) {
			throw refused("user exists already: " + userid);
		}
		for (Iterator i = fieldValues.keySet().iterator(); i.hasNext();) {
			field((String) i.next());
		}
		Hashtable info = new Hashtable();
		String[] items = { "STARTVALID", "ENDVALID",
				"LASTPASSWDCHANGE", "LASTLOGINIP", "LASTLOGINTIME",
				"LASTLOGINAUTHLEVEL" };
		for (int i = 0; i < items.length; i++) {
			info.put(items[i], "");
		}
		info.put("USERID", userid);
		info.put("ENABLE", enable);
		info.put("NAME", name);
		info.put("EMAIL", email);
		info.put("ENCPASSWD", hash(passwd));
		info.put("STARTVALID", now());
		Hashtable u = new Hashtable();
		u.put("info", info);
		u.put("fields", new Hashtable());
		u.put("attrs", new Hashtable());
		u.put("accounts", new Hashtable());
		u.put("roles", new Vector());
		users.put(userid, u);
		for (Iterator i = fieldValues.keySet().iterator(); i.hasNext();) {
			String field = (String) i.next();
			addFieldValue(userid, field, (String) fieldValues.get(field));
		}
		return Boolean.TRUE;
	}

	public synchronized Boolean removeUser(String userid)
			throws XmlRpcException {
		user(userid);
		users.remove(userid);
		return Boolean.TRUE;
	}

	public synchronized Boolean changeUserInfo(String userid, String enable,
			String name, String email, String passwd) throws XmlRpcException {
		String[] values = { userid, enable, name, email, passwd };
		for (int i = 1; i < values.length; i++) {
			changeUserItem(userid, i, values[i]);
		}
		return Boolean.TRUE;
	}

	/**
	 * @param idx
	 *            1 enable, 2 name, 3 email, 4 password: the place of the item
	 *            among changeUserInfo's parameters
	 */
	public synchronized Boolean changeUserItem(String userid, int idx,
			String newValue) throws XmlRpcException {
		Hashtable info = info(user(userid));
		if (idx < 1 || idx >= USER_ITEMS.length) {
			throw refused("no user item at index " + idx);
		}
		if (idx == 4) {
			newValue = hash(newValue);
			info.put("LASTPASSWDCHANGE", now());
		}
		info.put(USER_ITEMS[idx], newValue);
		return Boolean.TRUE;
	}

	public synchronized Boolean changePassword(String userid, String oldPw,
			String newPw) throws XmlRpcException {
		if (!info(user(userid)).get("ENCPASSWD").equals(hash(oldPw))) {
			throw refused("wrong password of " + userid);
		}
		return changeUserItem(userid, 4, newPw);
	}

	public synchronized Boolean changePasswordByAdmin(String userid,
			String newPw) throws XmlRpcException {
		return changeUserItem(userid, 4, newPw);
	}

	// ---- external fields

	/** @return {name, mandatory} of each field */
	public synchronized Vector getFieldMeta() {
		Vector meta = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			String[] f = (String[]) fields.get(i);
			meta.add(pair(f[0], Boolean.valueOf(f[1].equals("Y"))));
		}
		return meta;
	}

	/** @return {name, values} of each field, for the user */
	public synchronized Vector getUserFields(String userid)
			throws XmlRpcException {
		Hashtable userFields = table(user(userid), "fields");
		Vector all = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			String name = ((String[]) fields.get(i))[0];
			all.add(pair(name, values(userFields, name)));
		}
		return all;
	}

	public synchronized Vector getUsersByField(String name, String value)
			throws XmlRpcException {
		field(name);
		Vector found = new Vector();
		for (Iterator i = users.values().iterator(); i.hasNext();) {
			Hashtable u = (Hashtable) i.next();
			if (values(table(u, "fields"), name).contains(value)) {
				found.add(info(u));
			}
		}
		if (found.isEmpty()) {
			throw new XmlRpcException(FAULT_EMPTY, "no user has " + name
					+ " " + value);
		}
		return found;
	}

	public synchronized Boolean addFieldValue(String userid, String name,
			String value) throws XmlRpcException {
		Hashtable userFields = table(user(userid), "fields");
		field(name);
		Vector values = values(userFields, name);
		values.add(value);
		userFields.put(name, values);
		return Boolean.TRUE;
	}

	public synchronized Boolean removeFieldValue(String userid, String name,
			String value) throws XmlRpcException {
		return changeFieldValue(userid, name, value, null);
	}

	/** Replaces the old value by the new one, or removes it when new is null. */
	public synchronized Boolean changeFieldValue(String userid, String name,
			String oldValue, String newValue) throws XmlRpcException {
		Hashtable userFields = table(user(userid), "fields");
		field(name);
		Vector values = values(userFields, name);
		int i = values.indexOf(oldValue);
		if (i < 0) {
			throw refused(userid + " has no " + name + " " + oldValue);
		}
		if (newValue == null) {
			values.remove(i);
		} else {
			values.set(i, newValue);
		}
		return Boolean.TRUE;
	}

	public synchronized Boolean setFieldValue(String userid, String name,
			String value) throws XmlRpcException {
		table(user(userid), "fields").remove(name);
		return addFieldValue(userid, name, value);
	}

	// ---- attributes

	public synchronized Hashtable getAttributeTypes() {
		return attrTypes;
	}

	public synchronized Vector getUserAttributes(String userid, String type)
			throws XmlRpcException {
		Hashtable attrs = table(user(userid), "attrs");
		attrType(type);
		return values(attrs, type);
	}

	public synchronized Boolean addAttribute(String userid, String type,
			String valueName) throws XmlRpcException {
		Hashtable attrs = table(user(userid), "attrs");
		Vector values = values(attrs, type);
		values.add(attrValue(type, "name", valueName));
		attrs.put(type, values);
		return Boolean.TRUE;
	}

	public synchronized Boolean removeAttribute(String userid, String type,
			String valueName) throws XmlRpcException {
		Hashtable attrs = table(user(userid), "attrs");
		if (!values(attrs, type).remove(attrValue(type, "name", valueName))) {
			throw refused(userid + " has no " + type + " " + valueName);
		}
		return Boolean.TRUE;
	}

	// ---- accounts

	/** @return service name -> {account name, account password} */
	public synchronized Hashtable getUserAccounts(String userid)
			throws XmlRpcException {
		return table(user(userid), "accounts");
	}

	public synchronized Boolean addAccount(String userid, String service,
			String name, String passwd) throws XmlRpcException {
		Hashtable accounts = table(user(userid), "accounts");
		if (accounts.containsKey(service)) {
			throw refused(userid + " has an account of " + service + " already");
		}
		accounts.put(service, pair(name, passwd));
		return Boolean.TRUE;
	}

	public synchronized Boolean changeAccount(String userid, String service,
			String name, String passwd) throws XmlRpcException {
		removeAccount(userid, service);
		return addAccount(userid, service, name, passwd);
	}

	public synchronized Boolean removeAccount(String userid, String service)
			throws XmlRpcException {
		if (table(user(userid), "accounts").remove(service) == null) {
			throw refused(userid + " has no account of " + service);
		}
		return Boolean.TRUE;
	}

	// ---- roles

	public synchronized Vector getRoles() {
		return roles;
	}

	/**
	 * @param which
	 *            "direct" (assigned), "promoted" (included by the assigned
	 *            ones, all the way down, and not assigned) or "all"
	 */
	public synchronized Vector getUserRoles(String userid, String which)
			throws XmlRpcException {
		user(userid);
		Set ids = roleIds(userid, which);
		Vector found = new Vector();
		for (int i = 0; i < roles.size(); i++) {
			Hashtable role = (Hashtable) roles.get(i);
			if (ids.contains(role.get("id"))) {
				found.add(role);
			}
		}
		return found;
	}

	public synchronized Boolean assignRole(String roleName, String userid)
			throws XmlRpcException {
		Vector assigned = (Vector) user(userid).get("roles");
		String id = (String) role(roleName).get("id");
		if (assigned.contains(id)) {
			return Boolean.FALSE;
		}
		assigned.add(id);
		return Boolean.TRUE;
	}

	public synchronized Boolean deassignRole(String roleName, String userid)
			throws XmlRpcException {
		Vector assigned = (Vector) user(userid).get("roles");
		return Boolean.valueOf(assigned.remove(role(roleName).get("id")));
	}

	private Set roleIds(String userid, String which) {
		Set direct = new HashSet((Vector) ((Hashtable) users.get(userid))
				.get("roles"));
		Set reached = new HashSet();
		Vector todo = new Vector(direct);
		while (!todo.isEmpty()) {
			String id = (String) todo.remove(0);
			for (int i = 0; i < roles.size(); i++) {
				Hashtable role = (Hashtable) roles.get(i);
				if (role.get("id").equals(id)) {
					Vector includes = (Vector) role.get("includes");
					for (int j = 0; j < includes.size(); j++) {
						if (reached.add(includes.get(j))) {
							todo.add(includes.get(j));
						}
					}
				}
			}
		}
		if (which.equals("direct")) {
			return direct;
		}
		if (which.equals("promoted")) {
			reached.removeAll(direct);
		} else {
			reached.addAll(direct);
		}
		return reached;
	}

	// ---- resources

	/**
	 * The resources of the application at and under the search path, at most
	 * searchLevel levels below it, that the user's roles grant; one Vector a
	 * level, each resource as {code, desc, folder, actions}.
	 */
	public synchronized Vector getApplication(String userid, String app,
			String searchPath, int searchLevel) throws XmlRpcException {
		user(userid);
		Set roleIds = roleIds(userid, "all");
		String path = searchPath.endsWith("/") ? searchPath.substring(0,
				searchPath.length() - 1) : searchPath;
		Vector levels = new Vector();
		boolean known = false;
		for (int i = 0; i < resources.size(); i++) {
			String[] r = (String[]) resources.get(i);
			if (!r[0].equals(app)) {
				continue;
			}
			known = true;
			int level = depth(r[1]) - depth(path);
			Vector actions = actions(roleIds, app, r[1]);
			if ((r[1].equals(path) || r[1].startsWith(path + "/"))
					&& level <= searchLevel && !actions.isEmpty()) {
				Hashtable res = new Hashtable();
				res.put("code", r[1]);
				res.put("desc", r[2]);
				res.put("folder", Boolean.valueOf(isFolder(app, r[1])));
				res.put("actions", actions);
				while (levels.size() <= level) {
					levels.add(new Vector());
				}
				((Vector) levels.get(level)).add(res);
			}
		}
		if (!known) {
			throw refused("no such application: " + app);
		}
		Vector sets = new Vector();
		for (int i = 0; i < levels.size(); i++) {
			if (!((Vector) levels.get(i)).isEmpty()) {
				sets.add(levels.get(i));
			}
		}
		return sets;
	}

	public int getSessionTime() {
		return sessionTime;
	}

	private Vector actions(Set roleIds, String app, String code) {
		Vector actions = new Vector();
		for (int i = 0; i < grants.size(); i++) {
			String[] g = (String[]) grants.get(i);
			if (roleIds.contains(g[0]) && g[1].equals(app) && g[2].equals(code)) {
				Vector granted = split(g[3]);
				for (int j = 0; j < granted.size(); j++) {
					if (!actions.contains(granted.get(j))) {
						actions.add(granted.get(j));
					}
				}
			}
		}
		return actions;
	}

	private boolean isFolder(String app, String code) {
		for (int i = 0; i < resources.size(); i++) {
			String[] r = (String[]) resources.get(i);
			if (r[0].equals(app) && r[1].startsWith(code + "/")) {
				return true;
			}
		}
		return false;
	}

	private static int depth(String path) {
		int depth = 0;
		String[] segments = path.split("/");
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].length() > 0) {
				depth++;
			}
		}
		return depth;
	}

	// ---- look-ups that refuse what is not there

	private Hashtable user(String userid) throws XmlRpcException {
		Hashtable u = (Hashtable) users.get(userid);
		if (u == null) {
			throw new XmlRpcException(FAULT_EMPTY, "no such user: " + userid);
		}
		return u;
	}

	private void field(String name) throws XmlRpcException {
		for (int i = 0; i < fields.size(); i++) {
			if (((String[]) fields.get(i))[0].equals(name)) {
				return;
			}
		}
		throw refused("no such external field: " + name);
	}

	private Vector attrType(String type) throws XmlRpcException {
		Vector values = (Vector) attrTypes.get(type);
		if (values == null) {
			throw refused("no such attribute type: " + type);
		}
		return values;
	}

	private Hashtable attrValue(String type, String key, String value)
			throws XmlRpcException {
		Vector values = attrType(type);
		for (int i = 0; i < values.size(); i++) {
			if (((Hashtable) values.get(i)).get(key).equals(value)) {
				return (Hashtable) values.get(i);
			}
		}
		throw refused("no such " + type + " value: " + value);
	}

	private Hashtable role(String roleName) throws XmlRpcException {
		for (int i = 0; i < roles.size(); i++) {
			if (((Hashtable) roles.get(i)).get("name").equals(roleName)) {
				return (Hashtable) roles.get(i);
			}
		}
		throw refused("no such role: " + roleName);
	}

	private static XmlRpcException refused(String message) {
		return new XmlRpcException(FAULT_REFUSED, message);
	}

	private static Hashtable info(Hashtable user) {
		return (Hashtable) user.get("info");
	}

	private static Hashtable table(Hashtable user, String key) {
		return (Hashtable) user.get(key);
	}

	private static Vector values(Hashtable table, String key) {
		Vector values = (Vector) table.get(key);
		return values == null ? new Vector() : values;
	}

	private static Vector split(String list) {
		Vector items = new Vector();
		String[] parts = list.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) {
				items.add(parts[i].trim());
			}
		}
		return items;
	}

	private static Vector one(Object item) {
		Vector v = new Vector();
		v.add(item);
		return v;
	}

	private static Vector pair(Object first, Object second) {
		Vector v = one(first);
		v.add(second);
		return v;
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** @return the stored form of a password: Base64 of its SHA-256 */
	static String hash(String password) {
		try {
			return Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(
							password.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
