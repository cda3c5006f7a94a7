package com.lordara.nexess.api;

import com.lordara.eam.api.NXAccount;
import com.lordara.eam.api.NXAccountSet;
import com.lordara.eam.api.NXAllowedActionValueSet;
import com.lordara.eam.api.NXApplication;
import com.lordara.eam.api.NXAttributeAPI;
import com.lordara.eam.api.NXAttributePath;
import com.lordara.eam.api.NXAttributeTypeSet;
import com.lordara.eam.api.NXAttributeValue;
import com.lordara.eam.api.NXContext;
import com.lordara.eam.api.NXExternalField;
import com.lordara.eam.api.NXExternalFieldMetaAPI;
import com.lordara.eam.api.NXExternalFieldMetaSet;
import com.lordara.eam.api.NXExternalFieldSet;
import com.lordara.eam.api.NXMetaInfo;
import com.lordara.eam.api.NXNLSAPI;
import com.lordara.eam.api.NXProfile;
import com.lordara.eam.api.NXResource;
import com.lordara.eam.api.NXResourcePath;
import com.lordara.eam.api.NXResourceSet;
import com.lordara.eam.api.NXRole;
import com.lordara.eam.api.NXRoleInfo;
import com.lordara.eam.api.NXUserAPI;
import com.lordara.eam.api.NXUserInfo;
import com.lordara.eam.base.APIException;
import com.lordara.eam.base.EmptyResultException;
import com.lordara.eam.base.ParameterVector;
import com.lordara.eam.base.RepositoryException;
import com.lordara.eam.nls.CookieManager;
import com.lordara.eam.nls.NLSHelper;
import com.lordara.eam.xmlrpc.XmlRpcClient;
import com.lordara.eam.xmlrpc.XmlRpcClientForFailover;
import com.lordara.eam.xmlrpc.XmlRpcClientLite;
import com.lordara.eam.xmlrpc.XmlRpcException;
import com.lordara.nexess.util.ResourceComparator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.RandomStringUtils;

public class SsoManager {

	private static String SERVER_TYPE = null;
	private static int SESSION_TIME = 600;
	private static String NLS_DOMAIN = null;
	private static String ND_URL = null;
	private static String ND_URL_2 = null;
	private static String BASE_ID = null;
	private static String COOKIE_ENC = "Y";
	private static String NLS_LOGIN_URL = null;
	private static String ERROR_PROP_PATH = null;
	private static final int ROLE_ID = 0;
	private static final int ROLE_NAME = 1;
	private static final int ROLE_DESCRIPTION = 2;

	private static Properties errProp = null;
	private NXContext nxContext = null;

