/*
 * Orders notes by title with String.compareTo, which is case-sensitive; notes without a title sort
 * after every titled note and tie with each other.
 */
package com.evrafen.noteme.v2.lib;

import java.util.Comparator;

public class NoteTitleComparator implements Comparator {

	public int compareTitles(Note note1, Note note2) {
		if (note2.title == null && note1.title == null) {
			return 0;
		} else if (note2.title == null && note1.title != null) {
			return -1;
		} else if (note2.title != null && note1.title == null) {
			return 1;
		} else {
			return note1.title.compareTo(note2.title);
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareTitles((Note) o1, (Note) o2);
	}

}
