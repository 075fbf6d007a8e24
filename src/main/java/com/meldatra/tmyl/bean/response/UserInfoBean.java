/*
 * Holds the logged-in user's token and mobile number, stored as JSON by UserManager; an empty
 * token counts as logged out.
 */
package com.meldatra.tmyl.bean.response;

public class UserInfoBean {

    private String token;

    private String mobile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
