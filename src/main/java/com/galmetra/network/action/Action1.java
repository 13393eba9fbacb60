/*
 * Lets callers pass work that receives exactly one value of type T.
 */
package com.galmetra.network.action;

/**
 * A callback with one argument.
 */
public interface Action1<T> {
    void call(T t);
}
