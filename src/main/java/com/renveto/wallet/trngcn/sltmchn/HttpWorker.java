/*
 * Makes plain GET requests with HttpURLConnection. get reads the whole response body as one UTF-8
 * string. The public methods either drop that body or parse it as a JSON object, and they print
 * I/O failures to standard output instead of throwing.
 */
package com.renveto.wallet.trngcn.sltmchn;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpWorker {

	// GET whose answer is not needed
	public void xcthttpht(String url) {
		try {
			get(url);
		} catch (IOException e) {
			System.out.println("xcthttpht: " + e);
		}
	}

	// GET whose body is a JSON object; an empty one when the request fails
	public JSONObject getJSONFromUrl(String url) throws JSONException {
		try {
			// A body that is not a JSON object, including an empty one, throws JSONException,
			// which goes to the caller.
			return new JSONObject(get(url));
		} catch (IOException e) {
			System.out.println("getJSONFromUrl: " + e);
			return new JSONObject();
		}
	}

	private String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
			// \A matches only at the start of input, so next() returns the whole stream as one
			// token; an empty body makes hasNext false and gives "".
			body.useDelimiter("\\A");
			return body.hasNext() ? body.next() : "";
		} finally {
			// Runs after the try-with-resources has closed the stream, and also when reading
			// fails.
			connection.disconnect();
		}
	}
}
