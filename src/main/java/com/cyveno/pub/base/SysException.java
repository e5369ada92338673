/*
 * Checked system-failure exception; the two-argument constructor keeps the underlying cause for
 * stack traces.
 */
package com.cyveno.pub.base;

/**
 * 系统错误
 */
public class SysException extends FLException {

    public SysException(String message) {
        super(message);
    }

    public SysException(String message, Throwable cause) {
        super(message, cause);
    }
}