	public SsoManager() throws Exception {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public SsoManager(String path) throws Exception {
		try {
			init(path);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public SsoManager(NXContext context) throws Exception {
		try {
			init(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	private void init() throws Exception {
		ResourceBundle rb = ResourceBundle.getBundle("ssoConfig");

		try {

			SERVER_TYPE = rb.getString("server.type");

			// NDS Server URL
			if ((SERVER_TYPE != null) && SERVER_TYPE.equals("REAL")) {
				ND_URL = new StringBuffer("http://").append(
						rb.getString("nd.url.real")).toString();
				ND_URL_2 = new StringBuffer("http://").append(
						rb.getString("nd.url.real2")).toString();
				NLS_LOGIN_URL = rb.getString("nls.login.real");
			} else {
				ND_URL = new StringBuffer("http://").append(
						rb.getString("nd.url.test")).toString();
				ND_URL_2 = new StringBuffer("http://").append(
						rb.getString("nd.url.test2")).toString();
				NLS_LOGIN_URL = rb.getString("nls.login.test");
			}

			// Cookie Encryption Level
			COOKIE_ENC = rb.getString("sso.cookie.enc");
			if (COOKIE_ENC.equals("Y")) {
				CookieManager.setEncStatus(true);
			}

			// nexess AuthTime Configuration
			SESSION_TIME = Integer.parseInt(rb.getString("sso.session.time"));
			// NLS Domain Configuration
			NLS_DOMAIN = rb.getString("sso.nls.domain");
			// Application ID
			BASE_ID = rb.getString("app.id");
			// Error Message File
			ERROR_PROP_PATH = rb.getString("sso.error.path");

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	private void init(String path) throws Exception {

		InputStream isr = null;
		Properties prop = null;

		try {

			isr = new FileInputStream(path);
			prop = new Properties();
			prop.load(isr);

			SERVER_TYPE = prop.getProperty("server.type");

			// NDS Server URL
			if ((SERVER_TYPE != null) && SERVER_TYPE.equals("REAL")) {
				ND_URL = "http://" + prop.getProperty("nd.url.real");
				ND_URL_2 = "http://" + prop.getProperty("nd.url.real2");
				NLS_LOGIN_URL = prop.getProperty("nls.login.real");
			} else {
				ND_URL = "http://" + prop.getProperty("nd.url.test");
				ND_URL_2 = "http://" + prop.getProperty("nd.url.test2");
				NLS_LOGIN_URL = prop.getProperty("nls.login.test");
			}

			// Cookie Encryption Level
			COOKIE_ENC = prop.getProperty("sso.cookie.enc");
			if (COOKIE_ENC.equals("Y")) {
				CookieManager.setEncStatus(true);
			}

			// nexess AuthTime Configuration
			SESSION_TIME = Integer
					.parseInt(prop.getProperty("sso.session.time"));
			// NLS Domain Configuration
			NLS_DOMAIN = prop.getProperty("sso.nls.domain");
			// Application ID
			BASE_ID = prop.getProperty("app.id");
			// Error Message File
			ERROR_PROP_PATH = prop.getProperty("sso.error.path");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (isr != null) {
				isr.close();
			}
		}
	}

	private void init(NXContext context) throws Exception {

		try {

			this.nxContext = context;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns NXContext for using PDE
	 * 
	 * @return the NXContext
	 */
	private NXContext getContext() {
		// no context given: build one from the configured servers
		if (nxContext == null) {
			List urlList = new ArrayList();
			urlList.add(ND_URL); // nd server url
			urlList.add(ND_URL_2); // nd server url
			return new NXContext(urlList);
		} else {
			return nxContext;
		}
	}

	private Vector queryToPDE(String methodName, Vector pv) {
		XmlRpcClient xrc = null;
		try {
			NXContext nxContext = getContext();
			List urlList = transformStringToURL(nxContext.getAllServerUrls());

			xrc = new XmlRpcClientForFailover(urlList);
			return (Vector) xrc.execute(methodName, pv);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (RepositoryException e) {
			e.printStackTrace();
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Vector errorVec = new Vector();
		errorVec.add(new Integer(2700));
		return errorVec;
	}

	private String[] getResourceInfo(NXResource nxResource) {

		ArrayList arrayList = new ArrayList();

		// 자원 전체 경로
		String codePath = nxResource.getCodePath().toString();
		arrayList.add(codePath);

		// 자원 전체 설명
		String codeDescriptionPath = nxResource.getDescriptionPath().toString();
		arrayList.add(codeDescriptionPath);

		// 해당 자원의 접근 허용 정보
		NXAllowedActionValueSet nxAllowedActionValueSet = nxResource
				.getAllowedActionValues();
		Iterator nxAllowedActionValueSetIter = nxAllowedActionValueSet
				.iterator();
		while (nxAllowedActionValueSetIter.hasNext()) { // accessAllowedAction
			String allowedValue = (String) nxAllowedActionValueSetIter.next();
			arrayList.add(allowedValue);

		}

		// arrayList to String[]
		String[] resourceInfo = (String[]) arrayList.toArray(new String[0]);

		return resourceInfo;

	}

	private List transformStringToURL(List urlStrings)
			throws MalformedURLException {
		List urls = new ArrayList();
		int size = urlStrings.size();
		for (int i = 0; i < size; i++) {
			urls.add(new URL((String) urlStrings.get(i)));
		}
		return urls;
	}

	private Properties getErrProperties() {

		try {
			InputStream isr = new FileInputStream(ERROR_PROP_PATH);
			errProp = new Properties();
			errProp.load(isr);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return errProp;
	}

	/**
	 * Returns the NLS login page URL.
	 * 
	 * @return the login page URL
	 */
	public String getNlsLoginUrl() {
		return NLS_LOGIN_URL;
	}

	/**
	 * Returns the message configured for an error code.
	 * 
	 * @param errCode
	 *            error code
	 * @return the error message
	 */
	public String getErrorMessage(int errCode) {

		String errMsg = null;
		String errorCode = String.valueOf(errCode);

		if (errProp == null) {
			errProp = getErrProperties();
		}

		if (errorCode == null) {
			errMsg = errProp.getProperty("5400");
		} else {
			errMsg = (errProp == null) ? null : errProp.getProperty(errorCode);

			if (errMsg == null) {
				errMsg = new StringBuffer("미정의 에러코드 입니다.(").append(
						errorCode).append(")").toString();
			}
		}

		return errMsg;
	}

	public boolean existUser(String userid) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {

			returnFlag = userAPI.existUser(userid);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Returns the user's basic information.
	 * 
	 * @param userid
	 *            user ID
	 * @return the user information, or null if the user does not exist
	 * @throws Exception
	 */
	public Properties getUserInfo(String userid) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		Properties prop = null;

		try {

			NXUserInfo userInfo = userAPI.getUserInfo(userid);

			prop = new Properties();

			prop.setProperty("USERID", userInfo.getUserId());
			prop.setProperty("EMAIL", userInfo.getEmail());
			prop.setProperty("ENABLE", String.valueOf(userInfo.getEnable()));
			prop.setProperty("STARTVALID", userInfo.getStartValid());
			prop.setProperty("ENDVALID", userInfo.getEndValid());
			prop.setProperty("NAME", userInfo.getName());
			prop.setProperty("LASTPASSWDCHANGE", userInfo.getLastpasswdchange());
			prop.setProperty("LASTLOGINIP", userInfo.getLastLoginIp());
			prop.setProperty("LASTLOGINTIME", userInfo.getLastLoginTime());
			prop.setProperty("LASTLOGINAUTHLEVEL", userInfo
					.getLastLoginAuthLevel());
			prop.setProperty("ENCPASSWD", userInfo.getEncpasswd());

		} catch (EmptyResultException e) {
			// no such user
			return prop;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		}

		return prop;
	}

	/**
	 * Returns the user's basic information together with the external fields.
	 * 
	 * @param userid
	 *            user ID
	 * @return the user information
	 * @throws Exception
	 */
	public Properties getUserInfos(String userid) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		Properties prop = null;
		NXExternalFieldSet nxefs = null;

		try {

			nxefs = userAPI.getUserExternalFields(userid);
			prop = getUserInfo(userid);

			if (nxefs != null) {

				Iterator iter = nxefs.iterator();
				NXExternalField nxef = null;
				while (iter.hasNext()) {
					nxef = (NXExternalField) iter.next();
					prop.setProperty(nxef.getName(), (String) nxef.getValue());
				}
			}

		} catch (EmptyResultException e) {
			// no such user
			return prop;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		}

		return prop;
	}

	/**
	 * Returns the names of all registered external fields, each mapped to an
	 * empty value.
	 * 
	 * @return the external field names
	 * @throws Exception
	 */
	public Properties getExternalFieldSet() throws Exception {
		NXContext context = getContext();

		NXExternalFieldMetaSet nxefms = null;
		NXExternalFieldSet nxefs = null;
		Properties prop = null;

		try {
			nxefms = NXMetaInfo.getExternalFieldMetaSet(context);
			nxefs = nxefms.getAllFields();

			Iterator iter = nxefs.iterator();
			NXExternalField externalField = null;
			String columnName = null;

			prop = new Properties();

			while (iter.hasNext()) {
				externalField = (NXExternalField) iter.next();
				columnName = externalField.getName();

				prop.put(columnName, "");
			}

		} catch (Exception e) {
			throw e;
		}

		return prop;
	}

	/**
	 * Returns the user's external field values.
	 * 
	 * @param userid
	 *            user ID
	 * @return the external field values
	 * @throws Exception
	 */
	public Properties getUserExFields(String userid) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		Properties prop = null;
		NXExternalFieldSet nxefs = null;

		try {

			nxefs = userAPI.getUserExternalFields(userid);

			prop = new Properties();

			if (nxefs != null) {

				Iterator iter = nxefs.iterator();
				NXExternalField nxef = null;
				while (iter.hasNext()) {
					nxef = (NXExternalField) iter.next();
					prop.setProperty(nxef.getName(), (String) nxef.getValue());
				}
			}

		} catch (EmptyResultException e) {
			// no such user
			return prop;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		}

		return prop;
	}

	/**
	 * Returns one external field value of the user.
	 * 
	 * @param userid
	 *            user ID
	 * @param exName
	 *            external field name
	 * @return the value, or null
	 * 
	 * @throws Exception
	 */
	public String getUserExField(String userid, String exName) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		NXExternalField nxef = null;
		String returnValue = null;

		try {

			nxef = userAPI.getUserExternalField(userid, exName);

			returnValue = (String) nxef.getValue();

		} catch (EmptyResultException e) {
			// no such user
			return returnValue;
		} catch (APIException e) {
			e.printStackTrace();
			return returnValue;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return returnValue;
		}

		return returnValue;
	}

	/**
	 * Returns the IDs of the users whose external field has the given value.
	 * 
	 * @param exName
	 *            external field name
	 * @param exValue
	 *            external field value
	 * @return the user IDs, or null
	 * 
	 * @throws Exception
	 */
	public String[] getUserListByExField(String exName, String exValue)
			throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		NXUserInfo[] userInfoList = null;
		int cnt = 0;
		String[] returnData = null;

		try {

			userInfoList = userAPI.getUserListByExternalField(exName, exValue);
			cnt = userInfoList.length;
			returnData = new String[cnt];

			for (int i = 0; i < cnt; i++) {
				returnData[i] = userInfoList[i].getUserId();
			}

		} catch (EmptyResultException e) {
			// no matching user
			return returnData;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns the paths of the user's attribute values.
	 * 
	 * @param userid
	 *            user ID
	 * @param attrName
	 *            attribute type name
	 * 
	 * @return the attribute paths
	 * @throws Exception
	 */
	public String[] getUserAttributePaths(String userid, String attrName)
			throws Exception {

		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);
		String attrValue[] = null;
		Vector vct = new Vector();

		List valueList = null;
		NXAttributeValue nxav = null;
		NXAttributePath attrpath = null;
		NXAttributeAPI nxaa = NXAttributeAPI.getInstance(context);
		NXAttributeTypeSet attributeTypeSet = nxaa.getAllAttributes();

		try {

			valueList = userAPI.getUserAttributes(userid, attrName);

			for (int j = 0; j < valueList.size(); j++) {

				nxav = (NXAttributeValue) valueList.get(j);
				attrpath = attributeTypeSet.getAttributePath(attrName, nxav
						.getID());

				vct.addElement(attrpath.getParentPath() + "/"
						+ attrpath.getSelf());

			}

			attrValue = new String[vct.size()];
			vct.copyInto(attrValue);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return attrValue;

	}

	/**
	 * Returns the user's attribute values.
	 * 
	 * @param userid
	 *            user ID
	 * @param attrName
	 *            attribute type name
	 * 
	 * @return the attribute values, or null
	 * @throws Exception
	 */
	public String[] getUserAttribute(String userid, String attrName)
			throws Exception {

		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);
		String attrValue[] = null;
		Vector vct = new Vector();

		List valueList = null;
		NXAttributeValue nxav = null;
		NXAttributePath attrpath = null;
		NXAttributeAPI nxaa = NXAttributeAPI.getInstance(context);
		NXAttributeTypeSet attributeTypeSet = nxaa.getAllAttributes();

		try {

			valueList = userAPI.getUserAttributes(userid, attrName);

			for (int j = 0; j < valueList.size(); j++) {

				nxav = (NXAttributeValue) valueList.get(j);
				attrpath = attributeTypeSet.getAttributePath(attrName, nxav
						.getID());

				vct.addElement(nxav.toString());

			}

			attrValue = new String[vct.size()];
			vct.copyInto(attrValue);

		} catch (APIException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			return null;
		}

		return attrValue;

	}

	/**
	 * Returns the user's accounts keyed by service name, each as
	 * {account name, account password}.
	 * 
	 * @param userid
	 *            user ID
	 * 
	 * @return the accounts
	 * @throws Exception
	 */
	public Properties getUserAccounts(String userid) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		Properties prop = null;
		NXAccountSet accounts = null;
		NXAccount account = null;
		String serviceName = null;
		String[] accountData = null;

		try {
			accounts = userAPI.getUserAccounts(userid);

			prop = new Properties();

			Iterator accountsIter = accounts.iterator();

			while (accountsIter.hasNext()) {

				account = (NXAccount) accountsIter.next();

				accountData = new String[2];

				serviceName = account.getServiceName();
				accountData[0] = account.getAccountName();
				accountData[1] = account.getAccountPassword();

				prop.put(serviceName, accountData);
			}

		} catch (EmptyResultException e) {
			// no such user
			return prop;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		}

		return prop;
	}

	/**
	 * Returns the user's account for a service as
	 * {account name, account password}.
	 * 
	 * @param userid
	 *            user ID
	 * @param serviceName
	 *            service name of the account
	 * 
	 * @return the account data
	 * @throws Exception
	 */
	public String[] getUserAccount(String userid, String serviceName)
			throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		NXAccount account = null;
		String[] accountData = null;

		try {
			account = userAPI.getUserAccount(userid, serviceName);
			accountData = new String[2];

			accountData[0] = account.getAccountName();
			accountData[1] = account.getAccountPassword();

		} catch (EmptyResultException e) {
			// no such user
			return accountData;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		}

		return accountData;
	}

	/**
	 * Authenticates a user with ID and password.
	 * 
	 * @param userid
	 *            user ID
	 * @param password
	 *            user password
	 * @param ip
	 *            user IP
	 * @return the authentication result code, 9999 if ID or password is null
	 * @throws Exception
	 */
	public int verifyIdPassword(String userid, String password, String ip)
			throws Exception {

		Integer toa = new Integer(1);
		Vector ret = null;
		int retCode = 9999;

		if ((userid == null) || (password == null))
			return retCode;

		ParameterVector pv = new ParameterVector();
		pv.add(userid);
		pv.add(password);
		pv.add(ip);
		pv.add(toa);

		try {
			ret = queryToPDE("AuthEngine.authenticateByPassword", pv);
			retCode = ((Integer) ret.elementAt(0)).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retCode;
	}

	/**
	 * Adds a value to the user's external field.
	 * 
	 * @param userid
	 *            user ID
	 * @param exName
	 *            external field name
	 * @param exValue
	 *            external field value
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean addExFieldValueToUser(String userid, String exName,
			String exValue) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {

			userAPI.addExternalFieldValueToUser(userid, exName, exValue);

			returnFlag = true;

		} catch (EmptyResultException e) {
			// no such user
			return returnFlag;
		} catch (APIException e) {
			e.printStackTrace();
			return returnFlag;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return returnFlag;
		}

		return returnFlag;
	}

	/**
	 * Adds an attribute value to the user.
	 * 
	 * @return true on success, false otherwise
	 */

	public boolean addAttributeToUser(String userid, String attrName,
			String attrValue) throws Exception {

		if ((userid == null) || (userid.length() < 1)) {
			return false;
		}

		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {

			if (context == null)
				context = getContext();

			if (userAPI == null)
				userAPI = new NXUserAPI(context);
			userAPI.addAttributeToUser(userid, attrName, attrValue);

			returnFlag = true;

		} catch (EmptyResultException e) {

			return returnFlag;

		} catch (APIException e) {

			e.printStackTrace();

		} catch (IllegalArgumentException e) {

			e.printStackTrace();

		}

		return returnFlag;

	}

	/**
	 * Removes a value from the user's external field.
	 * 
	 * @param userid
	 *            user ID
	 * @param exName
	 *            external field name
	 * @param exValue
	 *            external field value
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean removeExFieldValueFromUser(String userid, String exName,
			String exValue) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {
			userAPI.removeExternalFieldValueFromUser(userid, exName, exValue);

			returnFlag = true;
		} catch (EmptyResultException e) {
			// no such user
			return returnFlag;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Removes an attribute value from the user.
	 * 
	 * @return true on success, false otherwise
	 */
	public boolean removeAttributeFromUser(String userid, String attrName,
			String attrValue) throws Exception {

		if ((userid == null) || (userid.length() < 1)) {
			return false;
		}

		boolean returnFlag = false;

		try {

			NXContext context = getContext();
			NXUserAPI userAPI = new NXUserAPI(context);
			userAPI.removeAttributeFromUser(userid, attrName, attrValue);

			returnFlag = true;

		} catch (EmptyResultException e) {

			return returnFlag;

		} catch (APIException e) {

			throw e;

		} catch (IllegalArgumentException e) {

			throw e;
		}

		return returnFlag;

	}

	/**
	 * Changes the user's password.
	 * 
	 * @param userid
	 *            user ID
	 * @param oldPw
	 *            current password
	 * @param newPw
	 *            new password
	 * @return 0 on success, 5416 on failure
	 * 
	 * @throws Exception
	 */
	public int changePassword(String userid, String oldPw, String newPw)
			throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		int retCode = 100;

		try {
			userAPI.changePassword(userid, oldPw, newPw);
			retCode = 0;
		} catch (APIException e) {
			e.printStackTrace();
			retCode = 5416;
		}

		return retCode;
	}

	/**
	 * Changes the user's basic information.
	 * 
	 * @param userid
	 *            user ID
	 * @param enable
	 *            whether the user is enabled
	 * @param name
	 *            user name
	 * @param email
	 *            user e-mail
	 * @param passwd
	 *            user password
	 * 
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean changeUserInfo(String userid, String enable, String name,
			String email, String passwd) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {
			userAPI.changeUserInfo(userid, enable, name, email, passwd);
			returnFlag = true;
		} catch (EmptyResultException e) {
			// no such user
			e.printStackTrace();
			return returnFlag;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Changes one item of the user's basic information.
	 * 
	 * @param userid
	 *            user ID
	 * @param idx
	 *            index of the item to change
	 * @param newValue
	 *            new value of the item
	 * 
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean changeUserInfo(String userid, int idx, String newValue)
			throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {
			userAPI.changeUserInfo(userid, idx, newValue);
			returnFlag = true;
		} catch (EmptyResultException e) {
			// no such user
			e.printStackTrace();
			return returnFlag;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Replaces a value of the user's external field.
	 * 
	 * @param userid
	 *            user ID
	 * @param exName
	 *            external field name
	 * @param exValue_old
	 *            current value
	 * @param exValue_new
	 *            new value
	 * 
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean changeUserExFieldValue(String userid, String exName,
			String exValue_old, String exValue_new) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {
			userAPI.changeUserExternalFieldValue(userid, exName, exValue_old,
					exValue_new);

			returnFlag = true;
		} catch (EmptyResultException e) {
			// no such user
			return returnFlag;
		} catch (APIException e) {
			e.printStackTrace();
			return returnFlag;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return returnFlag;
		}

		return returnFlag;
	}

	/**
	 * Sets the value of the user's external field.
	 * 
	 * @param userid
	 *            user ID
	 * @param exName
	 *            external field name
	 * @param exValue_new
	 *            new value
	 * 
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean changeUserExFieldValue(String userid, String exName,
			String exValue_new) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {

			userAPI.changeUserExternalFieldValue(userid, exName, exValue_new);

			returnFlag = true;

		} catch (EmptyResultException e) {

			return returnFlag;

		} catch (APIException e) {
			e.printStackTrace();
			return returnFlag;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return returnFlag;

		}

		return returnFlag;
	}

	/**
	 * Changes the user's account for a service.
	 * 
	 * @param userid
	 *            user ID
	 * @param serviceName
	 *            service name of the account
	 * @param accountName
	 *            account name
	 * @param accountPasswd
	 *            account password
	 * 
	 * @return true on success
	 * 
	 * @throws Exception
	 */
	public boolean changeUserAccount(String userid, String serviceName,
			String accountName, String accountPasswd) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {
			userAPI.changeUserAccount(userid, serviceName, accountName,
					accountPasswd);
			returnFlag = true;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Adds a user.
	 * 
	 * @param userid
	 *            user ID
	 * @param enable
	 *            whether the user is enabled
	 * @param name
	 *            user name
	 * @param email
	 *            user e-mail
	 * @param passwd
	 *            password
	 * @param prop
	 *            external field values; if null, the mandatory fields are used
	 * 
	 * @return true on success
	 * 
	 * @throws Exception
	 * @throws APIException
	 */
	public boolean addUser(String userid, String enable, String name,
			String email, String passwd, Properties prop) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;
		NXExternalFieldMetaAPI nxefma = null;
		NXExternalFieldMetaSet nxefms = null;
		NXExternalFieldSet nxefs = null;
		NXExternalField nxef = null;

		Enumeration enm = null;
		String exName = null;
		String exValue = null;

		try {

			if (prop != null) {
				nxefms = NXMetaInfo.getExternalFieldMetaSet(context);
				nxefs = nxefms.getAllFields();
				enm = prop.propertyNames();

				while (enm.hasMoreElements()) {
					exName = (String) enm.nextElement();
					exValue = prop.getProperty(exName);
					nxef = nxefs.getExternalField(exName);
					nxef.setValue(exValue);
				}
			} else {
				nxefma = NXExternalFieldMetaAPI.getInstance(context);
				nxefms = nxefma.getExternalFieldMetaSet();

				nxefs = nxefms.getMustFields();
			}

			userAPI.addUser(userid, enable, name, email, passwd, nxefs);

			returnFlag = true;

		} catch (EmptyResultException e) {
			e.printStackTrace();
			return returnFlag;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Removes a user.
	 * 
	 * @param userid
	 *            user ID
	 * 
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean removeUser(String userid) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {

			userAPI.removeUser(userid);

			returnFlag = true;

		} catch (EmptyResultException e) {

			return returnFlag;

		} catch (APIException e) {

			e.printStackTrace();

			throw e;

		} catch (IllegalArgumentException e) {

			e.printStackTrace();

			throw e;

		}

		return returnFlag;
	}

	/**
	 * Adds an account for a service to the user.
	 * 
	 * @param userid
	 *            user ID
	 * @param serviceName
	 *            service name of the account
	 * @param accountName
	 *            account name
	 * @param accountPasswd
	 *            account password
	 * 
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean addAccountToUser(String userid, String serviceName,
			String accountName, String accountPasswd) throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {
			userAPI.addAccountToUser(userid, serviceName, accountName,
					accountPasswd);

			returnFlag = true;
		} catch (EmptyResultException e) {
			return returnFlag;
		} catch (APIException e) {
			throw e;
		} catch (IllegalArgumentException e) {
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Removes the user's account for a service.
	 * 
	 * @param userid
	 *            user ID
	 * @param serviceName
	 *            service name of the account
	 * 
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean removeAccountFromUser(String userid, String serviceName)
			throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {

			userAPI.removeAccountFromUser(userid, serviceName);

			returnFlag = true;

		} catch (EmptyResultException e) {

			return returnFlag;

		} catch (APIException e) {

			throw e;

		} catch (IllegalArgumentException e) {

			throw e;
		}

		return returnFlag;
	}

	/**
	 * Verifies the SSO token of the request.
	 * 
	 * @param request
	 *            the user's request
	 * @param response
	 *            the user's response
	 * 
	 * @return the verification result code, 5400 on error
	 */
	public int verifySSOToken(HttpServletRequest request,
			HttpServletResponse response) {
		NXNLSAPI nxApi = null;
		int retCode = 100;
		try {
			nxApi = new NXNLSAPI(getContext());
			retCode = Integer.parseInt(nxApi.readNexessCookie(request, response,
					0, 0));
		} catch (Exception e) {
			e.printStackTrace();
			retCode = 5400;
		}
		return retCode;
	}

	public int verifySSOToken(String lordaraEamUID, String lordaraEamUTOA,
			String lordaraEamUIP, String lordaraEamULAT, String lordaraEamUHMAC) {
		NXNLSAPI nxApi = null;
		int retCode = 100;
		try {
			nxApi = new NXNLSAPI(getContext());

			retCode = Integer.parseInt(nxApi.readNexessCookie(lordaraEamUID,
					lordaraEamUTOA, lordaraEamUIP, lordaraEamULAT,
					lordaraEamUHMAC, 0, 0));
		} catch (Exception e) {
			e.printStackTrace();
			retCode = 5400;
		}
		return retCode;
	}

	/**
	 * Verifies the user's Nexess cookie; removes the cookies if it is not
	 * valid.
	 * 
	 * @param request
	 *            the user's request
	 * @param response
	 *            the user's response
	 * @return the verification result code, 0 when valid
	 */
	public int verifyNexessCookie(HttpServletRequest request,
			HttpServletResponse response) {
		int retCode = 100;
		try {
			retCode = CookieManager.readNexessCookie(request, response,
					NLS_DOMAIN, 10, SESSION_TIME);
			if (retCode != 0) {
				CookieManager.removeNexessCookie(
						NLSHelper.getCookieDomain(request), response);
			}

		} catch (Exception e) {
			e.printStackTrace();
			retCode = 5400;
		}
		return retCode;
	}

	/**
	 * Verifies the user's Nexess cookie values.
	 * 
	 * @param lordaraEamUID
	 *            user ID cookie value
	 * @param lordaraEamUTOA
	 *            TOA cookie value
	 * @param lordaraEamUIP
	 *            IP cookie value
	 * @param lordaraEamULAT
	 *            last access time cookie value
	 * @param lordaraEamUHMAC
	 *            HMAC cookie value
	 * @return the verification result code, 5400 on error
	 */
	public int verifyNexessCookie(String lordaraEamUID, String lordaraEamUTOA,
			String lordaraEamUIP, String lordaraEamULAT, String lordaraEamUHMAC) {
		int retCode = 100;
		try {

			retCode = CookieManager.readNexessCookie(lordaraEamUID,
					lordaraEamUTOA, lordaraEamUIP, lordaraEamULAT,
					lordaraEamUHMAC, 0, SESSION_TIME);

		} catch (Exception e) {
			e.printStackTrace();
			retCode = 5400;
		}
		return retCode;
	}

	/**
	 * Returns the user ID from the SSO cookie.
	 * 
	 * @param request
	 *            the user's request
	 * @return the user ID
	 */
	public String getSsoId(HttpServletRequest request) {
		return CookieManager.getCookieValue("LordaraEamUID", request);
	}

	/**
	 * Returns the user ID from the SSO cookie if the login page cookie matches
	 * the configured NLS login URL.
	 * 
	 * @param request
	 * @param response
	 * @return the user ID, or null
	 */
	public String getSsoId(HttpServletRequest request,
			HttpServletResponse response) {

		String sso_id = null;
		String cookieNLS = null;

		try {

			cookieNLS = CookieManager.getCookieValue("LordaraEamSTP", request);
			if (cookieNLS == null || cookieNLS.equals("")) {
				return null;

			}

			if (cookieNLS != null && !cookieNLS.equals("")) {

				cookieNLS = CookieManager.decryptWithSEED(cookieNLS);

				if (!NLS_LOGIN_URL.startsWith(cookieNLS)) {
					return null;

				}

				sso_id = CookieManager.getCookieValue("LordaraEamUID", request);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sso_id;
	}

	/**
	 * Checks the status of the Nexess server.
	 * 
	 * @return true if the server reports status 2
	 */
	public boolean getStatus() {
		boolean returnFlag = false;

		try {
			NXContext nxContext = getContext();
			List urlList = transformStringToURL(nxContext.getAllServerUrls());

			XmlRpcClientLite xrc = new XmlRpcClientForFailover(urlList);
			ParameterVector pv = new ParameterVector();
			Integer res = (Integer) xrc.execute("RM.getStatus", pv);

			if (res.intValue() == 2) {
				returnFlag = true;
			}

		} catch (Exception e) {

			e.printStackTrace();

			returnFlag = false;
		}

		return returnFlag;
	}

	/**
	 * Sets the return URL and TOA cookies for the SSO login.
	 * 
	 * @param response
	 * @param uurl
	 * @param TOA
	 */
	public void setSsoLogin(HttpServletResponse response, String uurl,
			String TOA) {
		CookieManager.addCookie("LordaraEamUURL", uurl, NLS_DOMAIN, response);
		CookieManager.addCookie("LordaraEamRTOA", TOA, NLS_DOMAIN, response);
	}

	/**
	 * Removes the SSO cookies.
	 * 
	 * @param response
	 *            the user's response
	 */
	public void removeNexessCookie(HttpServletResponse response) {

		// Nexess cookies
		CookieManager.removeNexessCookie(NLS_DOMAIN, response);

		// cookies set by setSsoLogin
		CookieManager.removeCookie("LordaraEamUURL", NLS_DOMAIN, response);
		CookieManager.removeCookie("LordaraEamRTOA", NLS_DOMAIN, response);

	}

	public String getRandomPassword(int count) {
		return RandomStringUtils.randomAlphanumeric(count).toLowerCase();
	}

	/**
	 * Returns all roles as {id, name, description}.
	 * 
	 * @return the roles, or null if there are none
	 * @throws Exception
	 */
	public String[][] getRoles() throws Exception {

		NXContext nxContext = getContext();
		NXRole nxRole = new NXRole(nxContext);

		String[][] retRoleList = null;

		try {
			List roleList = nxRole.getRoles();
			if (roleList.size() != 0) {
				int cnt = 0;
				retRoleList = new String[roleList.size()][3];
				Iterator i = roleList.iterator();
				while (i.hasNext()) {
					NXRoleInfo roleInfo = (NXRoleInfo) i.next();
					retRoleList[cnt][ROLE_ID] = roleInfo.getRoleid();
					retRoleList[cnt][ROLE_NAME] = roleInfo.getRoleName();
					retRoleList[cnt][ROLE_DESCRIPTION] = roleInfo
							.getDescription();
					cnt++;
				}
			} else {
				retRoleList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return retRoleList;
	}

	/**
	 * Returns the roles of the user as {id, name, description}.
	 * 
	 * @param userid
	 *            user ID
	 * 
	 * @return the roles, or null if there are none
	 * @throws Exception
	 */
	public String[][] getRoleList(String userid) throws Exception {

		NXContext nxContext = getContext();
		NXRole nxRole = new NXRole(nxContext);

		String[][] retRoleList = null;

		try {
			List roleList = nxRole.getRoles(userid);
			if (roleList.size() != 0) {
				int cnt = 0;
				retRoleList = new String[roleList.size()][3];
				Iterator i = roleList.iterator();
				while (i.hasNext()) {
					NXRoleInfo roleInfo = (NXRoleInfo) i.next();
					retRoleList[cnt][ROLE_ID] = roleInfo.getRoleid();
					retRoleList[cnt][ROLE_NAME] = roleInfo.getRoleName();
					retRoleList[cnt][ROLE_DESCRIPTION] = roleInfo
							.getDescription();
					cnt++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return retRoleList;
	}

	/**
	 * Returns the roles directly assigned to the user as
	 * {id, name, description}.
	 * 
	 * @param userid
	 *            user ID
	 * 
	 * @return the roles, or null if there are none
	 * @throws Exception
	 */
	public String[][] getDirectRoleList(String userid) throws Exception {

		NXContext nxContext = getContext();
		NXRole nxRole = new NXRole(nxContext);

		String[][] retRoleList = null;

		try {
			List roleList = nxRole.getDirectlyAssignedRoles(userid);
			if (roleList.size() != 0) {
				int cnt = 0;
				retRoleList = new String[roleList.size()][3];
				Iterator i = roleList.iterator();
				while (i.hasNext()) {
					NXRoleInfo roleInfo = (NXRoleInfo) i.next();
					retRoleList[cnt][ROLE_ID] = roleInfo.getRoleid();
					retRoleList[cnt][ROLE_NAME] = roleInfo.getRoleName();
					retRoleList[cnt][ROLE_DESCRIPTION] = roleInfo
							.getDescription();
					cnt++;
				}
			} else {
				retRoleList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return retRoleList;
	}

	/**
	 * Returns the promoted roles of the user as {id, name, description}.
	 * 
	 * @param userid
	 *            user ID
	 * 
	 * @return the roles, or null if there are none
	 * @throws Exception
	 */
	public String[][] getPromotedRoleList(String userid) throws Exception {

		NXContext nxContext = getContext();
		NXRole nxRole = new NXRole(nxContext);

		String[][] retRoleList = null;

		try {
			List roleList = nxRole.getPromotedRoles(userid);

			if (roleList.size() != 0) {
				int cnt = 0;
				retRoleList = new String[roleList.size()][3];
				Iterator i = roleList.iterator();
				while (i.hasNext()) {
					NXRoleInfo roleInfo = (NXRoleInfo) i.next();
					retRoleList[cnt][ROLE_ID] = roleInfo.getRoleid();
					retRoleList[cnt][ROLE_NAME] = roleInfo.getRoleName();
					retRoleList[cnt][ROLE_DESCRIPTION] = roleInfo
							.getDescription();
					cnt++;
				}
			} else {
				retRoleList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return retRoleList;
	}

	/**
	 * Assigns the user to the role.
	 * 
	 * @param roleName
	 *            role name
	 * @param userid
	 *            user ID
	 * 
	 * @return true on success
	 * @throws Exception
	 */
	public boolean assignUser(String roleName, String userid) throws Exception {

		NXContext nxContext = getContext();
		NXRole nxRole = new NXRole(nxContext);

		return nxRole.assignUser(roleName, userid);
	}

	/**
	 * Removes the user from the role.
	 * 
	 * @param roleName
	 *            role name
	 * @param userid
	 *            user ID
	 * 
	 * @return true on success
	 * @throws Exception
	 */
	public boolean deAssignUser(String roleName, String userid)
			throws Exception {

		NXContext nxContext = getContext();
		NXRole nxRole = new NXRole(nxContext);

		return nxRole.deAssignUser(roleName, userid);
	}

	/**
	 * Returns the allowed actions of the user's leaf resources under the
	 * search path, joined with "|".
	 * 
	 * @param userId
	 *            user ID
	 * @param baseId
	 *            application ID
	 * @param searchPath
	 *            resource path to start the search from
	 * @param searchLevel
	 *            search depth
	 * @param sortRule
	 *            sort rule
	 * 
	 * @return the allowed actions, or null if there are none
	 * @throws Exception
	 */
	public String getResourceActionList(String userId, String baseId,
			String searchPath, int searchLevel, int sortRule) throws Exception {

		String allowedValue = null;
		NXContext nxContext = getContext();
		NXProfile nxProfile = new NXProfile(nxContext);

		NXApplication nxApplication = null;

		try {
			nxApplication = nxProfile.getNXApplication(userId, baseId,
					searchPath, searchLevel);
			Iterator nxApplicationIter = nxApplication.iterator();

			while (nxApplicationIter.hasNext()) {
				NXResourceSet nxResourceSet = (NXResourceSet) nxApplicationIter
						.next();

				Iterator nxResourceSetIter = nxResourceSet.iterator();

				while (nxResourceSetIter.hasNext()) {
					NXResource nxResource = (NXResource) nxResourceSetIter
							.next();
					String resourcepath = nxResource.getCodePath().toString();

					if (!resourcepath.endsWith(NXResourcePath.delimeter)) { // leaf resources only
						NXAllowedActionValueSet nxAllowedActionValueSet = nxResource
								.getAllowedActionValues();
						Iterator nxAllowedActionValueSetIter = nxAllowedActionValueSet
								.iterator();
						while (nxAllowedActionValueSetIter.hasNext()) { // accessAllowedAction
							if (allowedValue == null) {
								allowedValue = (String) nxAllowedActionValueSetIter
										.next();
							} else {
								allowedValue = allowedValue
										+ "|"
										+ nxAllowedActionValueSetIter.next();
							}

						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return allowedValue;
	}

	/**
	 * Returns the user's resources of the configured application, sorted by
	 * the sort rule.
	 * 
	 * @param userId
	 *            user ID
	 * @param searchPath
	 *            resource path to start the search from
	 * @param searchLevel
	 *            search depth
	 * @param sortRule
	 *            sort rule
	 * 
	 * @return the resources as "path%description%actions", with the actions
	 *         joined by "|"
	 * @throws Exception
	 */

	public ArrayList getResourceList(String userId, String searchPath,
			int searchLevel, int sortRule) throws Exception {
		ArrayList resourceList = new ArrayList();
		ArrayList arrayList = new ArrayList();
		NXResource[] nxResourceList = null;

		NXContext nxContext = getContext();
		NXProfile nxProfile = new NXProfile(nxContext);

		NXApplication nxApplication = null;

		try {

			NXResourcePath.delimeter = "$";

			nxApplication = nxProfile.getNXApplication(userId, BASE_ID,
					searchPath, searchLevel);

			Iterator nxApplicationIter = nxApplication.iterator();

			while (nxApplicationIter.hasNext()) {
				NXResourceSet nxResourceSet = (NXResourceSet) nxApplicationIter
						.next();

				Iterator nxResourceSetIter = nxResourceSet.iterator();

				while (nxResourceSetIter.hasNext()) {
					NXResource nxResource = (NXResource) nxResourceSetIter
							.next();
					arrayList.add(nxResource);
				}
			}

			ResourceComparator resourceComparator = new ResourceComparator(
					sortRule);
			Collections.sort(arrayList, resourceComparator);

			nxResourceList = (NXResource[]) arrayList
					.toArray(new NXResource[0]);

			// path%description%actions per resource
			if (nxResourceList != null) {

				for (int i = 0; i < nxResourceList.length; i++) {

					NXResource nxResource = nxResourceList[i];

					String[] resourceInfo = getResourceInfo(nxResource);
					String resourcePath = resourceInfo[0];
					String resourceDescription = resourceInfo[1];
					String resourceAllowedCode = "";

					String userResource = "";

					for (int j = 2; j < resourceInfo.length; j++) {

						if (j != resourceInfo.length - 1) {
							resourceAllowedCode += resourceInfo[j] + "|";
						} else {
							resourceAllowedCode += resourceInfo[j];
						}
					}

					userResource = resourcePath + "%" + resourceDescription
							+ "%" + resourceAllowedCode;
					resourceList.add(userResource);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return resourceList;
	}

	/**
	 * Returns the user's resources of the given application, sorted by the
	 * sort rule.
	 * 
	 * @param userId
	 *            user ID
	 * @param baseId
	 *            application ID
	 * @param searchPath
	 *            resource path to start the search from
	 * @param searchLevel
	 *            search depth
	 * @param sortRule
	 *            sort rule
	 * 
	 * @return the resources as "path%description%actions", with the actions
	 *         joined by "|"
	 * @throws Exception
	 */

	public ArrayList getResourceList(String userId, String baseId,
			String searchPath, int searchLevel, int sortRule) throws Exception {
		ArrayList resourceList = new ArrayList();
		ArrayList arrayList = new ArrayList();
		NXResource[] nxResourceList = null;

		NXContext nxContext = getContext();
		NXProfile nxProfile = new NXProfile(nxContext);

		NXApplication nxApplication = null;

		try {

			NXResourcePath.delimeter = "$";

			nxApplication = nxProfile.getNXApplication(userId, baseId,
					searchPath, searchLevel);

			Iterator nxApplicationIter = nxApplication.iterator();

			while (nxApplicationIter.hasNext()) {
				NXResourceSet nxResourceSet = (NXResourceSet) nxApplicationIter
						.next();

				Iterator nxResourceSetIter = nxResourceSet.iterator();

				while (nxResourceSetIter.hasNext()) {
					NXResource nxResource = (NXResource) nxResourceSetIter
							.next();
					arrayList.add(nxResource);
				}
			}

			ResourceComparator resourceComparator = new ResourceComparator(
					sortRule);
			Collections.sort(arrayList, resourceComparator);

			nxResourceList = (NXResource[]) arrayList
					.toArray(new NXResource[0]);

			// path%description%actions per resource
			if (nxResourceList != null) {

				for (int i = 0; i < nxResourceList.length; i++) {

					NXResource nxResource = nxResourceList[i];

					String[] resourceInfo = getResourceInfo(nxResource);
					String resourcePath = resourceInfo[0];
					String resourceDescription = resourceInfo[1];
					String resourceAllowedCode = "";

					String userResource = "";

					for (int j = 2; j < resourceInfo.length; j++) {

						if (j != resourceInfo.length - 1) {
							resourceAllowedCode += resourceInfo[j] + "|";
						} else {
							resourceAllowedCode += resourceInfo[j];
						}
					}

					userResource = resourcePath + "%" + resourceDescription
							+ "%" + resourceAllowedCode;
					resourceList.add(userResource);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return resourceList;
	}

	/**
	 * Asks the PDE whether the SSO user of the request may access the
	 * requested URL.
	 * 
	 * @param request
	 *            the user's request
	 * @return the result code of the PDE, 5410 if the request has no SSO
	 *         cookie
	 */

	public int checkPermissionByUrl(HttpServletRequest request) {
		int returnVal = 100;
		String userid = null;
		String toa = null;
		String ip = null;
		String url = null;
		userid = CookieManager.getCookieValue("LordaraEamUID", request);
		toa = CookieManager.getCookieValue("LordaraEamUTOA", request);
		ip = CookieManager.getCookieValue("LordaraEamUIP", request);
		url = request.getRequestURL().toString();
		if (toa == null) { // no SSO cookie: not logged in
			return 5410;
		}
		Vector vt = null;
		ParameterVector pv = new ParameterVector();
		pv.add(userid);
		pv.add(new Integer(toa));
		pv.add(ip);
		pv.add(url);
		vt = queryToPDE("PDE.service", pv);
		returnVal = new Integer(vt.elementAt(0).toString()).intValue();
		return returnVal;
	}

	/**
	 * Changes the user's password as administrator.
	 * 
	 * @param userid
	 *            user ID
	 * @param newPw
	 *            new password
	 * @return true on success, false otherwise
	 * 
	 * @throws Exception
	 */
	public boolean changePasswordByAdmin(String userid, String newPw)
			throws Exception {
		NXContext context = getContext();
		NXUserAPI userAPI = new NXUserAPI(context);

		boolean returnFlag = false;

		try {
			userAPI.changePasswordByAdmin(userid, newPw);
			returnFlag = true;
		} catch (EmptyResultException e) {
			// no such user
			return returnFlag;
		} catch (APIException e) {
			e.printStackTrace();
			throw e;
		}

		return returnFlag;
	}

	/**
	 * Checks whether the password matches the user's stored password.
	 * 
	 * @param userId -
	 *            user ID
	 * @param password -
	 *            password to check
	 * @return true if it matches, false otherwise
	 */
	public boolean isMatchHashedPassword(String userId, String password) {
		XmlRpcClient xrc = null;
		boolean isMatch = false;
		Vector vt = null;

		try {
			NXContext nxContext = getContext();
			List urlList = transformStringToURL(nxContext.getAllServerUrls());

			xrc = new XmlRpcClientForFailover(urlList);
			ParameterVector pv = new ParameterVector();
			pv.add(userId);
			pv.add(password);

			vt = (Vector) xrc.execute("AuthEngine.isMatchedPassword", pv);

			String resVal = String.valueOf(vt.elementAt(0));
			if ("true".equals(resVal))
				isMatch = true;

		} catch (XmlRpcException e) {

			e.printStackTrace();
		} catch (ConnectException e) {

			e.printStackTrace();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return isMatch;
	}

}
