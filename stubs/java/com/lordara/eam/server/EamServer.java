// Stand-in for the vendor's EAM server (not the real server): one small process
// that speaks XML-RPC over HTTP (Apache XML-RPC's WebServer) on this machine's
// loopback only and serves the in-memory Directory.
//
//   mvn -q compile exec:java -Dexec.mainClass=com.lordara.eam.server.EamServer [-Dexec.args="PORT DATAFILE"]
package com.lordara.eam.server;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.xmlrpc.WebServer;

public class EamServer {

	/** the port of nd.url.test in the shipped ssoConfig */
	public static final int DEFAULT_PORT = 18080;
	public static final String DEFAULT_DATA = "stubs/eam-data.txt";

	/**
	 * Starts a server on the loopback address, seeded from the data file.
	 * 
	 * @return the running server; shutdown() stops it
	 */
	public static WebServer start(int port, String dataFile)
			throws IOException {
		Directory directory = new Directory(dataFile);
		WebServer server = new WebServer(port, InetAddress.getLoopbackAddress());
		server.addHandler("RM", directory);
		server.addHandler("AuthEngine", directory);
		server.addHandler("PDE", directory);
		server.addHandler("Directory", directory);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA;
		start(port, dataFile);
		System.out.println("stand-in EAM server on "
				+ InetAddress.getLoopbackAddress().getHostAddress() + ":" + port
				+ ", seeded from " + dataFile);
		Thread.currentThread().join();
	}
}
