/*
 * Write-only holder: the three fields have setters but no getters, so their values leave only
 * inside the request body.
 */
package com.brareto.keos.mytarget.network.models;

/**
 * Body of login: the signed-in Google account.
 */
public class Login {
    String email;
    String password;
    String name;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }
}
