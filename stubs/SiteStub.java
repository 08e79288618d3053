// Stands in for the app's site, which can't be had here: it answers only the three
// APIs the app calls (version, shop title, product title) from stubs/site.properties,
// read at each request, and serves no pages. Run from the project root:
//   java stubs/SiteStub.java 8080
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SiteStub {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/api/version", e -> {
			Properties data = data();
			answer(e, "{\"data\":{\"android\":" + quote(data.getProperty("android"))
					+ ",\"mandatory\":" + quote(data.getProperty("mandatory")) + "}}");
		});
		server.createContext("/api/shop_title", e -> title(e, "shop."));
		server.createContext("/api/product_title", e -> title(e, "product."));
		server.start();
		System.out.println("site stand-in on port " + args[0]);
	}

	static Properties data() throws IOException {
		Properties data = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/site.properties"), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		return data;
	}

	static void title(HttpExchange e, String prefix) throws IOException {
		String query = e.getRequestURI().getQuery();
		String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
		String title = data().getProperty(prefix + id);
		if (title == null) {
			e.sendResponseHeaders(404, -1);
			e.close();
		} else {
			answer(e, "{\"data\":" + quote(title) + "}");
		}
	}

	static void answer(HttpExchange e, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		e.sendResponseHeaders(200, body.length);
		e.getResponseBody().write(body);
		e.close();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
