/*
 * Checks the three ways to build SsoManager: from the default config, from a config file path, and
 * from an NXContext of server URLs. It also checks where error messages come from and that
 * getStatus is true while either configured server answers.
 */
package com.lordara.nexess.api;

import static org.junit.jupiter.api.Assertions.*;

import com.lordara.eam.api.NXContext;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class SsoManagerSetupTest extends StandInServer {

	@Test
	void constructsFromBundleFileAndContext() throws Exception {
		// The no-argument constructor reads the default config, which names this log-in URL.
		assertEquals("http://localhost:18090/nls/login.jsp",
				new SsoManager().getNlsLoginUrl());
		assertNotNull(new SsoManager(config(port, port, "N")));
		SsoManager withContext = new SsoManager(new NXContext(Collections
				.singletonList("http://localhost:" + port + "/RPC2")));
		assertTrue(withContext.getStatus());
	}

	@Test
	void errorMessagesComeFromTheConfiguredFile() throws Exception {
		SsoManager sso = new SsoManager(config(port, port, "N"));
		assertEquals("The password could not be changed.", sso
				.getErrorMessage(5416));
		// A code with no entry gives a message ending in the code in parentheses.
		assertTrue(sso.getErrorMessage(1234).endsWith("(1234)"));
	}

	@Test
	void errorMessageWithoutAnErrorFile() throws Exception {
		// Both fields are static and were filled by managers built from a config; they are cleared
		// through reflection and restored in finally so later tests still see the configured
		// messages.
		Field path = SsoManager.class.getDeclaredField("ERROR_PROP_PATH");
		Field messages = SsoManager.class.getDeclaredField("errProp");
		path.setAccessible(true);
		messages.setAccessible(true);
		Object savedPath = path.get(null);
		Object savedMessages = messages.get(null);
		path.set(null, null); // as for a manager only ever built from a context
		messages.set(null, null);
		try {
			SsoManager withContext = new SsoManager(new NXContext(Collections
					.singletonList("http://localhost:" + port + "/RPC2")));
			assertTrue(withContext.getErrorMessage(5416).endsWith("(5416)"));
		} finally {
			path.set(null, savedPath);
			messages.set(null, savedMessages);
		}
	}

	@Test
	void statusFollowsTheServersAndFailsOver() throws Exception {
		// Up then down is true, both down false, and down then up true, so the second server is
		// tried when the first fails.
		int down = freePort();
		assertTrue(new SsoManager(config(port, down, "N"))
				.getStatus());
		assertFalse(new SsoManager(config(down, down, "N"))
				.getStatus());
		assertTrue(new SsoManager(config(down, port, "N"))
				.getStatus());
	}
}
