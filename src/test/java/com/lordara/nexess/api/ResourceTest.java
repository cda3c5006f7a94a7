/*
 * Checks SsoManager's resource lists, action strings and URL permission checks. All tests share
 * one manager, built once, and CookieManager's encryption is switched off so the plain cookie
 * values from request() are read as they are. Each resource entry joins the code path, the
 * description path and the actions with "%", with "$" in place of "/".
 */
package com.lordara.nexess.api;

import static org.junit.jupiter.api.Assertions.*;

import com.lordara.eam.nls.CookieManager;
import com.lordara.nexess.util.ResourceComparator;

import java.util.Arrays;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ResourceTest extends StandInServer {

	static SsoManager sso;

	@BeforeAll
	static void manager() throws Exception {
		sso = new SsoManager(config(port, port, "N"));
		// The encryption flag is static in CookieManager and SsoCookieTest turns it on, so it is
		// set off here.
		CookieManager.setEncStatus(false);
	}

	@Test
	void resourceListSortedAndNarrowed() throws Exception {
		// The order is the one ResourceComparator.CODE gives, not plain string order.
		assertEquals(Arrays.asList("$board$free$archive%$Board$Talk$Archive%read",
				"$board$%$Board$%read", "$board$free$%$Board$Talk$%read|write",
				"$board$notice%$Board$Announcements%read|write"),
				sso.getResourceList("alice", "/", 9, ResourceComparator.CODE));
		// Naming the PORTAL application gives the same four entries, here sorted by DESCRIPTION.
		assertEquals(Arrays.asList("$board$notice%$Board$Announcements%read|write",
				"$board$free$archive%$Board$Talk$Archive%read", "$board$%$Board$%read",
				"$board$free$%$Board$Talk$%read|write"),
				sso.getResourceList("alice", "PORTAL", "/", 9, ResourceComparator.DESCRIPTION));
		// Depth 0 keeps only the resource at the path; depth 1 under "/board" gives three entries.
		assertEquals(Arrays.asList("$board$free$%$Board$Talk$%read|write"),
				sso.getResourceList("alice", "/board/free", 0, ResourceComparator.CODE));
		assertEquals(3, sso.getResourceList("alice", "/board", 1, ResourceComparator.CODE).size());
		// The MAIL application has its own resources.
		assertEquals(Arrays.asList("$inbox%$Inbox%read"),
				sso.getResourceList("alice", "MAIL", "/", 9, ResourceComparator.CODE));
	}

	@Test
	void actionListOfLeafResources() throws Exception {
		sso.getResourceList("alice", "/", 9, ResourceComparator.CODE);
		// The actions of the leaf resources are joined by "|", duplicates kept.
		assertEquals("read|write|read",
				sso.getResourceActionList("alice", "PORTAL", "/", 9, ResourceComparator.CODE));
		assertEquals("read", sso.getResourceActionList("alice", "PORTAL", "/board/free", 1,
				ResourceComparator.CODE));
		// A user with no resources gives null, not "".
		assertNull(sso.getResourceActionList("bob", "PORTAL", "/", 9, ResourceComparator.CODE));
	}

	@Test
	void urlPermission() throws Exception {
		// A cookied request to an allowed path gives 0; "/admin/users" gives 5420, "/nowhere"
		// 5421, and a request with no cookies 5410.
		assertEquals(0, sso.checkPermissionByUrl(request("/board/notice")));
		assertEquals(5420, sso.checkPermissionByUrl(request("/admin/users")));
		assertEquals(5421, sso.checkPermissionByUrl(request("/nowhere")));
		assertEquals(5410, sso.checkPermissionByUrl(new MockHttpServletRequest("GET",
				"/board/notice")));
	}

	/**
	 * Sets only the UID, UTOA and UIP cookies, in plain text, and no LAT or HMAC cookie.
	 */
	private static MockHttpServletRequest request(String path) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		request.setCookies(new Cookie("LordaraEamUID", "alice"), new Cookie(
				"LordaraEamUTOA", "1"), new Cookie("LordaraEamUIP", "127.0.0.1"));
		return request;
	}
}
