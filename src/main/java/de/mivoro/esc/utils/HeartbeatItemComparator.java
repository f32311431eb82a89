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
		if (lhs != null && rhs.getPublishedDate() != null && rhs != null && lhs.getPublishedDate() != null) {
			compare = rhs.getPublishedDate().compareTo(lhs.getPublishedDate());
		} else {
			compare = Integer.MIN_VALUE;
		}
		return compare;
	}
}
