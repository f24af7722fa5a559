/*
 * Both public entry points go through sign, which builds a new header map on each call, stamped
 * with the current time. GenerateHMACHeaders returns that map for an empty body. SetHMACHeaders
 * writes the map onto an Apache request, signing the request's own URI and the given body.
 */
package co.prilanex.android.client;

import android.util.Base64;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Signs the client's requests to the game server with the game's secret. The headers are
 * Content-Type, Content-MD5 (Base64 MD5 of the body), Date (RFC 1123, GMT) and
 * Authorization: "HMAC-SHA1 <game id>:<signature>", where the signature is the Base64
 * HMAC-SHA1, keyed with the secret, of "<content type>,<content MD5>,<path and query>,<date>".
 */
public class Environment {
	public static Map<String, String> GenerateHMACHeaders(String secret, String id, String contentType, String url)
			throws SignatureException, IOException {
		// An empty body still gets a Content-MD5, the digest of zero bytes, and the signature
		// still covers the content type, path and date.
		return sign(secret, id, contentType, new byte[0], url);
	}

	public static void SetHMACHeaders(HttpUriRequest request, byte[] body, String secret, String id, String contentType)
			throws SignatureException, IOException {
		// setHeader overwrites a header of the same name, so signing the same request twice leaves
		// one set of these headers.
		for (Map.Entry<String, String> header : sign(secret, id, contentType, body, request.getURI().toString()).entrySet())
			request.setHeader(header.getKey(), header.getValue());
	}

	private static Map<String, String> sign(String secret, String id, String contentType, byte[] body, String url)
			throws SignatureException, IOException {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps day and month names in English whatever the device locale.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		try {
			String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(body), Base64.NO_WRAP);
			String canonical = contentType + "," + md5 + "," + new URL(url).getFile() + "," + date;
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps the Base64 on one line, since a line break would split the header
			// value.
			String signature = Base64.encodeToString(mac.doFinal(canonical.getBytes("UTF-8")), Base64.NO_WRAP);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put(WebUi.HEADER_CONTENT_TYPE, contentType);
			headers.put(WebUi.HEADER_CONTENT_MD5, md5);
			headers.put(WebUi.HEADER_DATE, date);
			headers.put(WebUi.HEADER_AUTHORIZATION, "HMAC-SHA1 " + id + ":" + signature);
			return headers;
		} catch (GeneralSecurityException e) {
			// Algorithm and key errors become SignatureException. A malformed URL or unsupported
			// encoding is an IOException and passes through as declared.
			throw new SignatureException(e.toString());
		}
	}
}
