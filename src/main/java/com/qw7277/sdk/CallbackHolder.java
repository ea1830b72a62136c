/*
 * A mutable holder for one value of type T, read and replaced through target.
 */
package com.qw7277.sdk;

public class CallbackHolder<T> {
    public T target;
}
