package com.evrafen.noteme.v2.lib;

import java.util.Comparator;

public class NoteKeyComparator implements Comparator {

	public int compareKeys(Note note1, Note note2) {
		// Arguments are swapped, so notes sort by modifyDate in descending order.
		return note2.modifyDate.compareTo(note1.modifyDate);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKeys((Note) o1, (Note) o2);
	}

}
