// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
// The work is done by the stand-in EAM server's directory. An unknown user is an
// EmptyResultException; any other refusal an APIException.
// changeUserInfo(userid, idx, newValue): idx is the place of the item among the
// parameters of changeUserInfo(userid, enable, name, email, passwd):
// 1 enable, 2 name, 3 email, 4 password.
package com.lordara.eam.api;

import com.lordara.eam.base.APIException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The users of the directory.
 */
public class NXUserAPI {

	private NXContext context;

	public NXUserAPI(NXContext context) {
		this.context = context;
	}

	public boolean existUser(String userid) throws APIException {
		return ((Boolean) context.execute("existUser", new Object[] { userid }))
				.booleanValue();
	}

	public NXUserInfo getUserInfo(String userid) throws APIException {
		return new NXUserInfo((Hashtable) context.execute("getUserInfo",
				new Object[] { userid }));
	}

	/** @return every external field, with the user's values */
	public NXExternalFieldSet getUserExternalFields(String userid)
			throws APIException {
		Vector fields = (Vector) context.execute("getUserFields", new Object[] { userid });
		NXExternalFieldSet set = new NXExternalFieldSet();
		for (int i = 0; i < fields.size(); i++) {
			Vector field = (Vector) fields.get(i);
			set.add(new NXExternalField((String) field.get(0), String.join(
					",", (Vector) field.get(1))));
		}
		return set;
	}

	public NXExternalField getUserExternalField(String userid, String name)
			throws APIException {
		return getUserExternalFields(userid).getExternalField(name);
	}

	public NXUserInfo[] getUserListByExternalField(String name, String value)
			throws APIException {
		Vector infos = (Vector) context.execute("getUsersByField", new Object[] { name,
				value });
		NXUserInfo[] users = new NXUserInfo[infos.size()];
		for (int i = 0; i < users.length; i++) {
			users[i] = new NXUserInfo((Hashtable) infos.get(i));
		}
		return users;
	}

	/** @return the user's values (NXAttributeValue) of the attribute type */
	public List getUserAttributes(String userid, String attrName)
			throws APIException {
		Vector values = (Vector) context.execute("getUserAttributes", new Object[] {
				userid, attrName });
		List list = new ArrayList();
		for (int i = 0; i < values.size(); i++) {
			Hashtable value = (Hashtable) values.get(i);
			list.add(new NXAttributeValue((String) value.get("id"),
					(String) value.get("name")));
		}
		return list;
	}

	public NXAccountSet getUserAccounts(String userid) throws APIException {
		Hashtable accounts = (Hashtable) context.execute("getUserAccounts",
				new Object[] { userid });
		NXAccountSet set = new NXAccountSet();
		for (Iterator i = accounts.keySet().iterator(); i.hasNext();) {
			String service = (String) i.next();
			Vector account = (Vector) accounts.get(service);
			set.add(new NXAccount(service, (String) account.get(0),
					(String) account.get(1)));
		}
		return set;
	}

	public NXAccount getUserAccount(String userid, String serviceName)
			throws APIException {
		for (Iterator i = getUserAccounts(userid).iterator(); i.hasNext();) {
			NXAccount account = (NXAccount) i.next();
			if (account.getServiceName().equals(serviceName)) {
				return account;
			}
		}
		throw new APIException(userid + " has no account of " + serviceName);
	}

	/**
	 * Adds a user with the values of the fields that are set.
	 */
	public void addUser(String userid, String enable, String name,
			String email, String passwd, NXExternalFieldSet fields)
			throws APIException {
		Hashtable values = new Hashtable();
		for (Iterator i = fields.iterator(); i.hasNext();) {
			NXExternalField field = (NXExternalField) i.next();
			if (field.getValue() != null) {
				values.put(field.getName(), field.getValue());
			}
		}
		context.execute("addUser", new Object[] { userid, enable, name, email, passwd,
				values });
	}

	public void removeUser(String userid) throws APIException {
		context.execute("removeUser", new Object[] { userid });
	}

	public void changeUserInfo(String userid, String enable, String name,
			String email, String passwd) throws APIException {
		context.execute("changeUserInfo", new Object[] { userid, enable, name, email,
				passwd });
	}

	public void changeUserInfo(String userid, int idx, String newValue)
			throws APIException {
		context.execute("changeUserItem", new Object[] { userid, new Integer(idx),
				newValue });
	}

	public void changePassword(String userid, String oldPw, String newPw)
			throws APIException {
		context.execute("changePassword", new Object[] { userid, oldPw, newPw });
	}

	public void changePasswordByAdmin(String userid, String newPw)
			throws APIException {
		context.execute("changePasswordByAdmin", new Object[] { userid, newPw });
	}

	public void addExternalFieldValueToUser(String userid, String name,
			String value) throws APIException {
		context.execute("addFieldValue", new Object[] { userid, name, value });
	}

	public void removeExternalFieldValueFromUser(String userid, String name,
			String value) throws APIException {
		context.execute("removeFieldValue", new Object[] { userid, name, value });
	}

	public void changeUserExternalFieldValue(String userid, String name,
			String oldValue, String newValue) throws APIException {
		context.execute("changeFieldValue", new Object[] { userid, name, oldValue,
				newValue });
	}

	/** Sets the field to the one value. */
	public void changeUserExternalFieldValue(String userid, String name,
			String newValue) throws APIException {
		context.execute("setFieldValue", new Object[] { userid, name, newValue });
	}

	public void addAttributeToUser(String userid, String attrName,
			String attrValue) throws APIException {
		context.execute("addAttribute", new Object[] { userid, attrName, attrValue });
	}

	public void removeAttributeFromUser(String userid, String attrName,
			String attrValue) throws APIException {
		context.execute("removeAttribute", new Object[] { userid, attrName, attrValue });
	}

	public void addAccountToUser(String userid, String serviceName,
			String accountName, String accountPasswd) throws APIException {
		context.execute("addAccount", new Object[] { userid, serviceName, accountName,
				accountPasswd });
	}

	public void removeAccountFromUser(String userid, String serviceName)
			throws APIException {
		context.execute("removeAccount", new Object[] { userid, serviceName });
	}

	public void changeUserAccount(String userid, String serviceName,
			String accountName, String accountPasswd) throws APIException {
		context.execute("changeAccount", new Object[] { userid, serviceName,
				accountName, accountPasswd });
	}
}
