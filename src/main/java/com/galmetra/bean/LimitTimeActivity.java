package com.galmetra.bean;

/**
 * The limited-time activity; no field of it is read.
 */
public class LimitTimeActivity {
}
