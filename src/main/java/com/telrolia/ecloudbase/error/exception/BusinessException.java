/*
 * An unchecked exception carrying only a message, so throwing methods need not declare it.
 */
package com.telrolia.ecloudbase.error.exception;

public class BusinessException extends RuntimeException {
    public BusinessException(String message) {
        super(message);
    }
}
