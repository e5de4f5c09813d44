/*
 * Tests HttpRequestClient and HttpRequestClient3 against an in-process JDK HTTP server on a random
 * local port. Each test gets a fresh server from start, stopped again in stop. The handler records
 * the path, Content-Type and UTF-8 body of the latest request into fields and answers with the
 * status and body fields, which a test may change before its next call. Assertions then compare
 * each client's result with the recorded values.
 */
package com.ralmevan.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.ralmevan.sdk.entity.RespEntity;
import com.sun.net.httpserver.HttpServer;

public class HttpRequestClientTest {

    /**
     * Canned success reply; ext is a nested object, so RespEntity yields it as a JSONObject, which
     * the form test casts.
     */
    private static final String REPLY = "{\"code\":\"0000\",\"msg\":\"认证通过\",\"ext\":{\"name\":\"张三\"}}";

    /**
     * Two fields, one non-ASCII, so the form body shows UTF-8 percent-encoding: 张三 becomes
     * %E5%BC%A0%E4%B8%89.
     */
    private static final List<NameValuePair> FIELDS = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "张三"),
            new BasicNameValuePair("side", "front"));

    private HttpServer server;

    private String url;

    /**
     * The handler reads status and body at each request, so a test changes them before the call
     * they should affect.
     */
    private int status = 200;

    private String body = REPLY;

    private String path;

    private String contentType;

    private String received;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back into url, so runs never clash on a
        // fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getRawPath();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                for (int b; (b = stream.read()) >= 0;) {
                    in.write(b);
                }
            }
            received = new String(in.toByteArray(), StandardCharsets.UTF_8);
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer no body follows, which the empty-body case in
            // errorReplies relies on.
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr/idcard";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void formPostSendsFieldsAndReturnsReply() throws Exception {
        // Both calls hit the same server and received keeps only the last request, so the body
        // check after the loop covers post_http.
        RespEntity[] entities = { HttpRequestClient.post_https(url, FIELDS, "UTF-8"), HttpRequestClient.post_http(url, FIELDS, "UTF-8") };
        for (RespEntity resp : entities) {
            assertEquals("0000", resp.getCode());
            assertEquals("认证通过", resp.getMsg());
            assertEquals("张三", ((JSONObject) resp.getExt()).getString("name"));
        }
        assertEquals("name=%E5%BC%A0%E4%B8%89&side=front", received);
        // Here the last request, checked below, is the one from HttpRequestClient3.post_http.
        JSONObject[] objects = { HttpRequestClient3.post_https(url, FIELDS, "UTF-8"), HttpRequestClient3.post_http(url, FIELDS, "UTF-8") };
        for (JSONObject json : objects) {
            assertEquals("0000", json.getString("code"));
            assertEquals("认证通过", json.getString("msg"));
            assertEquals("张三", json.getJSONObject("ext").getString("name"));
        }
        assertEquals("name=%E5%BC%A0%E4%B8%89&side=front", received);
    }

    @Test
    public void uploadSendsMultipartWithFileAndUtf8Fields() throws Exception {
        // A temporary file with known ASCII content lets the multipart check find its bytes in the
        // body as text.
        File file = File.createTempFile("idcard", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), "image-bytes".getBytes(StandardCharsets.UTF_8));
        assertEquals("0000", HttpRequestClient.post_http(url, file, "file", FIELDS, "UTF-8").getCode());
        assertUpload(file);
        assertEquals("0000", HttpRequestClient3.post_http(url, file, "file", FIELDS, "UTF-8").getString("code"));
        assertUpload(file);
        assertEquals("0000", HttpRequestClient3.post_https(url, file, "file", FIELDS, "UTF-8").getString("code"));
        assertUpload(file);
    }

    /**
     * Checks the latest multipart request, then nulls the recorded fields so that a later upload
     * which never reaches the server fails with a NullPointerException instead of passing on stale
     * data.
     */
    private void assertUpload(File file) {
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(received, received.contains("name=\"file\"; filename=\"" + file.getName() + "\"\r\n"));
        assertTrue(received, received.contains("image-bytes"));
        assertTrue(received, received.contains("name=\"name\""));
        assertTrue(received, received.contains("张三"));
        contentType = null;
        received = null;
    }

    @Test
    public void getEncodesPathAndReturnsReply() throws Exception {
        // A raw space in the path plus a query: the server must see the path encoded as %20, and
        // getRawPath excludes the query.
        String spaced = url + " front?side=front";
        assertEquals("0000", HttpRequestClient.get_http(spaced, "UTF-8").getCode());
        assertEquals("/ocr/idcard%20front", path);
        // Reset so the next assertion checks a fresh request.
        path = null;
        assertEquals("0000", HttpRequestClient3.get_https(spaced, "UTF-8").getString("code"));
        assertEquals("/ocr/idcard%20front", path);
        path = null;
        assertEquals("0000", HttpRequestClient3.get_http(spaced, "UTF-8").getString("code"));
        assertEquals("/ocr/idcard%20front", path);
    }

    @Test
    public void errorReplies() throws Exception {
        // 带转义引号的 JSON 字符串被解开
        body = "\"{\\\"code\\\":\\\"0000\\\",\\\"msg\\\":\\\"ok\\\"}\"";
        assertEquals("ok", HttpRequestClient.get_http(url, "UTF-8").getMsg());
        assertEquals("ok", HttpRequestClient3.get_http(url, "UTF-8").getString("msg"));

        // 值里的转义字符原样解出
        body = "{\"code\":\"0000\",\"msg\":\"姓名\\\"张三\\\"\\\\有误\\n\"}";
        assertEquals("姓名\"张三\"\\有误\n", HttpRequestClient.get_http(url, "UTF-8").getMsg());
        assertEquals("姓名\"张三\"\\有误\n", HttpRequestClient3.get_http(url, "UTF-8").getString("msg"));

        // 非200：HttpRequestClient 返回 NETWORK_ERROR，HttpRequestClient3 返回解析后的报文
        status = 500;
        body = "{\"code\":\"5000\",\"msg\":\"down\"}";
        RespEntity resp = HttpRequestClient.get_http(url, "UTF-8");
        assertEquals(IdaBusinessResultEnum.NETWORK_ERROR.getCode(), resp.getCode());
        // The raw non-200 body comes back unchanged as msg.
        assertEquals(body, resp.getMsg());
        assertEquals("down", HttpRequestClient3.get_http(url, "UTF-8").getString("msg"));

        // 空报文的非200
        body = "";
        // Status is still 500 here; only HttpRequestClient3 is checked, expecting
        // SERVICE_INVOKE_ERROR instead of a parsed body.
        assertEquals(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), HttpRequestClient3.get_http(url, "UTF-8").getString("code"));

        // 无人监听的端口
        int port;
        // Binds and closes a socket to get a local port that was free a moment ago; posting there
        // should fail to connect, which both clients report as SERVICE_INVOKE_ERROR.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + port + "/ocr/idcard";
        assertEquals(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), HttpRequestClient.post_http(closed, FIELDS, "UTF-8").getCode());
        assertEquals(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), HttpRequestClient3.post_http(closed, FIELDS, "UTF-8").getString("code"));
    }

}
