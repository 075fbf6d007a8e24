/*
 * Carries the carrier one-key token, serialized to JSON by AccountModel.
 */
package com.meldatra.tmyl.bean.request;

public class MobileOneKeyVerRequest {

    private final String token;

    public MobileOneKeyVerRequest(String token) {
        this.token = token;
    }
}
