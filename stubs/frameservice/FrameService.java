// Stand-in for the frame service, which is not reachable from tests: answers the
// GetAppsData SOAP call and serves frame files from a local folder. The app
// reaches it as its HTTP proxy, so requests arrive in absolute form.
package frameservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FrameService {

	public static HttpServer start(int port, final File root) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange x) throws IOException {
				try {
					URI u = x.getRequestURI();
					String h = u.getHost() != null ? u.getHost() : String.valueOf(
							x.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
					String p = u.getPath();
					if (h.equals("apps.service.example"))
						apps(x, root);
					else if (h.equals("apps.frames.example") && p.startsWith("/admin/apps/")
							&& !p.contains("..") && new File(root, p.substring(12)).isFile())
						send(x, 200, p.endsWith(".png") ? "image/png" : p.endsWith(".jpg")
								? "image/jpeg" : p.endsWith(".json") ? "application/json"
								: "application/octet-stream",
								Files.readAllBytes(new File(root, p.substring(12)).toPath()));
					else
						send(x, 404, "text/plain", "not found".getBytes());
				} finally {
					x.close();
				}
			}
		});
		s.start();
		return s;
	}

	// GetAppsData: the sub-folders of root/<PackageId>/<FolderName>, as "<name>.zip"
	static void apps(HttpExchange x, File root) throws IOException {
		String b = new String(x.getRequestBody().readAllBytes(), "UTF-8");
		String pkg = arg(b, "PackageId"), dir = arg(b, "FolderName");
		String env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (pkg == null || dir == null) {
			send(x, 500, "text/xml; charset=utf-8", (env
					+ "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>PackageId and FolderName are required</faultstring></soap:Fault></soap:Body></soap:Envelope>")
					.getBytes("UTF-8"));
			return;
		}
		StringBuilder r = new StringBuilder(env).append(
				"<GetAppsDataResponse xmlns=\"GetAppsData\"><GetAppsDataResult>");
		File[] l = (pkg + dir).contains("..") ? null : new File(root, pkg + "/" + dir)
				.listFiles();
		if (l != null) {
			Arrays.sort(l);
			for (File f : l)
				if (f.isDirectory())
					r.append("<string>").append(esc(f.getName())).append(".zip</string>");
		}
		send(x, 200, "text/xml; charset=utf-8", r.append(
				"</GetAppsDataResult></GetAppsDataResponse></soap:Body></soap:Envelope>")
				.toString().getBytes("UTF-8"));
	}

	// text of the request element <name>, prefixed or not; null if absent
	static String arg(String body, String name) {
		Matcher m = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>([^<]*)<").matcher(body);
		return m.find() ? m.group(3).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&") : null;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		OutputStream o = x.getResponseBody();
		o.write(b);
		o.close();
	}

	// args: [port [root]]; defaults 18099 and stubs/frames
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18099,
				new File(args.length > 1 ? args[1] : "stubs/frames"));
		System.out.println("FrameService listening on 127.0.0.1:"
				+ (args.length > 0 ? args[0] : "18099"));
	}
}
