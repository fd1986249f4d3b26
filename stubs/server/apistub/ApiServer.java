/*
 * Stand-in for the app's API server (the host in RepasswordActivity's URL), which cannot be reached
 * here. It serves POST /YDAPP/appapi40105.json, the change of login password, over HTTPS on loopback,
 * with a certificate for that host that the JDK's keytool makes into a new trust store. The URL in the
 * app stays as it is: the JVM is pointed at this server as its HTTPS proxy with
 * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>, and trusts the certificate with
 * -Djavax.net.ssl.trustStore=<trust store> -Djavax.net.ssl.trustStorePassword=apistub. The proxy
 * only opens CONNECT tunnels; a cleartext request is closed unanswered.
 * On its own: java stubs/server/apistub/ApiServer.java <port> [<userId> <md5(md5(password)) hex>]...
 */
package apistub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {
	/** The public half of the key pair whose private half RepasswordActivity signs with. */
	static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvEqFh0gMxCzdTAIfg9ZHiSuoixq96K7umqu69RRUmd6rHNJ/jfLe7yljhPpayMINeqBhKUaC/H/BfSTBNj2U4nDUm5RpSW6nq9q+fW5axh2fhSBoqrSZnSR3b0rCLIQseH0AQhDop+55I9uhhi2aeTnjscBYb2eNQH3Adohmwlau9JpnxITDIbseV4gBrKaimIb9ASEaQWEcHF+qEiE+Ojl5bnRKxcGQntR6BIyEXBfZGdRKTYz5VHz1KalcYjUWyWksnMUlsaJ+GOi7/S8zaiz2lfn10k6MAYs62igpH2PGW7g7iKFC+suDJFCCP+rx+Io1fuXhJFZz61c/9WNyOQIDAQAB";

	/** The accounts: userId as the app sends it, to md5(md5(password)) in hex. */
	public final Map<String, String> accounts = new ConcurrentHashMap<>();
	/** The host:port of each CONNECT tunnel that the proxy opened, in order. */
	public final List<String> tunnels = new CopyOnWriteArrayList<>();
	/** The new trust store (password "apistub") that holds the server's key and certificate, made once per JVM. */
	public static final Path trustStore;
	/** A TLS context that trusts the server's certificate. */
	public static final SSLContext tls;
	private final HttpsServer server;
	private final ServerSocket proxy;

	static {
		try {
			Path folder = Files.createTempDirectory("apistub");
			folder.toFile().deleteOnExit();
			trustStore = folder.resolve("apistub.p12");
			trustStore.toFile().deleteOnExit();
			String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
			new ProcessBuilder(keytool, "-genkeypair", "-keystore", trustStore.toString(), "-storepass", "apistub",
					"-keyalg", "RSA", "-dname", "CN=www.12329app.cn", "-ext", "SAN=dns:www.12329app.cn")
					.inheritIO().start().waitFor();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(trustStore.toFile())) {
				keys.load(in, "apistub".toCharArray());
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "apistub".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		} catch (IOException | GeneralSecurityException | InterruptedException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Starts the proxy on the given loopback port, 0 taking a free one, and the HTTPS server behind it. */
	public ApiServer(int port) throws IOException {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/YDAPP/appapi40105.json", this::changePassword);
		server.start();
		proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		Thread accepter = new Thread(this::acceptTunnels);
		accepter.setDaemon(true);
		accepter.start();
	}

	public int port() {
		return proxy.getLocalPort();
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
		}
		server.stop(0);
	}

	private void acceptTunnels() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				new Thread(() -> tunnel(client)).start();
			} catch (IOException e) {
			}
		}
	}

	/** Reads the request head; for a CONNECT answers 200 and joins the client to the HTTPS server. */
	private void tunnel(Socket client) {
		try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				return;
			}
			tunnels.add(head.substring(8, head.indexOf(" ", 8)));
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
			Thread back = new Thread(() -> copy(target, client));
			back.start();
			copy(client, target);
		} catch (IOException e) {
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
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

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer(Integer.parseInt(args[0]));
		for (int i = 1; i + 1 < args.length; i += 2) {
			server.accounts.put(args[i], args[i + 1]);
		}
		System.out.println("API server stand-in on 127.0.0.1:" + server.port() + ", trust store " + trustStore);
	}
}
