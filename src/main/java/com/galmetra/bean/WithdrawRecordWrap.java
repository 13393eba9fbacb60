/*
 * Holds the withdrawal history list.
 */
package com.galmetra.bean;

import java.util.List;

/**
 * The withdrawal records.
 */
public class WithdrawRecordWrap {

    public List<WithdrawRecord> list;
}
