/*
 * Holds the nickname from QQ's user info answer.
 */
package com.cysano.paycommon.bean;

/**
 * QQ's user info.
 */
public class QQLoginInfoBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
