/*
 * Orders HeartbeatItems newest first by published date, and places null items and items without a
 * date after all dated ones.
 */
package de.mivoro.esc.utils;

import de.mivoro.esc.beans.HeartbeatItem;

import java.util.Comparator;

public class HeartbeatItemComparator implements Comparator {

	private static final String logTag = HeartbeatItemComparator.class.getSimpleName();

	@Override
	public int compare(Object first, Object second) {
		int compare;
		final HeartbeatItem lhs = (HeartbeatItem) first;
		final HeartbeatItem rhs = (HeartbeatItem) second;
		if (lhs != null && rhs != null && rhs.getPublishedDate() != null && lhs.getPublishedDate() != null) {
			// Comparing rhs with lhs reverses the natural Date order, so a later date sorts before
			// an earlier one.
			compare = rhs.getPublishedDate().compareTo(lhs.getPublishedDate());
		} else {
			// items without a date go after dated ones; two undated items compare equal
			compare = Boolean.compare(lhs == null || lhs.getPublishedDate() == null, rhs == null || rhs.getPublishedDate() == null);
		}
		return compare;
	}
}
