// Stand-in for the app's backend (the dingwei_*.php server, which can't be had here): an HTTP
// server on 127.0.0.1 port 80 that keeps its data in memory. The app reaches it under the host
// names of its code through stubs/hosts. Paths other than the endpoints are files of a folder.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {
	private final HttpServer server;
	private final File folder;
	/** Last place of each number, as "lat,lon". */
	private final Map<String, String> places = new HashMap<String, String>();
	/** Family pairs, as "mainphone qqtel". */
	private final Set<String> pairs = new HashSet<String>();

	private BackendServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
	}

	public static BackendServer start(File folder) throws IOException {
		BackendServer backend = new BackendServer(folder);
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String name = path.substring(path.lastIndexOf('/') + 1);
		synchronized (this) {
			switch (name) {
			case "dingwei_js.php": // 上传位置
				places.put(q.get("phone"), q.get("lat") + "," + q.get("lon"));
				answer(exchange, 200, "1".getBytes());
				return;
			case "dingwei_cx.php": // 查询位置
				String place = places.get(q.get("phone"));
				answer(exchange, 200, (place == null ? "2" : place).getBytes());
				return;
			case "dingwei_tj.php": // 添加亲情号
				answer(exchange, 200, pairChange(q, true).getBytes());
				return;
			case "dingwei_sc.php": // 删除亲情号
				answer(exchange, 200, pairChange(q, false).getBytes());
				return;
			default:
				break;
			}
		}
		File file = new File(folder, path).getCanonicalFile();
		if (file.getPath().startsWith(folder.getCanonicalPath()) && file.isFile()) {
			answer(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			answer(exchange, 404, new byte[0]);
		}
	}

	/** 1 when done, 2 when a value is missing or (on removal) the pair is not there, 3 when the pair is already added. */
	private String pairChange(Map<String, String> q, boolean add) {
		String main = q.get("mainphone");
		String qqtel = q.get("qqtel");
		if (main == null || main.isEmpty() || qqtel == null || qqtel.isEmpty()) {
			return "2";
		}
		String pair = main + " " + qqtel;
		if (add) {
			return pairs.add(pair) ? "1" : "3";
		}
		return pairs.remove(pair) ? "1" : "2";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
