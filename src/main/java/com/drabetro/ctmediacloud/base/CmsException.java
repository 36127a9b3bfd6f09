package com.drabetro.ctmediacloud.base;

/**
 * 服务器返回 state 为 false 时抛出，message 为服务器的 error
 */
public class CmsException extends RuntimeException {

    public CmsException(String message) {
        super(message);
    }
}
