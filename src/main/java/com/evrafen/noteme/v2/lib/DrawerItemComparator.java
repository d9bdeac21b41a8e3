/*
 * Orders drawer items by title and puts null titles first.
 */
package com.evrafen.noteme.v2.lib;

import java.util.Comparator;

public class DrawerItemComparator implements Comparator {
	public DrawerItemComparator() {
		
	}
	
	public int compareTitles(DrawerItem dri1, DrawerItem dri2) {
		if (dri1.title == null && dri2.title == null) return 0;
		if (dri1.title == null) return -1;
		if (dri2.title == null) return 1;
		
		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		return dri1.title.compareTo(dri2.title);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Both arguments must be DrawerItem objects, or the cast throws.
		return compareTitles((DrawerItem)arg0, (DrawerItem)arg1);
	}
}
