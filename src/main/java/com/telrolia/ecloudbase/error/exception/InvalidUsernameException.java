/*
 * An unchecked exception with only a message; it extends RuntimeException directly.
 */
package com.telrolia.ecloudbase.error.exception;

public class InvalidUsernameException extends RuntimeException {
    public InvalidUsernameException(String message) {
        super(message);
    }
}
