/*
 * Stand-in for the remote identity-check and OCR service that callers point the SDK at; none can
 * be had here. JDK classes only. Start: java stubs/server/ApiServer.java 8080
 * Listens on 127.0.0.1 and answers every path, GET or POST, with 200 and
 * {"code":"0000","msg":"认证通过","ext":{...}}, where ext holds what it received: the fields of the
 * query and of a url-encoded form, and of a multipart/form-data body each text field and, for each
 * file part, its file name and byte count.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)\"?", Pattern.CASE_INSENSITIVE);

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("ApiServer listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> ext = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), ext);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (contentType.startsWith("multipart/form-data")) {
            readMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"), ext);
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.ISO_8859_1), ext);
        }
        String json = "{\"code\":\"0000\",\"msg\":\"认证通过\",\"ext\":" + toJson(ext) + "}";
        byte[] reply = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Strings are quoted with their backslashes and quotes escaped, numbers written plain, maps as nested objects. */
    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
                json.append(json.length() > 1 ? "," : "").append('"').append(field.getKey()).append("\":").append(toJson(field.getValue()));
            }
            return json.append('}').toString();
        }
        return value instanceof Number ? value.toString() : "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void readForm(String form, Map<String, Object> ext) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            ext.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each part: headers, a blank line, then its bytes up to the next boundary line. */
    private static void readMultipart(byte[] body, String contentType, Map<String, Object> ext) {
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (!boundary.find()) {
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the text keeps the body's bytes and their count.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        String[] parts = text.split(Pattern.quote(delimiter));
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            if (part.startsWith("--")) {
                break;
            }
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("filename", new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                file.put("size", content.length());
                ext.put(name.group(1), file);
            } else {
                Matcher charset = CHARSET.matcher(headers);
                String encoding = charset.find() ? charset.group(1) : "UTF-8";
                ext.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), Charset.forName(encoding)));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
