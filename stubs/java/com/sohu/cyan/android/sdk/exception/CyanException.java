// Stand-in for Changyan's CyanException: a refused request, with a code and a message.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public static final int CE_NOT_LOGIN = 2;

    public int error_code;
    public String error_msg;

    public CyanException() {
    }

    public CyanException(int code, String msg) {
        super(msg);
        error_code = code;
        error_msg = msg;
    }
}
