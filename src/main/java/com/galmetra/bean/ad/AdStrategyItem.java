/*
 * Pairs the position to try first with its backup for one ad kind; either field may be null, which
 * AdHelper reports as null.
 */
package com.galmetra.bean.ad;

/**
 * The positions of one ad kind: the one to try first and the backup tried when it fails.
 */
public class AdStrategyItem {
    public AdPosition main;
    public AdPosition backup;
}
