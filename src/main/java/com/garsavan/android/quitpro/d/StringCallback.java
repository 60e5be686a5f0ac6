package com.garsavan.android.quitpro.d;

/**
 * Hands on a motivation text; MainActivity opens the motivations screen on it.
 */
public interface StringCallback {
	public void accept(String motivation);
}
