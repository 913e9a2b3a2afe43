/*
 * Holds the id string and display name from a Weibo user profile, as LoginApi.getWeiboUserInfo
 * returns them.
 */
package com.cysano.paycommon.bean;

/**
 * Weibo's user info.
 */
public class WbLoginInfoBean {
    private String idstr;
    private String name;

    public String getIdstr() {
        return idstr;
    }

    public String getName() {
        return name;
    }
}
