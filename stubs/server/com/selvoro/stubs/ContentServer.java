// Stand-in for the content server behind https://content.example/android/data/wallpaper/. It serves
// the wallpapers of a folder (stubs/wallpapers): one folder per category, holding 0.png, 1.png, ...
// over TLS with the test certificate for content.example in stubs/server/content.p12 (password
// content.example). The app reaches it through a proxy that tunnels CONNECT to it (the JVM's
// https.proxyHost=127.0.0.1, https.proxyPort=its port, and content.p12 as javax.net.ssl.trustStore),
// so the URLs in the app stay. On its own: java stubs/server/com/selvoro/stubs/ContentServer.java [port]
package com.selvoro.stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

	/**
	 * The server's certificate for content.example; clients take the same store as their trust store.
	 */
	public static final String KEY_STORE = "stubs/server/content.p12";
	public static final String PASSWORD = "content.example";
	
	public static HttpServer start(int port, File folder) throws IOException, GeneralSecurityException {
		char[] password = PASSWORD.toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			// The app sends its parameters in the query (download) or as a form body (pages).
			Map<String, String> params = new HashMap<>();
			String form = Objects.toString(exchange.getRequestURI().getRawQuery(), "")+"&"
					+new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			String id = params.get("cat_id");
			String page = params.get("page");
			File image = new File(folder, id+"/"+page+".png");
			String path = exchange.getRequestURI().getPath();
			String answer = null;
			byte[] body = null;
			if (path.endsWith("/wallpaper_category.pl")) {
				answer = "";
				String[] ids = folder.list();
				Arrays.sort(ids);
				for (String category : ids) {
					answer += "<a href=\"kaufcom://"+category+"|"+new File(folder, category).list().length+"\">"+category+"</a><br>";
				}
			} else if (path.endsWith("/wallpaper_detail.pl") && image.isFile()) {
				answer = "<img src=\"wallpaper_download.pl?cat_id="+id+"&page="+page+"\"><br>"
						+"<a href=\"kaufcom://"+id+","+page+"\">Download</a>";
			} else if (path.endsWith("/wallpaper_download.pl") && image.isFile()) {
				body = Files.readAllBytes(image.toPath());
			}
			if (answer != null) {
				body = ("<html><body>"+answer+"</body></html>").getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", answer != null ? "text/html; charset=utf-8" : "image/png");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
	
	/**
	 * The proxy: answers each CONNECT, whatever host it names, and then passes the bytes both ways
	 * between the client and the server.
	 */
	public static ServerSocket proxy(int port, HttpServer server) throws IOException {
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					InputStream in = client.getInputStream();
					String head = "";
					while (!head.endsWith("\r\n\r\n")) {
						int c = in.read();
						if (c < 0) throw new EOFException();
						head += (char) c;
					}
					Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					pipe(in, target);
					pipe(target.getInputStream(), client);
				} catch (IOException e) {
				}
			}
		}).start();
		return proxy;
	}
	
	private static void pipe(InputStream in, Socket out) {
		new Thread(() -> {
			try {
				in.transferTo(out.getOutputStream());
				out.shutdownOutput();
			} catch (IOException e) {
			}
		}).start();
	}
	
	public static void main(String[] args) throws IOException, GeneralSecurityException {
		ServerSocket proxy = proxy(args.length > 0 ? Integer.parseInt(args[0]) : 8080, start(0, new File("stubs/wallpapers")));
		System.out.println("Content server behind the proxy on 127.0.0.1:"+proxy.getLocalPort());
	}
	
}
