package com.galmetra.bean;

/**
 * Progress and reward figures for a cash task, used by both QuestionEntity and SubmitResponse.
 */
public class CashTaskConfig {

    public String title;
    public String des;
    public String money;
    public String action;
    public int status;
    public float progress;
    public float add_cash_rate;
}
