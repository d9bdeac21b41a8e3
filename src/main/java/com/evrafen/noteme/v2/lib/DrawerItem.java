/*
 * One navigation drawer entry with its text, item count, selection flag and type code.
 */
package com.evrafen.noteme.v2.lib;

public class DrawerItem {
	public String title;
	public boolean selected;
	public int count;
	// 0 home, 1 folder, 2 trash, 3 settings, 4 sync, 5 about
	public int type;
	
	public DrawerItem() {
	}
	
	/**
	 * New items start unselected.
	 */
	public DrawerItem(String title, int count, int type) {
		this.title = title;
		this.selected = false;
		this.count = count;
		this.type = type;
	}
	
}
