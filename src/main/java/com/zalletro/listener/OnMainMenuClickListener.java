/*
 * Declares four no-argument callbacks, one per main menu action.
 */
package com.zalletro.listener;

public interface OnMainMenuClickListener
{
	void quitApp();

	void downloadPointers();

	void showAboutUs();

	void showPrivacyPolicy();
}
