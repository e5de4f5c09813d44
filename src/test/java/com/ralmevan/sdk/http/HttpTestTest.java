/*
 * Checks that IdaBusinessResultEnum.getByCode maps code 4600 to SERVICE_INVOKE_ERROR and an
 * unknown code to null, and that HttpTest.main prints an error code and reason.
 */
package com.ralmevan.sdk.http;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HttpTestTest {

    @Test
    public void getByCodeFindsConstantOrNull() {
        assertSame(IdaBusinessResultEnum.SERVICE_INVOKE_ERROR, IdaBusinessResultEnum.getByCode("4600"));
        assertNull(IdaBusinessResultEnum.getByCode("12345"));
    }

    @Test
    public void mainPrintsErrorCodeAndReason() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Captures stdout as UTF-8 so the Chinese reason can be matched; the finally block
        // restores the original stream even if main throws.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            HttpTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString("UTF-8");
        assertTrue(printed, printed.contains("10001"));
        assertTrue(printed, printed.contains("缺少key或者key不正确,如需key请先申请"));
    }
}
