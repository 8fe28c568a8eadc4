/*
 * Callback run when an expandable element is dismissed.
 */
package com.weltabex.listener;

public interface OnExpandableListener
{
	public void onDismiss();
}
