// Stand-in for the game's sync server: plain HTTP on the loopback address, answering the four
// paths DataSyncManager posts to, keeping what it is sent per access key, giving back the levels
// it holds for a user and printing a line for each request.
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncServer {
	private static final Pattern ACCESS_KEY = Pattern.compile("\"accessKey\":\"([^\"]*)\"");
	private static HttpServer sServer;
	private static final Map<String, List<String>> sReceived = new HashMap<String, List<String>>();
	private static final Map<String, String> sLevels = new HashMap<String, String>();
	/** When set, every reply carries result -1, which DataSyncManager treats as failure. */
	public static volatile boolean refuse;

	/** port 0 takes any free port; returns the base URL for Settings.ServerSettings.serverUrl. */
	public static String start(int port) {
		try {
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				path = path.substring(path.lastIndexOf('/') + 1);
				Map<String, String> params = params(exchange);
				String key = params.get("accessKey");
				if (key == null && params.containsKey("info")) {
					Matcher m = ACCESS_KEY.matcher(params.get("info"));
					key = m.find() ? m.group(1) : null;
				}
				String result = refuse ? "-1" : "0";
				String reply;
				synchronized (SyncServer.class) {
					List<String> list = sReceived.get(key);
					if (list == null)
						sReceived.put(key, list = new ArrayList<String>());
					list.add(path + " " + params);
					String levels = sLevels.get(key);
					reply = "user_info.php".equals(path)
							? "{\"games\":{\"header\":{\"result\":" + result + ",\"resultMsg\":\"\"},\"body\":{\"levels\":"
									+ (levels == null ? "[]" : levels) + "}}}"
							: "{\"resultData\":{\"header\":{\"result\":" + result + ",\"resultMsg\":\"\"},\"body\":{}}}";
				}
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
				System.out.println(path + " " + key + (params.containsKey("photo") ? " " + params.get("photo") : ""));
			}
		});
		sServer.start();
		InetSocketAddress address = sServer.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/lookatme/json/";
	}

	/** A form body's fields, or a multipart body's fields with each file as "name (n bytes)". */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			for (String part : body.split(Pattern.quote(boundary))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
				if (end < 0 || !name.find())
					continue;
				String value = part.substring(end + 4, part.length() - 2);
				params.put(name.group(1), name.group(3) == null
						? new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
						: name.group(3) + " (" + value.length() + " bytes)");
			}
		} else {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** What the server was sent for a user, one "path {field=value, ...}" line per request. */
	public static synchronized List<String> received(String accessKey) {
		List<String> list = sReceived.get(accessKey);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** The levels array user_info.php gives back, e.g. [{"gameId":0,"level":5,"revision_level":1}]. */
	public static synchronized void setLevels(String accessKey, String levels) {
		sLevels.put(accessKey, levels);
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
		sReceived.clear();
		sLevels.clear();
		refuse = false;
	}

	/** Arguments: [port] [file of "accessKey levels" lines]. */
	public static void main(String[] args) throws IOException {
		if (args.length > 1) {
			for (String line : Files.readAllLines(Paths.get(args[1]))) {
				int sp = line.indexOf(' ');
				if (sp > 0)
					setLevels(line.substring(0, sp), line.substring(sp + 1).trim());
			}
		}
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}
}
