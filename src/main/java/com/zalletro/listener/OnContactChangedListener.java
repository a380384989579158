/*
 * Extends OnBaseListener with one no-argument callback named for contact changes.
 */
package com.zalletro.listener;

public interface OnContactChangedListener extends OnBaseListener
{
	void onContactChange();
}
