/*
 * An unchecked exception that keeps the underlying failure as its cause, next to a message.
 */
package com.telrolia.ecloudbase.error.exception;

public class NetworkException extends RuntimeException {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
