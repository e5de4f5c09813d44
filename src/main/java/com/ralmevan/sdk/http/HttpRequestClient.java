/*
 * Sends form, multipart and GET requests through one pooled client shared by every call, and maps
 * each reply onto a RespEntity. Each public method builds an HttpPost or HttpGet, applies the
 * 30-second timeouts through initHttpPost or initHttpGet, executes it on the static client, hands
 * the response to disposeResponse and releases the request and response in a finally block via
 * closePost or closeGet. Any Exception on that path is logged and turned into a
 * SERVICE_INVOKE_ERROR entity, so callers get a result object instead of the exception despite the
 * throws clause. A 200 reply is parsed from UTF-8 JSON; any other status becomes a NETWORK_ERROR
 * entity.
 */
package com.ralmevan.sdk.http;

import com.alibaba.fastjson.JSON;
import com.ralmevan.sdk.entity.RespEntity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Http 请求客户端
 *
 */
public class HttpRequestClient {

    /** 日志 */
    private static final Logger logger = Logger.getLogger(HttpRequestClient.class);

    /** http 连接超时时间 30秒 */
    private static final int time_out = 30000;

    /**
     * Created once in the static block and shared by every call and thread; nothing in this class
     * closes it.
     */
    private static CloseableHttpClient client = null;

    private static PoolingHttpClientConnectionManager connManager = null;

    static {

        // Both limits are 500, so a single host may take the whole pool; a 501st concurrent
        // request waits up to time_out for a free connection and then fails as
        // SERVICE_INVOKE_ERROR.
        connManager = new PoolingHttpClientConnectionManager();
        connManager.setMaxTotal(500);
        connManager.setDefaultMaxPerRoute(500);

        client = HttpClients.custom().setConnectionManager(connManager).build();

        // 清理空闲的连接
        new IdleConnectionCleanThread(connManager);

    }

    /**
     * 初始化 http post 请求参数
     * 
     * @param httpPost
     *            http post
     */
    private static void initHttpPost(HttpPost httpPost) {

        // All three waits use time_out (30000 ms): leasing a connection from the pool, opening the
        // TCP connection, and the gap between packets on the socket.
        httpPost.setConfig(
                RequestConfig.custom().setConnectionRequestTimeout(time_out).setConnectTimeout(time_out).setSocketTimeout(time_out).build());
    }

    /**
     * 初始化 http get 请求参数
     * 
     * @param httpGet
     *            http get
     */
    private static void initHttpGet(HttpGet httpGet) {
        httpGet.setConfig(
                RequestConfig.custom().setConnectionRequestTimeout(time_out).setConnectTimeout(time_out).setSocketTimeout(time_out).build());
    }

