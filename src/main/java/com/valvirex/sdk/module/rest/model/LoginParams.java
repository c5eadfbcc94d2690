/*
 * Carries the login fields that RestService.login hands to JsonUtil.toJson as the request body;
 * every field is final and set once by the constructor.
 */
package com.valvirex.sdk.module.rest.model;

public class LoginParams {
    private final String identity;
    private final String password;
    private final String model;
    private final String deviceType;
    private final String osVersion;
    private final String serial;
    private final int clientType;

    public LoginParams(String identity, String password, String model, String deviceType, String osVersion,
                       String serial, int clientType) {
        this.identity = identity;
        this.password = password;
        this.model = model;
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.serial = serial;
        this.clientType = clientType;
    }

    /**
     * The only getter here; the other fields are read only when the object is serialized.
     */
    public String getIdentity() {
        return identity;
    }
}
