/*
 * Plain holder for a channel's error reply, an integer error code and a reason text, which
 * toString prints together and shows a null reason as the word null.
 */
package com.ralmevan.sdk.http;

/**
 * 
 * @类功能说明:渠道错误返回信息
 */
public class ChannelXCResp {

    /**
     * 错误码
     */
    private int error_code;

    /**
     * 错误原因
     */
    private String reason;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ChannelXCResp [error_code=" + error_code + ", reason=" + reason + "]";
    }
}
