/*
 * Checks SsoManager's directory calls for users, passwords, external fields, attribute values and
 * per-service accounts. Before each test the EAM server is stopped and started again on a new
 * port, which reseeds it with the default data, and a new manager is built for that port, so no
 * test sees another's changes. The refusals test shows which failures return false or null and
 * which throw APIException.
 */
package com.lordara.nexess.api;

import static org.junit.jupiter.api.Assertions.*;

import com.lordara.eam.base.APIException;

import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test has a new directory, seeded afresh. */
class UserDirectoryTest extends StandInServer {

	SsoManager sso;

	@BeforeEach
	void restartServer() throws Exception {
		// These are StandInServer's class-level hooks; startServer picks a new port, so the
		// manager must be built after it.
		stopServer();
		startServer();
		sso = new SsoManager(config(port, port, "N"));
	}

	@Test
	void users() throws Exception {
		assertTrue(sso.existUser("alice"));
		assertEquals("Alice Kim", sso.getUserInfo("alice").getProperty("NAME"));
		Properties bob = sso.getUserInfos("bob");
		assertEquals("Bob Lee", bob.getProperty("NAME"));
		assertEquals("Sales", bob.getProperty("DEPT"));

		Properties fields = new Properties();
		fields.setProperty("EMPNO", "2001");
		// A field left out, DEPT here, reads back as "".
		assertTrue(sso.addUser("dave", "Y", "Dave", "d@example.com", "pw", fields));
		assertEquals("2001", sso.getUserInfos("dave").getProperty("EMPNO"));
		assertEquals("", sso.getUserInfos("dave").getProperty("DEPT"));
		// A null set of external fields is accepted.
		assertTrue(sso.addUser("erin", "N", "Erin", "e@example.com", "pw", null));
		assertEquals("N", sso.getUserInfo("erin").getProperty("ENABLE"));

		// The five-argument form sets enable flag, name, e-mail and password; the numbered form
		// changes one item, and item 2 lands in NAME as the reads below show.
		assertTrue(sso.changeUserInfo("dave", "N", "David", "david@example.com", "pw2"));
		assertTrue(sso.changeUserInfo("dave", 2, "Davy"));
		Properties dave = sso.getUserInfo("dave");
		assertEquals("N", dave.getProperty("ENABLE"));
		assertEquals("Davy", dave.getProperty("NAME"));
		assertEquals("david@example.com", dave.getProperty("EMAIL"));

		assertTrue(sso.removeUser("dave"));
		assertFalse(sso.existUser("dave"));
	}

	@Test
	void passwords() throws Exception {
		String before = sso.getUserInfo("bob").getProperty("ENCPASSWD");
		// A change needs the current password; after it, the old one gives 5416.
		assertEquals(0, sso.changePassword("bob", "bob-pw", "new-pw"));
		assertEquals(5416, sso.changePassword("bob", "bob-pw", "other"));
		assertNotEquals(before, sso.getUserInfo("bob").getProperty("ENCPASSWD"));
		// The admin form needs no old password; setting bob-pw again gives back the same ENCPASSWD
		// as before.
		assertTrue(sso.changePasswordByAdmin("bob", "bob-pw"));
		assertEquals(before, sso.getUserInfo("bob").getProperty("ENCPASSWD"));

		String random = sso.getRandomPassword(12);
		assertEquals(12, random.length());
		// Twelve characters, none upper case.
		assertEquals(random.toLowerCase(), random);
	}

	@Test
	void externalFields() throws Exception {
		assertEquals(3, sso.getExternalFieldSet().size());
		assertEquals("1001", sso.getUserExFields("alice").getProperty("EMPNO"));
		// A field's several values come back joined by ",".
		assertEquals("010-1111-2222,02-333-4444", sso.getUserExField("alice", "PHONE"));
		// The list order is not relied on, so it is sorted before comparing.
		assertEquals(Arrays.asList("alice", "bob"), sorted(sso.getUserListByExField("DEPT", "Sales")));

		assertTrue(sso.addExFieldValueToUser("bob", "PHONE", "1"));
		assertTrue(sso.addExFieldValueToUser("bob", "PHONE", "2"));
		// The four-argument form replaces one value: PHONE goes 1,2 then 3,2, and removing 2
		// leaves "3".
		assertTrue(sso.changeUserExFieldValue("bob", "PHONE", "1", "3"));
		assertTrue(sso.removeExFieldValueFromUser("bob", "PHONE", "2"));
		assertEquals("3", sso.getUserExField("bob", "PHONE"));
		// The three-argument form sets the whole field.
		assertTrue(sso.changeUserExFieldValue("bob", "DEPT", "Research"));
		assertEquals("Research", sso.getUserExField("bob", "DEPT"));
	}

