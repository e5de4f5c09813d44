/*
 * Parses a fixed JSON error reply into ChannelXCResp with fastjson and prints the resulting
 * object.
 */
package com.ralmevan.sdk.http;

import com.alibaba.fastjson.JSON;

public class HttpTest {
    public static void main(String[] args) {
        try {
            ChannelXCResp chaxun = JSON.parseObject("{\"error_code\":10001,\"reason\":\"缺少key或者key不正确,如需key请先申请\"}", ChannelXCResp.class);
            System.out.println(chaxun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