    /**
     * post 请求 https
     * 
     * @param url
     *            请求地址
     * @param parameters
     *            请求的参数
     * @param charSet
     *            字符编码
     * @return 请求返回结果
     * @throws Exception
     *             ex
     */
    public static RespEntity post_https(String url, List<NameValuePair> parameters, String charSet) throws Exception {
        RespEntity respEntity = null;
        HttpPost httpPost = null;

        CloseableHttpResponse response = null;

        try {
            // https 请求
            // The URL string is used unchanged, so it must already be a valid URI. Otherwise the
            // constructor throws and the call returns SERVICE_INVOKE_ERROR.
            httpPost = new HttpPost(url);
            // Because this header is set explicitly, it is the one sent, since HttpClient adds the
            // entity's own Content-Type only when none is present; it names the same charSet the
            // form body is encoded with.
            httpPost.setHeader("content-Type", "application/x-www-form-urlencoded; charset=" + charSet);
            // 设置参数
            initHttpPost(httpPost);
            // 设置参数
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, charSet);
            // The UrlEncodedFormEntity built just above throws UnsupportedEncodingException for an
            // unknown charSet name, which ends in SERVICE_INVOKE_ERROR.
            httpPost.setEntity(formEntity);

            // closePost in the finally block releases this pooled connection even when execute or
            // disposeResponse throws.
            response = client.execute(httpPost);

            // 处理请求结果
            respEntity = disposeResponse(response);

        } catch (Exception th) {
            // The stack trace goes to the log and the caller receives a SERVICE_INVOKE_ERROR
            // entity in place of the exception.
            logger.warn(" Fail", th);
            respEntity = new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc());
        } finally {
            closePost(httpPost, response);
        }
        return respEntity;
    }

    /**
     * post 带文件请求 http(unicode)
     * 
     * @param url
     *            请求地址
     * @param file
     *            文件
     * @param fileKey
     *            文件key
     * @param parameters
     *            请求的参数
     * @param charSet
     *            字符编码
     * @return 请求返回结果
     * @throws Exception
     *             ex
     */
    public static RespEntity post_http(String url, File file, String fileKey, List<NameValuePair> parameters, String charSet) throws Exception {
        RespEntity respEntity = null;
        HttpPost httpPost = null;

        CloseableHttpResponse response = null;

        try {

            // Rebuilding through the multi-argument URI constructor percent-encodes characters a
            // URI does not allow, so a path /a b with query x=1 2 is sent as /a%20b?x=1%202.
            // getPort() is -1 when the URL has no port, which URI treats as none, and passing null
            // drops any fragment.
            URL parsedUrl = new URL(url);
            URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(),
                    parsedUrl.getQuery(), null);

            // 创建请求
            httpPost = new HttpPost(uri);
            // 设置参数
            initHttpPost(httpPost);

            MultipartEntity entity = new MultipartEntity();
            // The file part is added only when a file is given; FileBody opens the file while the
            // entity is written during execute, so a missing file fails there and returns
            // SERVICE_INVOKE_ERROR.
            if (file != null) {
                FileBody fileBody = new FileBody(file);
                entity.addPart(fileKey, fileBody);
            }

            // 构造普通字符串表单
            if (parameters != null && parameters.size() > 0) {
                // 普通字符表单
                for (NameValuePair parameter : parameters) {
                    // Text parts are sent as UTF-8, as in HttpRequestClient3, rather than in charSet.
                    entity.addPart(parameter.getName(), new StringBody(parameter.getValue(), Charset.forName("UTF-8")));
                }
            }

            httpPost.setEntity(entity);

            // 请求调用
            response = client.execute(httpPost);
            // 处理请求结果
            respEntity = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);

            respEntity = new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc());
        } finally {
            closePost(httpPost, response);
        }
        return respEntity;
    }

    /**
     * post请求 http(unicode）
     * 
     * @param url
     *            请求地址
     * @param parameters
     *            请求的参数
     * @param charSet
     *            字符编码
     * @return 请求返回结果
     * @throws Exception
     *             ex
     */
    public static RespEntity post_http(String url, List<NameValuePair> parameters, String charSet) throws Exception {
        RespEntity respEntity = null;
        HttpPost httpPost = null;

        CloseableHttpResponse response = null;

        try {

            URL parsedUrl = new URL(url);
            URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(),
                    parsedUrl.getQuery(), null);

            // 创建请求
            httpPost = new HttpPost(uri);
            // 设置参数
            initHttpPost(httpPost);
            // 设置参数
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, charSet);
            // No explicit header here: the form entity carries application/x-www-form-urlencoded
            // with charSet as its own content type.
            httpPost.setEntity(formEntity);

            // 请求调用
            response = client.execute(httpPost);
            // 处理请求结果
            respEntity = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);
            respEntity = new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc());
        } finally {
            closePost(httpPost, response);
        }
        return respEntity;
    }

    /**
     * get请求 http
     * 
     * @param url
     *            请求地址
     * @param charSet
     *            字符编码
     * @return 请求返回结果
     * @throws Exception
     *             ex
     */
    public static RespEntity get_http(String url, String charSet) throws Exception {
        RespEntity respEntity = null;
        HttpGet httpGet = null;

        CloseableHttpResponse response = null;

        try {

            // Same URI rebuild as the POST methods: the query is kept and the fragment dropped.
            URL parsedUrl = new URL(url);
            URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(),
                    parsedUrl.getQuery(), null);

            // 创建请求
            httpGet = new HttpGet(uri);
            // 设置参数
            initHttpGet(httpGet);

            // 请求调用
            response = client.execute(httpGet);
            // 处理请求结果
            respEntity = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);
            respEntity = new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc());
        } finally {
            // Runs whether or not the request succeeded, releasing the GET and closing any
            // response.
            closeGet(httpGet, response);
        }
        return respEntity;
    }

    /**
     * 处理 http 请求结果
     * 
     * @param response
     *            响应结果
     * @return 结果对象
     * @throws IOException
     *             ex
     */
    private static RespEntity disposeResponse(CloseableHttpResponse response) throws IOException {

        RespEntity respEntity = null;

        String result = "";
        // Only status 200 counts as success; any other code, including 201 or 204, takes the
        // NETWORK_ERROR branch.
        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
            // 获取返回的信息
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The body may arrive as a JSON string wrapped in quotes. Decoding that string turns
            // "{\"code\":\"0\"}" into {"code":"0"}; any other body is kept as it is.
            if (result.startsWith("\"")) {
                // The cast holds because a body starting with a quote parses to a String;
                // malformed JSON throws, and the caller's catch turns it into
                // SERVICE_INVOKE_ERROR.
                result = (String) JSON.parse(result);
            }
            // These two checks remove at most one leftover quote from each end, so a body like
            // {"a":1} followed by a stray quote loses only that last character.
            if (result.startsWith("\"")) {
                result = result.substring(1);
            }
            if (result.endsWith("\"")) {
                result = result.substring(0, result.length() - 1);
            }
            // The full body is logged at error level for every successful reply.
            logger.error("请求返回数据:" + result);
            // A body that cannot be read as JSON for RespEntity throws here, and the caller
            // reports SERVICE_INVOKE_ERROR.
            respEntity = JSON.parseObject(result, RespEntity.class);
        } else {
            // Without a charset in the response's Content-Type, EntityUtils decodes this body as
            // ISO-8859-1, unlike the UTF-8 used for 200 replies.
            String responseString = EntityUtils.toString(response.getEntity());
            logger.warn(responseString);
            logger.warn("Key:" + IdaBusinessResultEnum.NETWORK_ERROR.getCode() + ",Http Response Code" + response.getStatusLine().getStatusCode());

            // Example: a 502 with body Bad Gateway gives NETWORK_ERROR with message Bad Gateway; a
            // 502 with an empty or whitespace body gives NETWORK_ERROR with its standard
            // description.
            respEntity = new RespEntity<>(IdaBusinessResultEnum.NETWORK_ERROR.getCode(),
                    StringUtils.isNotBlank(responseString) ? responseString : IdaBusinessResultEnum.NETWORK_ERROR.getDesc());
        }
        return respEntity;
    }

    /**
     * 关闭post请求
     * 
     * @param httpPost
     *            post
     * @param response
     *            请求响应对象
     */
    private static void closePost(HttpPost httpPost, CloseableHttpResponse response) {
        // Catching Throwable keeps any close failure inside this method, so the finally blocks
        // that call it never replace the result already chosen.
        try {
            // 释放连接
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
            if (response != null) {
                response.close();
            }
        } catch (Throwable th) {
            logger.warn("<<< Close response Fail", th);
        }
    }

    /**
     * 关闭get请求
     * 
     * @param httpGet
     *            get 对象
     * @param response
     *            请求响应对象
     */
    private static void closeGet(HttpGet httpGet, CloseableHttpResponse response) {
        // Same order as closePost: the request is released first, then the response is closed.
        try {
            // 释放连接
            if (httpGet != null) {
                httpGet.releaseConnection();
            }
            if (response != null) {
                response.close();
            }
        } catch (Throwable th) {
            logger.warn("<<< Close response Fail", th);
        }
    }

}
