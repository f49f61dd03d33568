/*
 * toString prints a null detail as the word null.
 */
package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (QQ sign-in, not served by any registry): the error of a QQ
 * request, with only the fields NativeLogin reads.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError " + errorCode + " " + errorMessage + " " + errorDetail;
    }
}
