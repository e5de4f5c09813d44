/*
 * Runnable demo taking a service URL and an image path as arguments: it builds an OCR request,
 * then sends the same four fields twice, first as a multipart upload with the file under part name
 * file through HttpRequestClient, printed as JSON, then as a plain form post through
 * HttpRequestClient3.
 */
package com.ralmevan.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.alibaba.fastjson.JSON;
import com.ralmevan.sdk.entity.OCRReq;
import com.ralmevan.sdk.http.HttpRequestClient;
import com.ralmevan.sdk.http.HttpRequestClient3;

/**
 * 示例：上传图片和字段，再以表单发送同样的字段
 * 参数：服务地址 图片文件
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Fewer than two arguments end in ArrayIndexOutOfBoundsException.
        String url = args[0];
        OCRReq req = new OCRReq("demo_api_id", "demo_api_secret");
        req.setSide("front");
        req.setName("张三");
        req.setFile(new File(args[1]));

        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("api_id", req.getApi_id()));
        parameters.add(new BasicNameValuePair("api_secret", req.getApi_secret()));
        parameters.add(new BasicNameValuePair("side", req.getSide()));
        parameters.add(new BasicNameValuePair("name", req.getName()));

        System.out.println("post_http (file): " + JSON.toJSONString(HttpRequestClient.post_http(url, req.getFile(), "file", parameters, "UTF-8")));
        System.out.println("post_https (form): " + HttpRequestClient3.post_https(url, parameters, "UTF-8"));
    }
}
