package com.renveto.wallet.trngcn;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;

/*
 * Stand-in for the game's server, on localhost with the JVM's key store. It records every query;
 * ?sdts=player,money,hash gets a new random key when hash is the SHA-256 of the key it last gave
 * that player (or it gave none), else "1".
 */
public class GameServerStandIn {

	final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	final Map<String, String> keys = new ConcurrentHashMap<>();
	private final HttpsServer server;

	public GameServerStandIn(String router) throws Exception {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/" + router, exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			received.add(query);
			byte[] body = (query.startsWith("sdts=") ? sync(query.substring(5).split(",")) : "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String sync(String[] fields) {
		String last = keys.get(fields[0]);
		if (last != null && !sha256(last).equals(fields[2])) {
			return "{\"k_\":\"1\"}";
		}
		String key = UUID.randomUUID().toString();
		keys.put(fields[0], key);
		return "{\"k_\":\"" + key + "\"}";
	}

	static String sha256(String text) {
		try {
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
