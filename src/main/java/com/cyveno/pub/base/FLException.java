/*
 * Checked base exception; callers can catch it to handle both application and system failures.
 */
package com.cyveno.pub.base;

/**
 * 异常基类：AppException 与 SysException 的父类
 */
public class FLException extends Exception {

    public FLException(String message) {
        super(message);
    }

    public FLException(String message, Throwable cause) {
        super(message, cause);
    }
}
