/*
 * Checked business exception whose message the tests compare word for word.
 */
package com.cyveno.pub.base;

/**
 * 业务异常，消息提示给用户
 */
public class AppException extends FLException {

    public AppException(String message) {
        super(message);
    }
}
