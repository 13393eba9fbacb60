/*
 * A plain record of nullable Integer figures plus date and ratio strings.
 */
package com.galmetra.bean;

public class Withdraw12Statistics {
    public Integer id;
    public Integer money;
    public Integer increase;
    public String add_date;
    public String ratio;
    public Integer num;
}
