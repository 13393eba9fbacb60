/*
 * Task-progress reward data, Serializable so that QuestionEntity can carry it when serialized.
 */
package com.galmetra.bean;

import java.io.Serializable;

public class CashTaskConfig implements Serializable {

    public String title;
    public String des;
    public String money;
    public String action;
    public int status;
    public float progress;
    public float add_cash_rate;
}
