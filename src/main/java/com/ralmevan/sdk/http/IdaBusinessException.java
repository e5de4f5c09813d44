/*
 * Business exception carrying a code and message, given either as two strings passed to the parent
 * constructor or copied from an IdaBusinessResultEnum's code and description.
 */
package com.ralmevan.sdk.http;

import com.ralmevan.framework.common.exception.BusinessException;

public class IdaBusinessException extends BusinessException {

    private static final long serialVersionUID = 3940666454589662768L;

    public IdaBusinessException(String code, String msg) {
        super(code, msg);
        
    }
    
    public IdaBusinessException(IdaBusinessResultEnum resultEnum) {
        setCode(resultEnum.getCode());
        setMsg(resultEnum.getDesc());
    }

}
