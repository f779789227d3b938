/*
 * Adapts a two-argument callback to java.util.Observer: registered on an ObservableEvents by
 * addToObservable, it forwards every notification until delFromObservable removes it.
 */
package com.soltera.business;

import java.util.Observable;
import java.util.Observer;

public class ObserverEvents implements Observer {

	private ObservableEvents observable;
	private OnEventRecieved cb;

	public static interface OnEventRecieved {
		public void handleEvents(int evntNo, Object arg);
	}

	public ObserverEvents(ObservableEvents observable, OnEventRecieved cb) {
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
		// The argument must be an ObservableEvents.Event; its no and arg fields become the
		// callback's two parameters.
		ObservableEvents.Event ev = (ObservableEvents.Event) arg;
		cb.handleEvents(ev.no, ev.arg);
	}
}
