package com.cysano.paycommon.event;

/**
 * WeChat pay's outcome: 0 paid, -1 error, -2 cancelled.
 */
public class WXPayEvent {
    /**
     * Immutable, so one event can be handed to several listeners.
     */
    private final int errCode;

    public WXPayEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
