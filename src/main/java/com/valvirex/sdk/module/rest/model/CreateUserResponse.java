/*
 * Holds the user name and password the server returns for a new user.
 */
package com.valvirex.sdk.module.rest.model;

public class CreateUserResponse {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Leaves out the password, so printing this object does not show it.
        return "CreateUserResponse{userName=" + userName + '}';
    }
}
