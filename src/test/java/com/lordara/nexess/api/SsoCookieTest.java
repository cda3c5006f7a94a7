/*
 * Checks how SsoManager reads, refreshes, rejects and clears the SSO token cookies, each test once
 * with cookie encryption off and once with it on. token() builds the cookies a log-in server would
 * set: user ID, auth level "1", IP, last-access time and an HMAC over those four, plus the
 * LordaraEamSTP cookie with the SEED-encrypted log-in URL. travel() and value() encrypt or decrypt
 * on the test side when the run is "Y", so expectations are written in plain text. verifyAll hands
 * one token to all four verify methods and returns their codes in call order.
 */
package com.lordara.nexess.api;

import static org.junit.jupiter.api.Assertions.*;

import com.lordara.eam.nls.CookieManager;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Each test runs with sso.cookie.enc N and Y. */
class SsoCookieTest extends StandInServer {

	/**
	 * Order matters: verifyAll pairs cookies with these names by index, and token() builds its
	 * cookies in this order.
	 */
	static final String[] TOKEN = { "LordaraEamUID", "LordaraEamUTOA",
			"LordaraEamUIP", "LordaraEamULAT", "LordaraEamUHMAC" };
	SsoManager sso;
	boolean enc;

	@AfterAll
	static void resetEncryption() {
		CookieManager.setEncStatus(false);
	}

	void manager(String cookieEnc) throws Exception {
		// The flag is static and shared between tests, so each run starts from off before the
		// config's sso.cookie.enc is applied; enc tells travel() and value() whether to encrypt.
		CookieManager.setEncStatus(false);
		sso = new SsoManager(config(port, port, cookieEnc));
		enc = cookieEnc.equals("Y");
	}

	/** The cookies as the log-in server sets them, last accessed age seconds ago. */
	MockHttpServletRequest token(String uid, String ip, long age, String loginUrl) {
		// Last access in epoch seconds, age seconds ago: with a clock at 1000000 and age 60 this
		// is "999940".
		String lat = String.valueOf(System.currentTimeMillis() / 1000 - age);
		// The HMAC is made over the plain values, before travel() may encrypt them.
		String[] values = { uid, "1", ip, lat, CookieManager.makeHmac(uid, "1", ip, lat) };
		Cookie[] cookies = new Cookie[TOKEN.length + 1];
		for (int i = 0; i < TOKEN.length; i++) {
			cookies[i] = new Cookie(TOKEN[i], travel(values[i]));
		}
		// The log-in URL is always SEED-encrypted, and encrypted once more by travel() when enc is
		// set.
		cookies[TOKEN.length] = new Cookie("LordaraEamSTP", travel(CookieManager
				.encryptWithSEED(loginUrl)));
		MockHttpServletRequest request = new MockHttpServletRequest();
		// This server name yields the ".example.com" domain that the refreshed and removal cookies
		// carry.
		request.setServerName("www.example.com");
		request.setCookies(cookies);
		return request;
	}

	MockHttpServletRequest token(String uid, String ip, long age) {
		// The default is the log-in server that the shipped config names; ssoId shows another URL
		// gives null.
		return token(uid, ip, age, "http://localhost:18090/nls/");
	}

	String travel(String value) {
		return enc ? CookieManager.encryptWithSEED(value) : value;
	}

	String value(MockHttpServletResponse response, String name) {
		String value = response.getCookie(name).getValue();
		return enc ? CookieManager.decryptWithSEED(value) : value;
	}

	/**
	 * A cookie's value is taken only when its name matches TOKEN at the same index, else null; the
	 * loop stops at the cookie count, so a shorter request leaves the remaining values null. The
	 * first call gets a throwaway response, so only verifyNexessCookie(request, response) writes
	 * into the caller's response.
	 */
	int[] verifyAll(MockHttpServletRequest request, MockHttpServletResponse response) {
		String[] v = new String[TOKEN.length];
		Cookie[] cookies = request.getCookies();
		for (int i = 0; i < TOKEN.length && i < cookies.length; i++) {
			v[i] = cookies[i].getName().equals(TOKEN[i]) ? cookies[i].getValue() : null;
		}
		return new int[] { sso.verifySSOToken(request, new MockHttpServletResponse()),
				sso.verifySSOToken(v[0], v[1], v[2], v[3], v[4]),
				sso.verifyNexessCookie(request, response),
				sso.verifyNexessCookie(v[0], v[1], v[2], v[3], v[4]) };
	}

