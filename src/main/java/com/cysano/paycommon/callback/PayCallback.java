package com.cysano.paycommon.callback;

/**
 * Outcome of a payment.
 */
public interface PayCallback {
    /**
     * PayManager calls one of these, always on the main thread.
     */
    void paySuccess();

    /**
     * errorMsg is Alipay's memo and may be null.
     */
    void payFailure(String errorMsg);
}
