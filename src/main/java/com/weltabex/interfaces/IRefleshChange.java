/*
 * Contract for an edit action and for choosing sort and display options by position index.
 */
package com.weltabex.interfaces;

public interface IRefleshChange {
	void edit();
	void sortBy(int position);
	void displayBy(int position);	
}
