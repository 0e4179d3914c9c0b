package com.renveto.wallet.trngcn;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/*
 * Stand-in for the game's server, which is not part of this project: an HTTPS server on
 * localhost (key from the system properties test.tls.keystore and test.tls.password) that
 * answers the router endpoint. ?sdts=playerId,money,hash gets {"k_":"<new random key>"} when
 * the hash is the SHA-256 of the key it last gave that player (or it gave none yet), else
 * {"k_":"1"}. Every request's query is recorded in received.
 */
public class GameServerStandIn {

	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private final Map<String, String> keys = new ConcurrentHashMap<>();
	private final HttpsServer server;

	public GameServerStandIn(String router) throws Exception {
		char[] password = System.getProperty("test.tls.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/" + router, exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			received.add(query);
			String answer = query.startsWith("sdts=") ? sync(query.substring(5).split(",")) : "";
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
		byte[] random = new byte[16];
		new SecureRandom().nextBytes(random);
		String key = hex(random);
		keys.put(fields[0], key);
		return "{\"k_\":\"" + key + "\"}";
	}

	static String sha256(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) {
			out.append(String.format("%02x", b));
		}
		return out.toString();
	}
}
