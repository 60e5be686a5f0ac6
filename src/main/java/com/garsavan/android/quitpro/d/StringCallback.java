package com.garsavan.android.quitpro.d;

/**
 * Single-method callback that receives one string, so it can be a lambda target.
 */
public interface StringCallback {
	public void accept(String s);
}
