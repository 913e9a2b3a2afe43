/*
 * Holds one boolean flag, isR, passed along as a message object.
 */
package com.cysano.login.bean;

//消息传递方式
public class MessageEvent {
    public boolean isR;

    public MessageEvent(boolean isR) {
        this.isR = isR;
    }
}
