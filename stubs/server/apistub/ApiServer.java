/*
 * Stand-in for the app's API server (the host in RepasswordActivity's URL), which cannot be reached
 * here. It listens on loopback and serves POST /YDAPP/appapi40105.json, the change of login password.
 * The URL in the app stays as it is: the JVM is pointed at this server as its HTTP proxy with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * On its own: java stubs/server/apistub/ApiServer.java <port> [<userId> <md5(md5(password)) hex>]...
 */
package apistub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
	/** The public half of the key pair whose private half RepasswordActivity signs with. */
	static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvEqFh0gMxCzdTAIfg9ZHiSuoixq96K7umqu69RRUmd6rHNJ/jfLe7yljhPpayMINeqBhKUaC/H/BfSTBNj2U4nDUm5RpSW6nq9q+fW5axh2fhSBoqrSZnSR3b0rCLIQseH0AQhDop+55I9uhhi2aeTnjscBYb2eNQH3Adohmwlau9JpnxITDIbseV4gBrKaimIb9ASEaQWEcHF+qEiE+Ojl5bnRKxcGQntR6BIyEXBfZGdRKTYz5VHz1KalcYjUWyWksnMUlsaJ+GOi7/S8zaiz2lfn10k6MAYs62igpH2PGW7g7iKFC+suDJFCCP+rx+Io1fuXhJFZz61c/9WNyOQIDAQAB";

	/** The accounts: userId as the app sends it, to md5(md5(password)) in hex. */
	public final Map<String, String> accounts = new ConcurrentHashMap<>();
	private final HttpServer server;

	/** Starts on the given loopback port; 0 takes a free one. */
	public ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/YDAPP/appapi40105.json", this::changePassword);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Checks the old password; a signed request then stores the new one, an unsigned one changes nothing. */
	private void changePassword(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				params.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
			}
		}
		String userId = params.get("userId");
		String headpara = exchange.getRequestHeaders().getFirst("headpara");
		String signature = exchange.getRequestHeaders().getFirst("headparaMD5");
		String answer;
		if (userId == null || !accounts.containsKey(userId) || !accounts.get(userId).equals(params.get("password"))) {
			answer = "{\"recode\":\"100001\",\"msg\":\"原密码错误！\"}";
		} else if (headpara == null || signature == null) {
			answer = "{\"recode\":\"000000\",\"msg\":\"密码未修改\"}";
		} else if (!verify(headpara, signature, params)) {
			answer = "{\"recode\":\"100002\",\"msg\":\"签名校验失败！\"}";
		} else {
			accounts.put(userId, params.get("newpassword"));
			answer = "{\"recode\":\"000000\",\"msg\":\"修改成功\"}";
		}
		byte[] body = answer.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Whether signature signs the MD5 hex of name=value&... over the fields headpara names, in its order. */
	static boolean verify(String headpara, String signature, Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (String name : headpara.split(",")) {
			text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(params.get(name));
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
			verifier.update(String.format("%032x", new BigInteger(1, md5)).getBytes(UTF_8));
			return verifier.verify(Base64.getMimeDecoder().decode(signature));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(Integer.parseInt(args[0]));
		for (int i = 1; i + 1 < args.length; i += 2) {
			server.accounts.put(args[i], args[i + 1]);
		}
		System.out.println("API server stand-in on 127.0.0.1:" + server.port());
	}
}
