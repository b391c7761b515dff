// Stand-in for the content server behind http://content.example/android/data/wallpaper/. It serves
// the wallpapers of a folder (stubs/wallpapers): one folder per category, holding 0.png, 1.png, ...
// The app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its
// port), so the URLs in the app stay. On its own: java stubs/server/com/selvoro/stubs/ContentServer.java [port]
package com.selvoro.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ContentServer {

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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
	
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/wallpapers"));
		System.out.println("Content server on 127.0.0.1:"+server.getAddress().getPort());
	}
	
}
