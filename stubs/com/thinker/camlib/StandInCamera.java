/*
 * Stand-in for the camera itself, a device that can't be had here: its web CGI on a free port of
 * this machine. /get_params.cgi answers with its parameters as JSON (comm_baud among them, as a
 * string) and /set_params.cgi stores the parameters of its query. CamLib's TCP connection goes to
 * the same port. Starting it points the app's camera.host and camera.port settings at it.
 */
package com.thinker.camlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInCamera {

	public final Map<String, String> params = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public StandInCamera(String commBaud) throws IOException {
		params.put("comm_baud", commBaud);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/get_params.cgi", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, new JSONObject(params).toString());
			}
		});
		server.createContext("/set_params.cgi", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				for (String pair : exchange.getRequestURI().getQuery().split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(kv[0], kv.length > 1 ? kv[1] : "");
				}
				reply(exchange, "ok");
			}
		});
		server.start();
		System.setProperty("camera.host", "127.0.0.1");
		System.setProperty("camera.port", String.valueOf(server.getAddress().getPort()));
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public void stop() {
		server.stop(0);
	}
}
