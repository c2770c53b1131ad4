/*
 * Stand-in for the app's server, which can't be had. On the JDK's HTTP server it answers
 * POST <base>/unitconverter/php/db_read.php with the categories and units of units.tsv (beside this
 * file) as the JSON that the app reads, and GET <base>/unitconverter/symbol/<name> with the file
 * symbol/<name>, or 404. Tests start it in-process; by hand, from the project's root:
 *   java stubs/server/unitserver/StubServer.java PORT
 */
package unitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
	private static final String[] CATEGORY_FIELDS = {"id", "name", "symbol", "id_base_unit", "seq"};
	private static final String[] UNIT_FIELDS = {"id", "name", "symbol", "id_category", "seq", "isBase", "a", "b", "c"};

	private final Path folder = Paths.get("stubs/server/unitserver");
	private final List<Map<String, String>> categories = new ArrayList<>();
	private final List<Map<String, String>> units = new ArrayList<>();
	private final HttpServer server;

	/**
	 * Listens on 127.0.0.1 at port, or at a free port when port is 0.
	 */
	public StubServer(int port) throws IOException {
		for (String line : Files.readAllLines(folder.resolve("units.tsv"))) {
			String[] cells = line.split("\t", -1);
			if (cells[0].equals("category")) categories.add(record(CATEGORY_FIELDS, cells));
			else if (cells[0].equals("unit")) units.add(record(UNIT_FIELDS, cells));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/unitconverter/php/db_read.php", this::dbRead);
		server.createContext("/unitconverter/symbol/", this::symbol);
		server.start();
	}

	/** The URL that stands for the app's server, as the app's own base URL. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> record(String[] fields, String[] cells) {
		Map<String, String> record = new HashMap<>();
		for (int i = 0; i < fields.length; i++) record.put(fields[i], cells[i + 1]);
		return record;
	}

	private void dbRead(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) form.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		String action = form.getOrDefault("action", "");
		StringBuilder json = new StringBuilder();
		if (action.equals("get_categories") || action.equals("get_categories_limited")) {
			for (Map<String, String> category : categories) append(json, category, CATEGORY_FIELDS);
		} else if (action.equals("get_units") || action.equals("get_units_limited")) {
			for (Map<String, String> unit : units) {
				if (unit.get("id_category").equals(form.get("id_category"))) append(json, unit, UNIT_FIELDS);
			}
		} else {
			reply(exchange, 400, "{\"status\":\"unknown action\",\"json_items_array\":[]}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String reply = "{\"status\":\"ok\",\"json_items_array\":[" + json + "]}";
		reply(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
	}

	/** Names and symbols are strings, every other field a number. */
	private static void append(StringBuilder json, Map<String, String> record, String[] fields) {
		json.append(json.length() > 0 ? ",{" : "{");
		for (int i = 0; i < fields.length; i++) {
			String value = record.get(fields[i]);
			boolean text = fields[i].equals("name") || fields[i].equals("symbol");
			json.append(i > 0 ? "," : "").append('"').append(fields[i]).append("\":")
					.append(text ? "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
		}
		json.append('}');
	}

	private void symbol(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/unitconverter/symbol/".length());
		Path file = folder.resolve("symbol").resolve(name);
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
			reply(exchange, 404, new byte[0]);
		} else {
			reply(exchange, 200, Files.readAllBytes(file));
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(Integer.parseInt(args[0]));
		System.out.println("Stub server at " + server.baseUrl() + "/unitconverter");
	}
}
