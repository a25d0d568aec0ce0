/*
 * Stand-in for the app's API server, on this machine. It issues SMS codes (printing each one it
 * "sends"), checks them and issues sessions, and serves each role's bottom-bar items from the data
 * file stubs/apiserver/bottombar.json. Answers are BaseEntity JSON (Success, Message, Result); a
 * refusal carries a message, a request it cannot read gets 400, an unknown path 404.
 * Run alone: java -cp ... apiserver.ApiServer [port] (18080, the app's api_root_url, by default).
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final JsonNode bottomBars;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, new File("stubs/apiserver/bottombar.json"));
        System.out.println("[api-server] listening on http://localhost:" + port);
    }

    public static ApiServer start(int port, File bottomBarData) throws IOException {
        return new ApiServer(port, bottomBarData);
    }

    private ApiServer(int port, File bottomBarData) throws IOException {
        bottomBars = json.readTree(bottomBarData);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to this phone and not yet used (what the phone's owner would read). */
    public String issuedCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/auth/sendsignincode") && exchange.getRequestMethod().equals("POST")) {
                sendCode(exchange, json.readTree(exchange.getRequestBody()));
            } else if (path.equals("/auth/login") && exchange.getRequestMethod().equals("POST")) {
                login(exchange, json.readTree(exchange.getRequestBody()));
            } else if (path.equals("/getbottomList") && exchange.getRequestMethod().equals("GET")) {
                bottomList(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else {
                answer(exchange, 404, false, "没有这个接口: " + path, null);
            }
        } catch (IOException | RuntimeException e) {
            answer(exchange, 400, false, "请求无法读取: " + e.getMessage(), null);
        }
    }

    private void sendCode(HttpExchange exchange, JsonNode request) throws IOException {
        String phone = field(request, "Cellphone");
        if (!phone.matches("1\\d{10}")) {
            answer(exchange, 200, false, "手机号码格式不正确", null);
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[api-server] SMS code for " + phone + ": " + code);
        answer(exchange, 200, true, "验证码已发送", null);
    }

    private void login(HttpExchange exchange, JsonNode request) throws IOException {
        String phone = field(request, "Cellphone");
        if (!field(request, "Code").equals(codes.get(phone))) {
            answer(exchange, 200, false, "验证码错误", null);
            return;
        }
        codes.remove(phone);
        ObjectNode result = json.createObjectNode();
        result.put("Session", UUID.randomUUID().toString());
        result.put("AccountName", phone);
        result.put("RegistrationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        result.put("Number", phone);
        answer(exchange, 200, true, "登录成功", result);
    }

    private void bottomList(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonNode items = bottomBars.get(String.valueOf(query.get("role")));
        if (!"3".equals(query.get("channel")) || items == null) {
            answer(exchange, 200, false, "没有这个角色的菜单", null);
            return;
        }
        answer(exchange, 200, true, "", items);
    }

    /** A text field that the request must have; a request without it cannot be read. */
    private static String field(JsonNode request, String name) {
        if (!request.hasNonNull(name)) {
            throw new IllegalArgumentException("no " + name);
        }
        return request.get(name).asText();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private void answer(HttpExchange exchange, int status, boolean success, String message, JsonNode result)
            throws IOException {
        ObjectNode body = json.createObjectNode();
        body.put("Success", success);
        body.put("Message", message);
        body.set("Result", result);
        byte[] bytes = json.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
