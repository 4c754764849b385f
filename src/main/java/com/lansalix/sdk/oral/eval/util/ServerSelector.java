package com.lansalix.sdk.oral.eval.util;

import java.net.InetAddress;

/**
 * Where the scoring server is: host and port for the private client, and the HTTP address of the
 * fallback and backup engines, all on the one server. setServer points the SDK at another one
 * (a test: 127.0.0.1 and a port).
 */
public class ServerSelector {
	/**
	 * Changed by setServer for every later call. A Server already built keeps the old values.
	 */
	public static String host = "eval.example";
	public static int port = 9088;

	public static class Server {
		public final String host;
		public final int port;

		Server(String host, int port) {
			this.host = host;
			this.port = port;
		}
	}

	public static void setServer(String host, int port) {
		ServerSelector.host = host;
		ServerSelector.port = port;
	}

	public static Server getPrimary() {
		return new Server(host, port);
	}

	/** The address of the host named (the server's own when none), on port 80. */
	public static Server resolve(String dns) {
		// With a null dns the server's own host is resolved. The port is always 80.
		String name = dns == null ? host : dns;
		try {
			return new Server(InetAddress.getByName(name).getHostAddress(), 80);
		} catch (Exception e) {
			// When the lookup fails, the name itself is used unresolved.
			return new Server(name, 80);
		}
	}

	public static String getFallback() {
		// Uses the configured port, not 80.
		return "http://" + host + ":" + port + "/eval";
	}

	/** The three backups are the same server. */
	public static String getBackup(int index) {
		// index is not used; every backup is the fallback address.
		return getFallback();
	}
}
