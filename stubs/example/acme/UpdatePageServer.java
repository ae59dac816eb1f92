package example.acme;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the update page at http://www.acme.example/application.aspx, which can't be had
 * here. A loopback HTTP server whose page lists one app with the version code it is started with,
 * the code in quotes just before the app id. The app reaches it through Java's proxy settings:
 * http.proxyHost=localhost and http.proxyPort=the port given.
 *
 * Run: java -cp target/classes example.acme.UpdatePageServer PORT VERSION_CODE [APP_ID]
 */
public class UpdatePageServer {

	public static HttpServer start(int port, String versionCode, String appId) throws IOException {
		byte[] page = ("<html><body>\"" + versionCode + "\"" + appId + "</body></html>").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/application.aspx", exchange -> {
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "com.emobitech.security");
	}
}
