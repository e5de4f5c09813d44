/*
 * Sends the same kinds of form, multipart and GET requests as HttpRequestClient but returns the
 * parsed reply as a fastjson JSONObject instead of a RespEntity. It keeps its own static pool and
 * client, separate from HttpRequestClient's, and every public method follows one path: build the
 * request, apply timeouts via initHttpPost or initHttpGet, execute, parse in disposeResponse, and
 * release in closePost or closeGet inside finally. POSTs wait up to 60 seconds to lease a pooled
 * connection and to connect, while GETs use 30 seconds throughout. Any Exception is logged and
 * replaced by a SERVICE_INVOKE_ERROR RespEntity converted to a JSONObject, so success and failure
 * share one return type.
 */
package com.ralmevan.sdk.http;

import com.alibaba.fastjson.JSONObject;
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
 * Http 请求客户端 冗余HttpRequestClient
 *
 */
public class HttpRequestClient3 {

    /** 日志 */
    private static final Logger logger = Logger.getLogger(HttpRequestClient3.class);

    /** http 连接超时时间 30秒 */
    private static final int time_out = 30000;

    /**
     * A second pool, independent of HttpRequestClient's; with both classes loaded, each can have
     * up to 500 connections open at once.
     */
    private static CloseableHttpClient client = null;

    private static PoolingHttpClientConnectionManager connManager = null;

    static {

        // 500 total and 500 per route, so one host can use every connection in this pool.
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

        // Only POSTs get the longer waits: 60000 ms to lease a pooled connection and to connect,
        // while a socket that stays silent for time_out (30000 ms) still fails the call.
        httpPost.setConfig(
                RequestConfig.custom().setConnectionRequestTimeout(60000).setConnectTimeout(60000).setSocketTimeout(time_out).build());
    }

    /**
     * 初始化 http get 请求参数
     * 
     * @param httpGet
     *            http get
     */
    private static void initHttpGet(HttpGet httpGet) {
        // GETs keep time_out for all three waits, as in HttpRequestClient.
        httpGet.setConfig(
                RequestConfig.custom().setConnectionRequestTimeout(time_out).setConnectTimeout(time_out).setSocketTimeout(time_out).build());
    }

