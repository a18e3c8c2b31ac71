/*
 * Declares a zero-argument factory that returns a value of type T.
 */
package com.telrolia.ecloudbase.error;

public interface Supplier<T> {
    T get();
}
