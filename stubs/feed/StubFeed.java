/*
 * Stand-in for the update feed's site, which can't be reached from here: a small HTTP server on the
 * loopback address that answers every request, a proxied one too, with one feed file. A JVM started
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT reads the plug-in's feed URL from it.
 */
package feed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

public class StubFeed {

	/**
	 * Arguments: the port, then the feed file.
	 */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])));
	}

	public static HttpServer start(int port, final byte[] feed) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, feed.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(feed);
			}
		});
		server.start();
		return server;
	}
}
