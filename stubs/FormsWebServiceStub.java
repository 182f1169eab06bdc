package com.lanlazo.forms.stubs;

// A stand-in for the forms web service, for tests and the start command on this machine. It
// answers POST /forms/workpackages/sync, /forms/reports and /forms/reports/{pk}/attachments.
// Users and work packages come from a JSON data file that is read anew for each request;
// submitted reports and their zips are kept in memory.

import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public final class FormsWebServiceStub {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final File dataFile;
    private final HttpServer server;
    private final AtomicLong nextReportPk = new AtomicLong(1000);
    public final Map<Long, WorkPackageData> reports = new ConcurrentHashMap<>();
    public final Map<Long, byte[]> attachments = new ConcurrentHashMap<>();

    /** Starts serving on the loopback address; port 0 picks a free port. */
    public FormsWebServiceStub(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL to put in webServiceRootUrl. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/forms";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JsonNode data = JSON.readTree(dataFile);
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, null);
            } else if (!authorised(exchange, data)) {
                reply(exchange, 401, null);
            } else {
                route(exchange, data);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, JSON.writeValueAsBytes(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, JsonNode data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("/forms/workpackages/sync")) {
            List<WorkPackage> sent = JSON.readValue(body, new TypeReference<List<WorkPackage>>() { });
            reply(exchange, 200, JSON.writeValueAsBytes(sync(sent, data)));
        } else if (path.equals("/forms/reports")) {
            long pk = nextReportPk.incrementAndGet();
            reports.put(pk, JSON.readValue(body, WorkPackageData.class));
            reply(exchange, 200, JSON.writeValueAsBytes(pk));
        } else if (parts.length == 5 && path.startsWith("/forms/reports/") && parts[4].equals("attachments")
                && reports.containsKey(Long.valueOf(parts[3]))) {
            attachments.put(Long.valueOf(parts[3]), body);
            reply(exchange, 200, null);
        } else {
            reply(exchange, 404, null);
        }
    }

    private Map<String, Object> sync(List<WorkPackage> sent, JsonNode data) throws IOException {
        List<WorkPackage> held = JSON.readValue(data.get("workPackages"), new TypeReference<List<WorkPackage>>() { });
        List<WorkPackage> open = new ArrayList<>();
        Set<Long> heldPks = new HashSet<>();
        Set<Long> openPks = new HashSet<>();
        for (WorkPackage wp : held) {
            heldPks.add(wp.getPk());
            if (wp.isActive()) {
                open.add(wp);
                openPks.add(wp.getPk());
            }
        }
        List<Long> syncedPks = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (WorkPackage wp : sent) {
            if (!openPks.contains(wp.getPk())) {
                syncedPks.add(wp.getPk());
            }
            if (!heldPks.contains(wp.getPk())) {
                errors.add("Unknown work package " + wp.getPk() + " (" + wp.getPackageName() + ")");
            }
        }
        return Map.of("openPackages", open, "syncedPks", syncedPks, "errors", errors);
    }

    private static boolean authorised(HttpExchange exchange, JsonNode data) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        for (JsonNode user : data.get("users")) {
            if (credentials.length == 2 && user.get("username").asText().equals(credentials[0])
                    && user.get("password").asText().equals(credentials[1])) {
                return true;
            }
        }
        return false;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs on its own: FormsWebServiceStub PORT [DATA_FILE]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/forms-data.json");
        System.out.println("Forms web service stand-in at " + new FormsWebServiceStub(data, port).rootUrl());
    }
}
