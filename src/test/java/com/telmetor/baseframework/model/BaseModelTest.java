/*
 * Parses server answers with Gson into RenderResultModel and BaseModel and checks success() on
 * each. A success code alone is not enough without a result, an error code gives false but keeps
 * its code and message, and an empty object gives false.
 */
package com.telmetor.baseframework.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltator.model.RenderResultModel;
import com.google.gson.Gson;

import org.junit.Test;

/** How the screens read a server answer: success() on the code, responseMsg for the toast. */
public class BaseModelTest {

    private final Gson gson = new Gson();

    @Test
    public void renderAnswerSucceedsOnlyWithSuccessCodeAndResult() {
        RenderResultModel ok = gson.fromJson(
                "{\"responseCode\":\"200\",\"responseMsg\":\"ok\",\"result\":{\"targetUrl\":\"http://h/t.jpg\"}}",
                RenderResultModel.class);
        assertTrue(ok.success());
        assertEquals("http://h/t.jpg", ok.getTargetUrl());

        RenderResultModel empty = gson.fromJson("{\"responseCode\":\"200\"}", RenderResultModel.class);
        assertFalse("no result body", empty.success());
    }

    @Test
    public void errorCodeIsNoSuccessAndKeepsItsMessage() {
        RenderResultModel busy = gson.fromJson(
                "{\"responseCode\":\"RENDER_9004\",\"responseMsg\":\"busy\",\"result\":{}}", RenderResultModel.class);
        assertFalse(busy.success());
        assertEquals("RENDER_9004", busy.responseCode);
        assertEquals("busy", busy.responseMsg);
        // For a plain BaseModel with no responseCode at all, success() returns false rather than
        // throwing.
        assertFalse("no code at all", gson.fromJson("{}", BaseModel.class).success());
    }
}
