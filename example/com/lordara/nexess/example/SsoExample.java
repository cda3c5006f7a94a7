package com.lordara.nexess.example;

import com.lordara.nexess.api.SsoManager;
import com.lordara.nexess.util.ResourceComparator;

/**
 * What a web application does with SsoManager, against the EAM server of
 * ssoConfig (with the stand-in EAM server running, see README.md).
 */
public class SsoExample {

	public static void main(String[] args) throws Exception {
		SsoManager sso = new SsoManager();

		System.out.println("EAM server up: " + sso.getStatus());

		int code = sso.verifyIdPassword("alice", "alice-pw", "127.0.0.1");
		System.out.println("log-in of alice: " + code + " "
				+ sso.getErrorMessage(code));
		code = sso.verifyIdPassword("alice", "guess", "127.0.0.1");
		System.out.println("log-in with a wrong password: " + code + " "
				+ sso.getErrorMessage(code));

		System.out.println("alice: " + sso.getUserInfos("alice"));

		String[][] roles = sso.getRoleList("alice");
		for (int i = 0; roles != null && i < roles.length; i++) {
			System.out.println("role: " + roles[i][0] + " " + roles[i][1]);
		}

		System.out.println("resources: "
				+ sso.getResourceList("alice", "/", 9, ResourceComparator.CODE));
	}
}
