/*
 * A mutable pair of a server error code and its user message; toString prints both for logs.
 */
package com.valvirex.sdk.module.biz.model;

/**
 * The error a REST server answers with.
 */
public class RestMessage {
    public int errorCode;
    public String userMessage;

    public RestMessage(int errorCode, String userMessage) {
        this.errorCode = errorCode;
        this.userMessage = userMessage;
    }

    @Override
    public String toString() {
        return "RestMessage{errorCode=" + errorCode + ", userMessage=" + userMessage + '}';
    }
}
