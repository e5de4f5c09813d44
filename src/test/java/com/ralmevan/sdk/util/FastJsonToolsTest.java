/*
 * Checks that FastJsonTools.getRespEntity parses a reply into a RespEntity whose ext is typed as
 * the given class, here OCRReq, and returns null when the text is not JSON.
 */
package com.ralmevan.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ralmevan.sdk.entity.OCRReq;
import com.ralmevan.sdk.entity.RespEntity;

public class FastJsonToolsTest {

    @Test
    public void getRespEntityTypesExtAndGivesNullForNonJson() {
        RespEntity<OCRReq> resp = FastJsonTools.getRespEntity(
                "{\"code\":\"0000\",\"msg\":\"认证通过\",\"ext\":{\"name\":\"张三\",\"side\":\"front\"}}", OCRReq.class);
        assertEquals("0000", resp.getCode());
        OCRReq ext = resp.getExt();
        assertEquals("张三", ext.getName());
        assertEquals("front", ext.getSide());

        // No exception is expected; invalid input yields null.
        assertNull(FastJsonTools.getRespEntity("not json", OCRReq.class));
    }
}
