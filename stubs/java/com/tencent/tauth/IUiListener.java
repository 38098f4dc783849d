package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (the outcome of a QQ call).
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
