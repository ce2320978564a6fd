package redgreen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Replacement for the RedGreen app's backend, which can't be had; not part of the app. Written from
 * what the client (awspostdata/AWSURLConnection and the awsjsonbuilderfactory builders) sends and
 * parses. It issues a token per IMEI at common/token and wants it back in the authToken header with
 * the imei header on every other request (401 otherwise); keeps each accepted request body (in
 * memory and one line each in dataDir/<path>.log); answers redgeen/homesetting with the versionCode
 * of its question set (a checksum of the two question files, so editing them changes it); serves
 * feedback-questions.json and uninstall-questions.json (from dataDir if there, else stubs/server);
 * and for the App Lock password reminder writes the e-mail it would send to its outbox (memory and
 * dataDir/outbox.txt). Unknown paths give 404. Run from the project root:
 * java stubs/server/redgreen/server/RedGreenServer.java [port, default 8765] [dataDir]
 */
public class RedGreenServer {

    public static final String API = "/service-api-v2/api/", REMINDER = "/service-api/rest/user/applock";
    static final String FEEDBACK = "feedback-questions.json", UNINSTALL = "uninstall-questions.json";
    static final List<String> PATHS = Arrays.asList("common/token", "redgeen/launch", "redgeen/homesetting",
            "redgeen/savebattery", "redgeen/speedbooster", "redgeen/appmanager", "redgeen/applock",
            "redgeen/datasecurity", "common/feedback/getquations", "common/uninstall/getquations", "common/idAns",
            "common/notification", REMINDER);

    private final HttpServer http;
    private final File dataDir, questionsDir = new File("stubs/server");
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? new File(args[1])
                : new File(System.getProperty("java.io.tmpdir"), "redgreen-server"));
    }

    public static RedGreenServer start(int port, File dataDir) throws IOException {
        return new RedGreenServer(port, dataDir);
    }

    private RedGreenServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("RedGreen backend replacement on http://127.0.0.1:" + port() + API + ", data in " + dataDir.getAbsolutePath());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Bodies accepted at a path: relative to API (e.g. "redgeen/launch", "common/idAns"), or REMINDER. */
    public List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.<String>emptyList()));
    }

    /** The e-mails the password reminder would have sent: "To: ...\nSubject: ...\n\n<body with the PIN>". */
    public List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    public String token(String imei) {
        return tokens.get(imei == null ? "" : imei);
    }

    public String versionCode() throws IOException {
        CRC32 crc = new CRC32();
        crc.update((questions(FEEDBACK) + questions(UNINSTALL)).getBytes(StandardCharsets.UTF_8));
        return Long.toString(crc.getValue(), 36);
    }

    private String questions(String name) throws IOException {
        File f = new File(dataDir, name);
        return new String(Files.readAllBytes((f.isFile() ? f : new File(questionsDir, name)).toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = path.startsWith(API) ? path.substring(API.length()) : path;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String imei = ex.getRequestHeaders().getFirst("imei"), token = tokens.get(imei == null ? "" : imei);
        int status = 200;
        String reply = "{\"status\":\"ok\"}";
        try {
            if (!PATHS.contains(key)) {
                status = 404;
                reply = "{\"error\":\"not found\"}";
            } else if (key.equals("common/token")) {
                String id = field(body, "imei");
                reply = "{\"token\":\"" + tokens.computeIfAbsent(id == null ? "" : id, k -> UUID.randomUUID().toString()) + "\"}";
            } else if (token == null || !token.equals(ex.getRequestHeaders().getFirst("authToken"))) {
                status = 401;
                reply = "{\"error\":\"bad authToken for this imei\"}";
            } else if (key.endsWith("/getquations")) {
                reply = questions(key.startsWith("common/feedback/") ? FEEDBACK : UNINSTALL);
            } else if (key.equals("redgeen/homesetting")) {
                reply = "{\"versionCode\":\"" + versionCode() + "\"}";
            } else if (key.equals(REMINDER)) {
                String mail = "To: " + field(body, "emailId") + "\nSubject: Your RedGreen App Lock PIN\n\n"
                        + "Your RedGreen App Lock PIN is " + field(body, "password") + "\n";
                outbox.add(mail);
                Files.write(new File(dataDir, "outbox.txt").toPath(), (mail + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                reply = "{\"status\":\"sent\"}";
            }
            if (status == 200) {
                received.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<String>())).add(body);
                Files.write(new File(dataDir, key.replaceFirst("^/", "").replace('/', '_') + ".log").toPath(),
                        (body + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        } catch (IOException e) {
            status = 500;
            reply = "{\"error\":\"" + e + "\"}";
        }
        System.out.println(ex.getRequestMethod() + " " + path + " " + status);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A string, number or literal field of the flat JSON objects the client sends; null if absent. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.+]+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        if (m.group(1) == null) {
            return "null".equals(m.group(2)) ? null : m.group(2);
        }
        StringBuilder sb = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("nrtbf".indexOf(c) >= 0) {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
