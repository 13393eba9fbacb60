/*
 * The sign-in week as a list of days plus one overall status.
 */
package com.galmetra.bean;

import java.util.List;

/**
 * The sign-in week; status "1" means today can still be signed.
 */
public class SignWrap {

    public List<Sign> list;
    public String status;
}
