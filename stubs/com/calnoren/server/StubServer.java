// Stand-in for the app's server (the action endpoint <baseUrl>/OpenApi?action=..., the message
// service <baseUrl>/api/... and the upload paths <baseUrl>/<action>): listens on loopback, answers
// each action with the data file given for it at start, or with an empty success, and keeps every
// request it got.
package com.calnoren.server;

import com.calnoren.saas.commons.okhttp.Api;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Data folder: one file per action, named by the action's wire value or its Api.ACTION constant
 * (data/login.json or data/LOGIN.json); a message or upload path uses its path with "/" as "_"
 * (data/api_message_listbycategory.json). A file holding a whole answer (a JSON object with
 * "result", or "code" for the message service) is sent as it is; any other content is sent as the
 * answer's data: {"result":true,"retData":<file>,"info":"","repDate":..,"errCode":""} or
 * {"code":0,"msg":"","obj":<file>}. An action without a file gets the same answer with null data.
 * A path naming a file of the data folder (a picture, a patch: /qr.png) gets that file's bytes.
 *
 * Run on its own: java com.calnoren.server.StubServer [port] [dataFolder] [requestLogFile];
 * each request is printed as one JSON line (and appended to the log file if given).
 */
public class StubServer {

    /** One request the server got. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        /** the action query parameter, or the path (without the leading "/") */
        public final String action;
        public final Map<String, List<String>> headers;
        public final String body;

        Received(String method, String path, String query, String action, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.action = action;
            this.headers = headers;
            this.body = body;
        }

        /** The body parsed as JSON (for the JSON requests). */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final File requestLog;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private StubServer(int port, File dataDir, File requestLog) throws IOException {
        this.dataDir = dataDir;
        this.requestLog = requestLog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts on loopback; port 0 takes a free port. dataDir may be null (every answer is the empty success). */
    public static StubServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, null);
    }

    public static StubServer start(int port, File dataDir, File requestLog) throws IOException {
        StubServer stub = new StubServer(port, dataDir, requestLog);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give the app as its base URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Every request so far, oldest first. */
    public List<Received> getRequests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request for an action (wire value), or null. */
    public Received lastRequest(String action) {
        List<Received> all = getRequests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).action)) {
                return all.get(i);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String action = queryParam(query, "action");
        if (action == null) {
            action = path.startsWith("/") ? path.substring(1) : path;
        }
        Received r = new Received(exchange.getRequestMethod(), path, query, action,
                new LinkedHashMap<>(exchange.getRequestHeaders()), body);
        received.add(r);
        logRequest(r);

        File raw = dataDir == null ? null : new File(dataDir, path);
        boolean isRaw = raw != null && raw.isFile();
        byte[] answer = isRaw ? Files.readAllBytes(raw.toPath()) : answer(action, path.startsWith("/api/")).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", isRaw ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String answer(String action, boolean messageService) throws IOException {
        JsonElement data = readData(action);
        if (messageService) {
            if (data != null && data.isJsonObject() && data.getAsJsonObject().has("code")) {
                return gson.toJson(data);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
            answer.add("obj", data == null ? JsonNull.INSTANCE : data);
            return gson.toJson(answer);
        }
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("result")) {
            return gson.toJson(data);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.add("retData", data == null ? JsonNull.INSTANCE : data);
        answer.addProperty("info", "");
        answer.addProperty("repDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answer.addProperty("errCode", "");
        return gson.toJson(answer);
    }

    private JsonElement readData(String action) throws IOException {
        if (dataDir == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        names.add(action.replace('/', '_'));
        for (Api.ACTION a : Api.ACTION.values()) {
            if (a.getValue().equals(action)) {
                names.add(a.name());
            }
        }
        for (String name : names) {
            File file = new File(dataDir, name + ".json");
            if (file.isFile()) {
                return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private void logRequest(Received r) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("method", r.method);
        line.put("path", r.path);
        line.put("query", r.query);
        line.put("action", r.action);
        line.put("body", r.body);
        String json = gson.toJson(line);
        System.out.println(json);
        if (requestLog != null) {
            synchronized (this) {
                try (FileWriter w = new FileWriter(requestLog, true)) {
                    w.write(json + "\n");
                } catch (IOException e) {
                    System.err.println("StubServer: cannot write " + requestLog + ": " + e);
                }
            }
        }
    }

    private static String queryParam(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                try {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (IOException e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "data");
        File requestLog = args.length > 2 ? new File(args[2]) : null;
        StubServer stub = start(port, dataDir, requestLog);
        System.out.println("StubServer listening on " + stub.getBaseUrl() + ", data folder " + dataDir.getAbsolutePath());
    }
}
