/*
 * The list of small red packets shown in the red-packet grid.
 */
package com.galmetra.bean;

import java.util.List;

/**
 * The small red packets of the red-packet grid.
 */
public class RedData {

    public List<TinyRedPack> red_list;
}
