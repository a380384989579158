/*
 * Empty marker interface, extended by both contact listener interfaces.
 */
package com.zalletro.listener;

public interface OnBaseListener {
}