    /**
     * Multipart POST: an optional file part under fileKey plus one text part per parameter, sent
     * to the URL exactly as given.
     */
    public static JSONObject post_https(String url, File file, String fileKey, List<NameValuePair> parameters, String charSet) throws Exception {
        HttpPost httpPost = null;

        CloseableHttpResponse response = null;

        JSONObject jsonObject = null;
        try {
            // https 请求
            // No URI rebuilding here, unlike the http methods, so the URL must already be encoded.
            httpPost = new HttpPost(url);
            initHttpPost(httpPost);
            MultipartEntity entity = new MultipartEntity();
            // fileKey is used only when file is non-null; with no file and no parameters the
            // multipart body has no parts.
            if (file != null) {
                FileBody fileBody = new FileBody(file);
                entity.addPart(fileKey, fileBody);
            }

            // 构造普通字符串表单
            if (parameters != null && parameters.size() > 0) {
                // 普通字符表单
                for (NameValuePair parameter : parameters) {

                    // Each value is encoded as UTF-8 whatever charSet the caller passes; a null
                    // value throws in StringBody and the whole call ends as SERVICE_INVOKE_ERROR.
                    entity.addPart(parameter.getName(), new StringBody(parameter.getValue(), Charset.forName("UTF-8")));
                }
            }

            httpPost.setEntity(entity);

            response = client.execute(httpPost);

            // 处理请求结果
            jsonObject = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);
            // The failure RespEntity is written to JSON text and parsed back, so errors arrive as
            // a JSONObject with the properties a serialized RespEntity has.
            jsonObject = JSONObject.parseObject(JSONObject.toJSONString(
                    new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc())));
        } finally {
            closePost(httpPost, response);
        }
        return jsonObject;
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
    public static JSONObject post_https(String url, List<NameValuePair> parameters, String charSet) throws Exception {
        HttpPost httpPost = null;

        CloseableHttpResponse response = null;

        JSONObject jsonObject = null;
        try {
            // https 请求
            httpPost = new HttpPost(url);
            initHttpPost(httpPost);
            // 设置参数
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, charSet);
            httpPost.setEntity(formEntity);
            // Set after the entity, unlike HttpRequestClient; the order does not matter because
            // the header lives on the request, and this explicit value is the one sent.
            httpPost.setHeader("content-Type", "application/x-www-form-urlencoded; charset=" + charSet);

            response = client.execute(httpPost);

            // 处理请求结果
            jsonObject = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);
            jsonObject = JSONObject.parseObject(JSONObject.toJSONString(
                    new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc())));
        } finally {
            closePost(httpPost, response);
        }
        return jsonObject;
    }

    /**
     * get请求 https
     * 
     * @param url
     *            请求地址
     * @param charSet
     *            字符编码
     * @return 请求返回结果
     * @throws Exception
     *             ex
     */
    public static JSONObject get_https(String url, String charSet) throws Exception {
        HttpGet httpGet = null;

        CloseableHttpResponse response = null;

        JSONObject jsonObject = null;
        try {
            // Even on this https path the URI is rebuilt, so a space in the path goes out as %20;
            // the https scheme from the URL is kept.
            URL parsedUrl = new URL(url);
            URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(),
                    parsedUrl.getQuery(), null);
            // https 请求
            httpGet = new HttpGet(uri);
            initHttpGet(httpGet);

            response = client.execute(httpGet);

            // 处理请求结果
            jsonObject = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);
            jsonObject = JSONObject.parseObject(JSONObject.toJSONString(
                    new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc())));
        } finally {
            // Releases the GET and closes any response whether or not the call succeeded.
            closeGet(httpGet, response);
        }
        return jsonObject;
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
    public static JSONObject post_http(String url, File file, String fileKey, List<NameValuePair> parameters, String charSet) throws Exception {
        JSONObject jsonObject = null;
        HttpPost httpPost = null;
        CloseableHttpResponse response = null;
        try {

            // URI rebuilt as in get_https; the query is kept and the fragment dropped.
            URL parsedUrl = new URL(url);
            URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(),
                    parsedUrl.getQuery(), null);
            // 创建请求
            httpPost = new HttpPost(uri);
            // 设置参数
            initHttpPost(httpPost);

            MultipartEntity entity = new MultipartEntity();
            if (file != null) {
                FileBody fileBody = new FileBody(file);
                entity.addPart(fileKey, fileBody);
            }

            // 构造普通字符串表单
            if (parameters != null && parameters.size() > 0) {
                // 普通字符表单
                for (NameValuePair parameter : parameters) {

                    entity.addPart(parameter.getName(), new StringBody(parameter.getValue(), Charset.forName("UTF-8")));
                }
            }

            httpPost.setEntity(entity);

            // 请求调用
            response = client.execute(httpPost);
            // 处理请求结果
            jsonObject = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);

            jsonObject = JSONObject.parseObject(JSONObject.toJSONString(
                    new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc())));
        } finally {
            closePost(httpPost, response);
        }
        return jsonObject;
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
    public static JSONObject post_http(String url, List<NameValuePair> parameters, String charSet) throws Exception {
        JSONObject jsonObject = null;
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
            // charSet encodes the form fields and sets the entity's Content-Type; no explicit
            // header is added here.
            httpPost.setEntity(formEntity);

            // 请求调用
            response = client.execute(httpPost);
            // 处理请求结果
            jsonObject = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);
            jsonObject = JSONObject.parseObject(JSONObject.toJSONString(
                    new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc())));
        } finally {
            closePost(httpPost, response);
        }
        return jsonObject;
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
    public static JSONObject get_http(String url, String charSet) throws Exception {
        JSONObject jsonObject = null;
        HttpGet httpGet = null;
        CloseableHttpResponse response = null;
        try {
            // Same URI rebuild as the other http methods.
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
            jsonObject = disposeResponse(response);

        } catch (Exception th) {
            logger.warn(" Fail", th);
            jsonObject = JSONObject.parseObject(JSONObject.toJSONString(
                    new RespEntity<>(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getCode(), IdaBusinessResultEnum.SERVICE_INVOKE_ERROR.getDesc())));
        } finally {
            closeGet(httpGet, response);
        }
        return jsonObject;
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
    private static JSONObject disposeResponse(CloseableHttpResponse response) throws IOException {

        JSONObject jsonObject = null;

        String result = "";
        // Anything but 200 is handled as a failure.
        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
            // 获取返回的信息
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (result.startsWith("\"")) {
                // A quoted body decodes to its inner string, so "{\"a\":1}" becomes {"a":1}; the
                // following checks then drop one stray quote from each end.
                result = (String) JSONObject.parse(result);
            }
            if (result.startsWith("\"")) {
                result = result.substring(1);
            }
            if (result.endsWith("\"")) {
                result = result.substring(0, result.length() - 1);
            }
            // The same text is logged twice, at info and at error level.
            logger.info("请求返回数据:" + result);
            logger.error("请求返回数据:" + result);
            // Text that is not JSON throws here, and the caller answers with SERVICE_INVOKE_ERROR.
            jsonObject = JSONObject.parseObject(result);
        } else {
            // Without a charset in the response's Content-Type, EntityUtils decodes this as
            // ISO-8859-1 rather than UTF-8.
            String responseString = EntityUtils.toString(response.getEntity());
            logger.warn(responseString);
            logger.warn("Key:" + IdaBusinessResultEnum.NETWORK_ERROR.getCode() + ",Http Response Code" + response.getStatusLine().getStatusCode());
            // Unlike HttpRequestClient, the failure text itself is parsed as JSON: a JSON error
            // body comes back as that object, a blank body makes the NETWORK_ERROR description the
            // input, and text that is not JSON throws so the caller returns SERVICE_INVOKE_ERROR
            // instead. The HTTP status appears only in the log.
            jsonObject = JSONObject
                    .parseObject(StringUtils.isNotBlank(responseString) ? responseString : IdaBusinessResultEnum.NETWORK_ERROR.getDesc());
        }
        return jsonObject;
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
        // Catching Throwable keeps close failures inside this method, so the calling finally block
        // cannot replace the result already chosen.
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
