/*
 * Maps result codes from identity-authentication calls to Chinese descriptions. Each constant
 * stores its code, and the constructor prefixes every code except the success code with
 * PROJECT_SHORT_NAME. getByCode scans the constants to turn a returned code string back into its
 * constant.
 */
package com.ralmevan.sdk.http;

public enum IdaBusinessResultEnum {
    
    SUCCESS("0000", "认证通过")
    , FAIL_SFRZ("1001", "调用身份认证服务异常")
    , FAIL_SIGN("1003", "调用签名服务异常")
    , FAIL_REQUEST_ONE("1004", "组装身份认证申请报文异常")
    , FAIL_REQUEST_TWO("1005", "组装身份认证报文异常")
    , FAIL_FORMAT_MAP("1006", "参数转换为Map异常")
    , NOT_FIND_SIGN("3000", "商户签名信息不存在")
    , TIMEOUT_ERROR("4000", "网络超时或未知异常")
    , UNKNOW_ERROR("4010", "未知异常")
    , ARGS_INVALID("4100", "请求参数有误")
    , NO_DATA_FOUND("4110", "没有数据")
    , AUTH_TOKEN_INVALID("4120", "访问令牌非法")
    , NETWORK_ERROR("4400", "调用服务异常")
    , BUSINESS("4500", "业务处理异常")
    , SERVICE_INVOKE_ERROR("4600", "服务调用出错")
    , INTERNAL_SERVER_ERROR("5000", "服务器内部错误") 
    , DB_ERROR("5100", "数据库错误")
    
    // 操作数据库错误
    , FAIL_DATA_PARSE_WRONG("9002", "数据解析错误")
    , FAIL_INSERT("9003", "插入数据失败")
    , FAIL_UPDATE("9004", "修改数据失败")
    , FAIL_DELETE("9005", "删除数据失败")
    , FAIL_SELECT("9006", "查询数据失败")
    , FAIL_DATA_ILLEGAL("9010", "数据不合法")
    , FAIL("9999", "认证不通过");
    
    private String code = null;
    private String desc = null;
    private static final String PROJECT_SHORT_NAME = ""; // 如果需要追加项目简称前缀，可以借助这个变量来完成
    private final String SUCCESS_CODE = "0000";
    
    /**
     * The success code is kept unprefixed so it always stays "0000". Every other code gets the
     * prefix; for example, "1001" becomes PROJECT_SHORT_NAME followed by "1001".
     */
    private IdaBusinessResultEnum(String code, String desc) {
        if (SUCCESS_CODE.equals(code)) {
            this.code = code;
        } else {
            this.code = PROJECT_SHORT_NAME + code;
        }
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
    
    /**
     * Linear search over values() that compares against the stored, possibly prefixed code, so
     * callers must pass the prefixed form. It returns null when nothing matches, including for a
     * null argument.
     */
    public static IdaBusinessResultEnum getByCode(String code) {
        for (IdaBusinessResultEnum data : IdaBusinessResultEnum.values()) {
            if (data.getCode().equals(code)) {
                return data;
            }
        }

        return null;
    }
    
}
