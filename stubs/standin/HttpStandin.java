// Stand-in for the HTTP lookup and firmware services, not the real thing: see the class comment below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the HTTP services the app names: the IP lookup of Utils.getIspInfo
 * (/service/getIpInfo.php?ip=...) and the camera firmware's version.json (App.url4Update). It is a
 * plain HTTP server on a free loopback port; start() points the JVM's http.proxyHost and
 * http.proxyPort at it, so those requests reach it whatever host they name and nothing leaves this
 * machine. It answers from the small tables below.
 */
public class HttpStandin {

	/** IP lookup: address prefix, isp_id (as IspMapping knows them), isp name. */
	static final String[][] ISPS = {
		{"127.", "100017", "loopback"},
		{"10.", "100026", "private"},
		{"192.168.", "100025", "private"},
	};

	/** Other paths and their bodies. */
	static final String[][] FILES = {
		{"/com05/version.json", "{\"version\":\"1.0.0\",\"url\":\"\",\"note\":\"\"}"},
	};

	private static HttpServer server;

	/** Starts once and returns the port; later calls return the same port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", HttpStandin::answer);
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String body = null;
		if (path.endsWith("/getIpInfo.php")) {
			String ip = query != null && query.startsWith("ip=") ? query.substring(3) : "";
			body = "{\"code\":1,\"data\":{}}";
			for (String[] row : ISPS) {
				if (ip.startsWith(row[0])) {
					body = "{\"code\":0,\"data\":{\"ip\":\"" + ip + "\",\"isp_id\":\"" + row[1]
							+ "\",\"isp\":\"" + row[2] + "\"}}";
					break;
				}
			}
		}
		for (String[] row : FILES) {
			if (path.equals(row[0])) body = row[1];
		}
		byte[] b = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(body == null ? 404 : 200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
