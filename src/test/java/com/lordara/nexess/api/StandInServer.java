package com.lordara.nexess.api;

import com.lordara.eam.server.EamServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import org.apache.xmlrpc.WebServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in EAM server in-process on a free loopback port for the
 * tests of a class, and writes config files like the shipped ssoConfig
 * pointing at it.
 */
abstract class StandInServer {

	static int port;
	static WebServer server;

	@BeforeAll
	static void startServer() throws IOException {
		port = freePort();
		server = start(port);
	}

	@AfterAll
	static void stopServer() {
		server.shutdown();
	}

	static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	static WebServer start(int port) throws IOException {
		return EamServer.start(port, EamServer.DEFAULT_DATA);
	}

	/** @return the path of a config file with these servers and cookie encryption */
	static String config(int port, int port2, String enc) throws IOException {
		Properties prop = new Properties();
		prop.load(new FileInputStream("src/main/resources/ssoConfig.properties"));
		prop.setProperty("nd.url.test", "localhost:" + port + "/RPC2");
		prop.setProperty("nd.url.test2", "localhost:" + port2 + "/RPC2");
		prop.setProperty("sso.cookie.enc", enc);
		File file = File.createTempFile("ssoConfig", ".properties");
		file.deleteOnExit();
		prop.store(new FileOutputStream(file), null);
		return file.getPath();
	}
}
