/*
 * Checks SsoManager's password log-in and its role assignment against the EAM server that
 * StandInServer starts once for the class. Before each test a new manager is built from a config
 * that points both server entries at that port, with cookie encryption off. The directory is
 * shared by all tests of the class, so rolesAssignedAndPromoted removes bob's ADMIN role again
 * before it ends.
 */
package com.lordara.nexess.api;

import static org.junit.jupiter.api.Assertions.*;

import com.lordara.eam.base.APIException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoginAndRoleTest extends StandInServer {

	SsoManager sso;

	@BeforeEach
	void manager() throws Exception {
		sso = new SsoManager(config(port, port, "N"));
	}

	@Test
	void logInRecordsTheLastLogIn() throws Exception {
		// A successful log-in returns 0 and stores the client IP and auth level "1" on the user
		// entry, where getUserInfo reads them back.
		assertEquals(0, sso.verifyIdPassword("alice", "alice-pw", "127.0.0.9"));
		assertEquals("127.0.0.9", sso.getUserInfo("alice").getProperty("LASTLOGINIP"));
		assertEquals("1", sso.getUserInfo("alice").getProperty("LASTLOGINAUTHLEVEL"));
		assertTrue(sso.isMatchHashedPassword("alice", "alice-pw"));
		assertFalse(sso.isMatchHashedPassword("alice", "guess"));
		// An unknown user gives false here, not an exception.
		assertFalse(sso.isMatchHashedPassword("nobody", "alice-pw"));
	}

	@Test
	void logInRefusals() throws Exception {
		assertEquals(5401, sso.verifyIdPassword("nobody", "pw", "127.0.0.1"));
		assertEquals(5402, sso.verifyIdPassword("alice", "guess", "127.0.0.1"));
		assertEquals(5403, sso.verifyIdPassword("carol", "carol-pw", "127.0.0.1"));
		// A null password gives 9999 instead of throwing.
		assertEquals(9999, sso.verifyIdPassword("alice", null, "127.0.0.1"));
		// freePort closes its socket, so nothing listens on that port and the log-in returns 2700
		// rather than throwing.
		int down = freePort();
		SsoManager noServer = new SsoManager(config(down, down, "N"));
		assertEquals(2700, noServer.verifyIdPassword("alice", "alice-pw", "127.0.0.1"));
	}

	@Test
	void rolesAssignedAndPromoted() throws Exception {
		String[][] roles = sso.getRoles();
		// Each role row is {id, code, name}.
		assertEquals(4, roles.length);
		assertArrayEquals(new String[] { "R01", "ADMIN", "Administrator" }, roles[0]);
		// A user with no role gives null, not an empty array.
		assertNull(sso.getRoleList("bob"));

		assertTrue(sso.assignUser("ADMIN", "bob"));
		assertFalse(sso.assignUser("ADMIN", "bob"));
		assertArrayEquals(new String[][] { { "R01", "ADMIN", "Administrator" } },
				sso.getDirectRoleList("bob"));
		// ADMIN promotes to MANAGER and STAFF, so getRoleList holds the direct role plus both
		// promoted ones: 1 + 2 = 3 rows.
		assertArrayEquals(new String[][] { { "R02", "MANAGER", "Manager" },
				{ "R03", "STAFF", "Staff" } }, sso.getPromotedRoleList("bob"));
		assertEquals(3, sso.getRoleList("bob").length);

		assertTrue(sso.deAssignUser("ADMIN", "bob"));
		// Assign and de-assign return false when nothing changes.
		assertFalse(sso.deAssignUser("ADMIN", "bob"));
		assertNull(sso.getDirectRoleList("bob"));
		assertNull(sso.getPromotedRoleList("bob"));
		// An unknown role or an unknown user throws APIException rather than returning false.
		assertThrows(APIException.class, () -> sso.assignUser("PILOT", "bob"));
		assertThrows(APIException.class, () -> sso.assignUser("STAFF", "nobody"));
	}
}
