/*
 * Callback type through which connections report received text and closed links.
 */
package com.bluetooth.light;

public abstract class BlueListener {

	public abstract void actionReceiveData(String msg);
	public abstract void actionAfterClose();
}
