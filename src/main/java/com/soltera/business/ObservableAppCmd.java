/*
 * setChanged must precede notifyObservers or java.util.Observable delivers nothing; each call
 * hands the command once to every observer.
 */
package com.soltera.business;

import com.soltera.protocol.app.AppProtocal;

import java.util.Observable;

/**
 * Broadcasts every handled app command to the registered ObserverAppCmd. Delivery runs on the
 * caller's thread; observers move work to the UI thread themselves.
 */
public class ObservableAppCmd extends Observable {

	public ObservableAppCmd() {
	}

	public void setAppCmd(AppProtocal cmd) {
		setChanged();
		notifyObservers(cmd);
	}
}
