/*
 * Holds a score string plus a list of popup strings.
 */
package com.galmetra.bean;

import java.util.ArrayList;

public class HomeDialogConfig {
    public String score;
    public ArrayList<String> popup;
}
