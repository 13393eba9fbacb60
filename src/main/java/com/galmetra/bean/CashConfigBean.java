/*
 * Data for one withdrawal option: titles and texts, the amount as text, the action a tap triggers,
 * and its availability flag.
 */
package com.galmetra.bean;

/**
 * One withdrawal option. is_cash: 1 already withdrawn, 0 available, -1 not available (toast says
 * why).
 */
public class CashConfigBean {

    public String title;
    public String slogan;
    public String notice;
    public String money;
    public String desc;
    public String toast;
    public String action;
    public int is_cash;
}
