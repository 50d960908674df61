/*
 * change() marks this observable as changed, then notifies every registered observer.
 */
package com.cynorix;

import java.util.Observable;

class MyObservable extends Observable {
	public void change() {
		setChanged();
		notifyObservers();
	}
}