	@ParameterizedTest
	@ValueSource(strings = { "N", "Y" })
	void validTokenIsRefreshed(String cookieEnc) throws Exception {
		manager(cookieEnc);
		MockHttpServletResponse response = new MockHttpServletResponse();
		long before = System.currentTimeMillis() / 1000;
		// A 60-second-old token passes all four checks; the refresh writes a new LAT no earlier
		// than before and an HMAC on ".example.com", but no UID cookie.
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, verifyAll(token("alice",
				"127.0.0.1", 60), response));
		assertTrue(Long.parseLong(value(response, "LordaraEamULAT")) >= before);
		assertEquals(".example.com", response.getCookie("LordaraEamUHMAC").getDomain());
		assertNull(response.getCookie("LordaraEamUID"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "N", "Y" })
	void refusals(String cookieEnc) throws Exception {
		manager(cookieEnc);
		MockHttpServletRequest request = token("alice", "127.0.0.1", 60);
		// With only UID and UTOA left every check gives 5410, and the HMAC cookie is expired with
		// max age 0.
		request.setCookies(request.getCookies()[0], request.getCookies()[1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertArrayEquals(new int[] { 5410, 5410, 5410, 5410 }, verifyAll(request, response));
		assertEquals(0, response.getCookie("LordaraEamUHMAC").getMaxAge());

		request = token("alice", "127.0.0.1", 60);
		// Changing the UID after the HMAC was made gives 5411.
		request.getCookies()[0].setValue(travel("mallory"));
		assertArrayEquals(new int[] { 5411, 5411, 5411, 5411 }, verifyAll(request,
				new MockHttpServletResponse()));
		// A token last used 1000 seconds ago gives 5412 in all four.
		assertArrayEquals(new int[] { 5412, 5412, 5412, 5412 }, verifyAll(token("alice",
				"127.0.0.1", 1000), new MockHttpServletResponse()));
		assertArrayEquals(new int[] { 5413, 0, 5413, 0 }, verifyAll(token("alice",
				"127.0.0.2", 60), new MockHttpServletResponse()));
	}

	@ParameterizedTest
	@ValueSource(strings = { "N", "Y" })
	void ssoId(String cookieEnc) throws Exception {
		manager(cookieEnc);
		MockHttpServletRequest request = token("alice", "127.0.0.1", 60);
		// Both getSsoId forms return the UID of a valid token.
		assertEquals("alice", sso.getSsoId(request));
		assertEquals("alice", sso.getSsoId(request, new MockHttpServletResponse()));
		// A token whose STP cookie names another log-in URL gives null.
		assertNull(sso.getSsoId(token("alice", "127.0.0.1", 60, "http://elsewhere/"),
				new MockHttpServletResponse()));
		// With only the UID cookie left the ID is null.
		request.setCookies(request.getCookies()[0]);
		assertNull(sso.getSsoId(request, new MockHttpServletResponse()));
	}

	@ParameterizedTest
	@ValueSource(strings = { "N", "Y" })
	void setAndRemoveCookies(String cookieEnc) throws Exception {
		manager(cookieEnc);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The return URL goes to UURL and the auth level to RTOA, encrypted when enc, on
		// ".example.com".
		sso.setSsoLogin(response, "http://www.example.com/app", "2");
		assertEquals("http://www.example.com/app", value(response, "LordaraEamUURL"));
		assertEquals("2", value(response, "LordaraEamRTOA"));
		assertEquals(".example.com", response.getCookie("LordaraEamRTOA").getDomain());

		response = new MockHttpServletResponse();
		sso.removeNexessCookie(response);
		// Seven cookies, the five token names plus two more, each expired with max age 0 on
		// ".example.com".
		assertEquals(TOKEN.length + 2, response.getCookies().length);
		for (int i = 0; i < response.getCookies().length; i++) {
			assertEquals(0, response.getCookies()[i].getMaxAge());
			assertEquals(".example.com", response.getCookies()[i].getDomain());
		}
	}
}
