/*
 * Lazily creates one Otto Bus and returns that same instance to every caller.
 */
package de.mivoro.esc.utils;

import com.squareup.otto.Bus;

public class BusProvider {
	private static volatile Bus bus;

	public static synchronized Bus getBus() {
		if (bus == null) {
			bus = new Bus();
		}
		return bus;
	}
}
