// Sign-in stand-in for the old Weibo SDK's access token: token, user id and expiry time.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    final String token;
    final String uid;
    final long expiresTime;

    public Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
