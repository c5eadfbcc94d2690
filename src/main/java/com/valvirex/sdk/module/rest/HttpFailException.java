package com.valvirex.sdk.module.rest;

import com.valvirex.sdk.module.biz.model.RestMessage;

/**
 * A REST request that the server refused.
 */
public class HttpFailException extends Exception {
    public final RestMessage msg;

    public HttpFailException(RestMessage msg) {
        super(msg.toString());
        this.msg = msg;
    }
}
