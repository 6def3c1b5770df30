/*
 * Stand-in for the company's office API behind RetrofitClass (send_sms.php, verify.php, auth.php),
 * a sign-in service that cannot be reached here: an HTTP server on 127.0.0.1 that answers the
 * app's form-encoded POSTs with an integer. send_sms.php makes a one-time code for the mobile and
 * prints it in place of the SMS.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfficeStandIn {
    private final HttpServer server;
    private final String key;
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts on a free port of 127.0.0.1; requests must carry the given key. */
    public OfficeStandIn(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base for RetrofitClass.changeApiBaseUrl, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The SMS the mobile got last: its one-time code, or null. */
    public String lastSms(String mobile) {
        return lastCodes.get(mobile);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        int answer = 0;
        int status = 200;
        boolean keyGood = "POST".equals(exchange.getRequestMethod()) && key.equals(form.get("key"));
        switch (exchange.getRequestURI().getPath()) {
            case "/send_sms.php":
                String mobile = form.get("mobile");
                if (keyGood && mobile != null && !mobile.isEmpty()) {
                    String code = String.format("%06d", random.nextInt(1_000_000));
                    lastCodes.put(mobile, code);
                    System.out.println("SMS to " + mobile + ": your code is " + code);
                    answer = 1;
                }
                break;
            case "/verify.php":
                answer = keyGood && matches(form.get("mobile"), form.get("pincode")) ? 1 : 0;
                break;
            case "/auth.php":
                answer = keyGood && matches(form.get("userid"), form.get("password")) ? 1 : 0;
                break;
            default:
                status = 404;
        }
        byte[] reply = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private boolean matches(String mobile, String code) {
        return mobile != null && code != null && code.equals(lastCodes.get(mobile));
    }
}
