// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
// The log-in server (NLS) is not rebuilt; this checks the token it leaves.
//
// The token: cookies LordaraEamUID (user ID), LordaraEamUTOA (type of
// authentication), LordaraEamUIP (client IP), LordaraEamULAT (last access time,
// seconds since 1970) and LordaraEamUHMAC, which is Base64 of HmacSHA256 over
// "UID|UTOA|UIP|ULAT" under HMAC_KEY, as the log-in server sets it (makeHmac).
// With setEncStatus(true) every cookie value travels SEED-encrypted (ECB, PKCS7
// padding, under SEED_KEY) in Base64, through Bouncy Castle's SEED engine.
//
// readNexessCookie(..., int refreshTime, int sessionTime): sessionTime is the
// longest a session may stand since its last access, in seconds (0: no limit);
// refreshTime is how old, in seconds, the last access must be before the request
// form re-issues LordaraEamULAT and LordaraEamUHMAC (0: on every valid token).
package com.lordara.eam.nls;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Reads, checks, sets and removes the SSO cookies.
 */
public class CookieManager {

	/** result codes of readNexessCookie */
	public static final int VALID = 0;
	public static final int NO_COOKIE = 5410;
	public static final int BAD_HMAC = 5411;
	public static final int TIMED_OUT = 5412;
	public static final int OTHER_IP = 5413;

	private static final String[] TOKEN = { "LordaraEamUID",
			"LordaraEamUTOA", "LordaraEamUIP", "LordaraEamULAT",
			"LordaraEamUHMAC" };
	private static final byte[] HMAC_KEY = "lordara-nls-hmac-stand-in"
			.getBytes();
	private static final byte[] SEED_KEY = "nls-seed-key-16b".getBytes();

	private static boolean encStatus = false;

	/** Whether cookie values travel SEED-encrypted. */
	public static void setEncStatus(boolean enc) {
		encStatus = enc;
	}

	/** @return the cookie's value, decrypted where they travel encrypted; null without it */
	public static String getCookieValue(String name, HttpServletRequest request) {
		String value = rawValue(name, request);
		return (encStatus && value != null) ? decryptWithSEED(value) : value;
	}

	private static String rawValue(String name, HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if (cookies[i].getName().equals(name)) {
				return cookies[i].getValue();
			}
		}
		return null;
	}

	/** Sets a cookie on the path "/" of the domain (none where it is null). */
	public static void addCookie(String name, String value, String domain,
			HttpServletResponse response) {
		response.addCookie(cookie(name, encStatus ? encryptWithSEED(value)
				: value, domain));
	}

	/** Expires a cookie. */
	public static void removeCookie(String name, String domain,
			HttpServletResponse response) {
		Cookie cookie = cookie(name, "", domain);
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}

	private static Cookie cookie(String name, String value, String domain) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath("/");
		if (domain != null) {
			cookie.setDomain(domain);
		}
		return cookie;
	}

	/** Expires the token cookies. */
	public static void removeNexessCookie(String domain,
			HttpServletResponse response) {
		for (int i = 0; i < TOKEN.length; i++) {
			removeCookie(TOKEN[i], domain, response);
		}
	}

	/**
	 * Checks the request's token, which must also come from the request's IP,
	 * and re-issues the access time of a valid one on the domain.
	 * 
	 * @return VALID, NO_COOKIE, BAD_HMAC, TIMED_OUT or OTHER_IP
	 */
	public static int readNexessCookie(HttpServletRequest request,
			HttpServletResponse response, String domain, int refreshTime,
			int sessionTime) {
		String[] token = new String[TOKEN.length];
		for (int i = 0; i < TOKEN.length; i++) {
			token[i] = rawValue(TOKEN[i], request);
		}
		int code = check(token, sessionTime);
		if (code != VALID) {
			return code;
		}
		if (!token[2].equals(request.getRemoteAddr())) {
			return OTHER_IP;
		}
		long now = System.currentTimeMillis() / 1000;
		if (now - Long.parseLong(token[3]) >= refreshTime) {
			String lat = String.valueOf(now);
			addCookie(TOKEN[3], lat, domain, response);
			addCookie(TOKEN[4], makeHmac(token[0], token[1], token[2], lat),
					domain, response);
		}
		return VALID;
	}

	/**
	 * Checks a token given as its cookie values (encrypted where they travel
	 * so).
	 * 
	 * @return VALID, NO_COOKIE, BAD_HMAC or TIMED_OUT
	 */
	public static int readNexessCookie(String uid, String toa, String ip,
			String lat, String hmac, int refreshTime, int sessionTime) {
		return check(new String[] { uid, toa, ip, lat, hmac }, sessionTime);
	}

	/** Decrypts the token's values in place, where they travel so, and checks it. */
	private static int check(String[] token, int sessionTime) {
		for (int i = 0; i < token.length; i++) {
			if (token[i] == null || token[i].length() == 0) {
				return NO_COOKIE;
			}
			try {
				token[i] = encStatus ? decryptWithSEED(token[i]) : token[i];
			} catch (IllegalArgumentException e) {
				return BAD_HMAC;
			}
		}
		if (!makeHmac(token[0], token[1], token[2], token[3]).equals(token[4])) {
			return BAD_HMAC;
		}
		if (sessionTime > 0
				&& System.currentTimeMillis() / 1000 - Long.parseLong(token[3]) > sessionTime) {
			return TIMED_OUT;
		}
		return VALID;
	}

	/** @return the HMAC of a token, as the log-in server makes it */
	public static String makeHmac(String uid, String toa, String ip, String lat) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(HMAC_KEY, "HmacSHA256"));
			return Base64.getEncoder().encodeToString(
					mac.doFinal((uid + "|" + toa + "|" + ip + "|" + lat)
							.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/** @return the text SEED-encrypted, in Base64 */
	public static String encryptWithSEED(String text) {
		try {
			return Base64.getEncoder().encodeToString(
					seed(true, text.getBytes("UTF-8")));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * @throws IllegalArgumentException
	 *             where the text is not one that encryptWithSEED made
	 */
	public static String decryptWithSEED(String encrypted) {
		try {
			return new String(seed(false, Base64.getDecoder().decode(encrypted)),
					"UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	private static byte[] seed(boolean encrypt, byte[] in) {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				new SEEDEngine());
		cipher.init(encrypt, new KeyParameter(SEED_KEY));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		try {
			int n = cipher.processBytes(in, 0, in.length, out, 0);
			return Arrays.copyOf(out, n + cipher.doFinal(out, n));
		} catch (InvalidCipherTextException e) {
			throw new IllegalArgumentException(e.toString());
		} catch (org.bouncycastle.crypto.DataLengthException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}
}
