/*
 * Plain mutable holder for a SIM's operator, its active state and a roaming flag.
 */
package com.zalletro.model;

public class SimStatus {
    public String operator;
    public String activeState;
    public boolean roamingState;
}