	@Test
	void attributes() throws Exception {
		// A path is the parent path plus "/" and the value.
		assertEquals(Arrays.asList("/HQ/Sales/Domestic"), Arrays.asList(sso
				.getUserAttributePaths("alice", "ORG")));
		assertTrue(sso.addAttributeToUser("bob", "ORG", "Research"));
		assertTrue(sso.addAttributeToUser("bob", "ORG", "HQ"));
		assertEquals(Arrays.asList("Research", "HQ"), Arrays.asList(sso.getUserAttribute("bob", "ORG")));
		// Paths follow the values in the order added: Research under "/HQ" gives "/HQ/Research",
		// top-level HQ with parent "" gives "/HQ".
		assertEquals(Arrays.asList("/HQ/Research", "/HQ"), Arrays.asList(sso
				.getUserAttributePaths("bob", "ORG")));
		assertTrue(sso.removeAttributeFromUser("bob", "ORG", "HQ"));
		assertEquals(Arrays.asList("Research"), Arrays.asList(sso.getUserAttribute("bob", "ORG")));
		// An empty user ID gives false instead of throwing.
		assertFalse(sso.addAttributeToUser("", "ORG", "HQ"));
	}

	@Test
	void accounts() throws Exception {
		assertTrue(sso.addAccountToUser("bob", "mail", "bob.l", "m1"));
		// An account is {account name, password}; getUserAccounts maps each service name to that
		// array.
		assertArrayEquals(new String[] { "bob.l", "m1" }, sso.getUserAccount("bob", "mail"));
		assertTrue(sso.changeUserAccount("bob", "mail", "bob.lee", "m2"));
		assertArrayEquals(new String[] { "bob.lee", "m2" },
				(String[]) sso.getUserAccounts("bob").get("mail"));
		assertEquals(2, sso.getUserAccounts("alice").size());
		assertTrue(sso.removeAccountFromUser("bob", "mail"));
		// With no accounts left the map is empty, not null.
		assertTrue(sso.getUserAccounts("bob").isEmpty());
	}

	@Test
	void refusals() throws Exception {
		assertFalse(sso.existUser("nobody"));
		assertNull(sso.getUserInfo("nobody"));
		assertNull(sso.getUserExField("nobody", "DEPT"));
		assertNull(sso.getUserListByExField("DEPT", "Nowhere"));
		assertFalse(sso.removeUser("nobody"));
		// A duplicate user ID throws.
		assertThrows(APIException.class, () -> sso.addUser("alice", "Y", "A", "a", "p", null));
		Properties unknownField = new Properties();
		unknownField.setProperty("SHOE", "42");
		// An undefined external field throws and no user is created.
		assertThrows(APIException.class, () -> sso.addUser("x", "Y", "X", "x", "p", unknownField));
		assertFalse(sso.existUser("x"));
		// An undefined field or a missing value gives false, but removing a missing value throws.
		assertFalse(sso.addExFieldValueToUser("alice", "SHOE", "42"));
		assertFalse(sso.changeUserExFieldValue("alice", "PHONE", "none", "1"));
		assertThrows(APIException.class, () -> sso.removeExFieldValueFromUser("alice", "PHONE", "none"));
		assertFalse(sso.addAttributeToUser("alice", "ORG", "Mars"));
		// An undefined attribute type gives null.
		assertNull(sso.getUserAttribute("alice", "COLOR"));
		// Item 7 throws.
		assertThrows(APIException.class, () -> sso.changeUserInfo("alice", 7, "x"));
		assertThrows(APIException.class, () -> sso.addAccountToUser("alice", "mail", "a", "b"));
		// An unknown service throws on both read and remove.
		assertThrows(APIException.class, () -> sso.getUserAccount("alice", "bank"));
		assertThrows(APIException.class, () -> sso.removeAccountFromUser("alice", "bank"));
	}

	/**
	 * Sorts the array in place and returns it as a list.
	 */
	private static java.util.List sorted(String[] items) {
		Arrays.sort(items);
		return Arrays.asList(items);
	}
}
