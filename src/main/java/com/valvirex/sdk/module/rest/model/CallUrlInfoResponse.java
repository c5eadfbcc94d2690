package com.valvirex.sdk.module.rest.model;

public class CallUrlInfoResponse {
    private String callUrl;
    private String numberType;
    private boolean enablePwd;

    public String getCallUrl() {
        return callUrl;
    }

    /**
     * @return "CONFERENCE" for a meeting room, else the kind of the called number
     */
    public String getNumberType() {
        return numberType;
    }

    public boolean isEnablePwd() {
        return enablePwd;
    }

    @Override
    public String toString() {
        return "CallUrlInfoResponse{callUrl=" + callUrl + ", numberType=" + numberType + ", enablePwd=" + enablePwd + '}';
    }
}
