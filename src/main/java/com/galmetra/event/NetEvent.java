package com.galmetra.event;

/**
 * Posted when the network connectivity changes.
 */
public class NetEvent {
}
