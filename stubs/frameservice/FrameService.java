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
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					URI uri = exchange.getRequestURI();
					String host = uri.getHost();
					if (host == null) {
						// a request in origin form names its host only in the Host header
						String hostHeader = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
						host = hostHeader.replaceAll(":.*", "");
					}
					String path = uri.getPath();
					// frame files are asked for under /admin/apps/, relative to root
					String framesPrefix = "/admin/apps/";
					File frameFile = null;
					if (host.equals("apps.frames.example") && path.startsWith(framesPrefix)
							&& !path.contains("..")) {
						frameFile = new File(root, path.substring(framesPrefix.length()));
					}
					if (host.equals("apps.service.example")) {
						apps(exchange, root);
					} else if (frameFile != null && frameFile.isFile()) {
						String contentType = "application/octet-stream";
						if (path.endsWith(".png")) {
							contentType = "image/png";
						} else if (path.endsWith(".jpg")) {
							contentType = "image/jpeg";
						} else if (path.endsWith(".json")) {
							contentType = "application/json";
						}
						send(exchange, 200, contentType, Files.readAllBytes(frameFile.toPath()));
					} else {
						send(exchange, 404, "text/plain", "not found".getBytes());
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		return server;
	}

	// GetAppsData: the sub-folders of root/<PackageId>/<FolderName>, as "<name>.zip"
	static void apps(HttpExchange exchange, File root) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String packageId = argument(body, "PackageId");
		String folderName = argument(body, "FolderName");
		String envelopeStart = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (packageId == null || folderName == null) {
			String fault = envelopeStart
					+ "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>PackageId and FolderName are required</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			send(exchange, 500, "text/xml; charset=utf-8", fault.getBytes("UTF-8"));
			return;
		}
		StringBuilder response = new StringBuilder(envelopeStart);
		response.append("<GetAppsDataResponse xmlns=\"GetAppsData\"><GetAppsDataResult>");
		// names holding ".." could reach outside root
		File[] frameFolders = null;
		if (!(packageId + folderName).contains("..")) {
			frameFolders = new File(root, packageId + "/" + folderName).listFiles();
		}
		if (frameFolders != null) {
			Arrays.sort(frameFolders);
			for (File folder : frameFolders) {
				if (folder.isDirectory()) {
					response.append("<string>").append(escape(folder.getName())).append(".zip</string>");
				}
			}
		}
		response.append("</GetAppsDataResult></GetAppsDataResponse></soap:Body></soap:Envelope>");
		send(exchange, 200, "text/xml; charset=utf-8", response.toString().getBytes("UTF-8"));
	}

	// text of the request element <name>, prefixed or not; null if absent
	static String argument(String body, String name) {
		Matcher matcher = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>([^<]*)<").matcher(body);
		if (!matcher.find()) {
			return null;
		}
		String text = matcher.group(3);
		text = text.replace("&lt;", "<");
		text = text.replace("&gt;", ">");
		text = text.replace("&quot;", "\"");
		text = text.replace("&amp;", "&");
		return text;
	}

	static String escape(String text) {
		text = text.replace("&", "&amp;");
		text = text.replace("<", "&lt;");
		text = text.replace(">", "&gt;");
		return text;
	}

	static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream output = exchange.getResponseBody();
		output.write(body);
		output.close();
	}

	// args: [port [root]]; defaults 18099 and stubs/frames
	public static void main(String[] args) throws IOException {
		String port = "18099";
		File root = new File("stubs/frames");
		if (args.length > 0) {
			port = args[0];
		}
		if (args.length > 1) {
			root = new File(args[1]);
		}
		start(Integer.parseInt(port), root);
		System.out.println("FrameService listening on 127.0.0.1:" + port);
	}
}
