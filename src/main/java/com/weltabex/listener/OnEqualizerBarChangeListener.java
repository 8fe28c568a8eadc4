/*
 * Callback that receives an equalizer bar's progress as a normalized float.
 */
package com.weltabex.listener;

public interface OnEqualizerBarChangeListener
{
	public void onProgressChanged(float normalizedProgress);
}
