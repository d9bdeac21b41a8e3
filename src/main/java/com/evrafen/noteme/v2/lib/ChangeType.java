/*
 * Names six change kinds: create, update or delete a note; create, rename or delete a folder.
 */
package com.evrafen.noteme.v2.lib;

public enum ChangeType {
	NewNote,
	UpdateNote,
	DeleteNote,
	NewFolder,
	RenameFolder,
	DeleteFolder
}
