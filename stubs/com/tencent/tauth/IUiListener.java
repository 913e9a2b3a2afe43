// Sign-in stand-in for the QQ SDK's UI listener: onComplete(result) completed, onError(error) failed, onCancel() cancelled.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
