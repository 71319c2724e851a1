package com.mz.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the merchant platform's API server (the real one is not part of this project).
 * It listens on 127.0.0.1 and answers each request path from a file in the data folder given at
 * its start: "api/login" is answered from "api/login.json" (the whole response body), any other
 * file (pictures, pages, downloads) is served as it is. "${base}" in a JSON file is replaced by
 * this server's own address, so that addresses in the data point back at it. A path with no file
 * gets an error envelope with HTTP 404. Each request is recorded (method, path, query, form
 * fields, body) so that a run can read what the app sent.
 */
public class ApiServer
{
    /** One request as the app sent it. */
    public static class Request
    {
        public String method;
        public String path;
        public String query;
        public String contentType;
        public String body;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();

        @Override
        public String toString()
        {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + fields
                    + (fields.isEmpty() && body != null && !body.isEmpty() ? " " + body : "");
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private ApiServer(File dataDir, int port) throws IOException
    {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) answering from dataDir. */
    public static ApiServer start(File dataDir, int port) throws IOException
    {
        return new ApiServer(dataDir, port);
    }

    /** The address the app's setting AppState.serverLocation takes, ending in "/". */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public File dataDir()
    {
        return dataDir;
    }

    public void stop()
    {
        server.stop(0);
    }

    /** Every request so far, oldest first. */
    public List<Request> requests()
    {
        synchronized (requests)
        {
            return new ArrayList<Request>(requests);
        }
    }

    /** The newest request to path (no leading "/"), or null. */
    public Request last(String path)
    {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--)
        {
            if (all.get(i).path.equals(path))
            {
                return all.get(i);
            }
        }
        return null;
    }

    /** Writes the response body that path answers with from now on. */
    public void answer(String path, String json) throws IOException
    {
        File file = new File(dataDir, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        request.query = exchange.getRequestURI().getRawQuery();
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(exchange.getRequestBody());
        request.body = new String(raw, StandardCharsets.UTF_8);
        parseUrlEncoded(request.query, request.fields);
        String type = request.contentType == null ? "" : request.contentType;
        if (type.startsWith("application/x-www-form-urlencoded"))
        {
            parseUrlEncoded(request.body, request.fields);
        }
        else if (type.startsWith("multipart/form-data"))
        {
            parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type, request.fields);
        }
        requests.add(request);

        File file = new File(dataDir, request.path);
        File json = new File(dataDir, request.path + ".json");
        byte[] answer;
        int status = 200;
        String answerType;
        if (!request.path.isEmpty() && json.isFile())
        {
            answer = Files.readAllBytes(json.toPath());
            answer = new String(answer, StandardCharsets.UTF_8).replace("${base}", baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
            answerType = "application/json; charset=utf-8";
        }
        else if (!request.path.isEmpty() && file.isFile())
        {
            answer = Files.readAllBytes(file.toPath());
            answerType = contentType(file.getName());
        }
        else
        {
            status = 404;
            answer = ("{\"Code\":404,\"Desc\":\"stand-in has no data for " + request.path
                    + "\",\"Data\":null}").getBytes(StandardCharsets.UTF_8);
            answerType = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", answerType);
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static String contentType(String name)
    {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into)
    {
        if (text == null || text.isEmpty())
        {
            return;
        }
        for (String pair : text.split("&"))
        {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts by name; a file part is recorded as "file:NAME (N bytes)". body is read as ISO-8859-1. */
    private static void parseMultipart(String body, String type, Map<String, String> into)
    {
        int at = type.indexOf("boundary=");
        if (at < 0)
        {
            return;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary)))
        {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0)
            {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find())
            {
                into.put(name.group(1), file.find()
                        ? "file:" + file.group(1) + " (" + content.length() + " bytes)"
                        : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
