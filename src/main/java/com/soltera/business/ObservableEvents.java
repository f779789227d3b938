/*
 * The number and argument travel together in one Event because Observable passes a single object.
 * setChanged before each notify makes every call deliver.
 */
package com.soltera.business;

import java.util.Observable;

/**
 * Broadcasts numbered events with one argument to the registered ObserverEvents, on the caller's
 * thread.
 */
public class ObservableEvents extends Observable {

	/**
	 * The pair handed to each observer.
	 */
	static class Event {
		/**
		 * Both fields are final, so an event cannot change while it is handed from observer to
		 * observer.
		 */
		final int no;
		final Object arg;

		Event(int no, Object arg) {
			this.no = no;
			this.arg = arg;
		}
	}

	public ObservableEvents() {
	}

	public void setEventNo(int eventNo, Object arg) {
		setChanged();
		notifyObservers(new Event(eventNo, arg));
	}
}
