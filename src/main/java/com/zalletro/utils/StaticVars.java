/*
 * A static value shared across screens; it starts empty in each new process.
 */
package com.zalletro.utils;

public class StaticVars {
    /** A number handed from the contacts tab to the dialer; empty when there is none. */
    public static String carryNum = "";
}
