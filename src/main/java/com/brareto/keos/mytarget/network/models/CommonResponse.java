/*
 * The token is nested one level down, so callers read getSuccess() before getToken().
 */
package com.brareto.keos.mytarget.network.models;

/**
 * Answer of login: {"success": {"token": ...}}.
 */
public class CommonResponse {
    Success success;

    public Success getSuccess() {
        return success;
    }

    public static class Success {
        String token;

        public String getToken() {
            return token;
        }
    }
}
