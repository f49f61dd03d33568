/*
 * Tencent calls its methods synchronously.
 */
package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (QQ sign-in, not served by any registry): the listener of a QQ
 * request, with only the members NativeLogin implements.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
