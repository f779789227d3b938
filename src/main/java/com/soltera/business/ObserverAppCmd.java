/*
 * Adapts a callback to java.util.Observer: after addToObservable registers it on an
 * ObservableAppCmd, each notification reaches the callback until delFromObservable removes it.
 */
package com.soltera.business;

import com.soltera.protocol.app.AppProtocal;

import java.util.Observable;
import java.util.Observer;

public class ObserverAppCmd implements Observer {

	private ObservableAppCmd observable;
	private OnAppCmdRecieved cb;

	public static interface OnAppCmdRecieved {
		public void handleAppCmd(AppProtocal appProtocal);
	}

	public ObserverAppCmd(ObservableAppCmd observable, OnAppCmdRecieved cb) {
		this.observable = observable;
		this.cb = cb;
	}

	public void addToObservable() {
		observable.addObserver(this);
	}

	public void delFromObservable() {
		observable.deleteObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
		// The cast throws ClassCastException unless the observable passes an AppProtocal (or
		// null).
		cb.handleAppCmd((AppProtocal) arg);
	}
}
