/*
 * Contract for showing status text with a max/progress pair and toggling a progress bar.
 */
package com.weltabex.interfaces;

public interface IBrowser {
	void clearTextInfo();
	void sendTextInfo(String info, int max, int progress);
	void showProgressBar();
	void hideProgressBar();
}
