// Stand-in for the game's content server: plain HTTP on the loopback address, serving a folder's
// files by the last segment of the request path.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
	private static HttpServer sServer;

	/** port 0 takes any free port; returns the bound port. */
	public static int start(final File dir, int port) {
		try {
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// getPath() is already URL-decoded
				String path = exchange.getRequestURI().getPath();
				File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				exchange.sendResponseHeaders(200, file.length());
				OutputStream out = exchange.getResponseBody();
				Files.copy(file.toPath(), out);
				out.close();
			}
		});
		sServer.start();
		return sServer.getAddress().getPort();
	}

	public static void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}
}
