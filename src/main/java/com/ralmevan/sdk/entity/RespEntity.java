/*
 * Generic serializable service result holding a string code, a message and an extension payload of
 * any type T, filled through the two-argument constructor or the setters.
 */
package com.ralmevan.sdk.entity;

import java.io.Serializable;

/**
 * 
 * @类功能说明:服务返回结果
 */
public class RespEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 返回码
     */
    private String code;

    /**
     * 返回信息
     */
    private String msg;

    /**
     * 扩展数据
     */
    private T ext;

    public RespEntity() {

    }

    /**
     * Leaves ext null, so callers set it afterwards when a payload exists.
     */
    public RespEntity(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getExt() {
        return ext;
    }

    public void setExt(T ext) {
        this.ext = ext;
    }
}
