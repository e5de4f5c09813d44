/*
 * Stand-in for the maker's framework class that IdaBusinessException extends; no package
 * registry serves it. A RuntimeException that carries a code and a message.
 */
package com.ralmevan.framework.common.exception;

public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private String code;

    private String msg;

    public BusinessException() {
        super();
    }

    public BusinessException(String code, String msg) {
        super(msg);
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
}
