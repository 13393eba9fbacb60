/*
 * Lets callers pass work to run later that takes no input.
 */
package com.galmetra.network.action;

/**
 * A callback without arguments.
 */
public interface Action0 {
    void call();
}
