/*
 * Holds one note's file location, title, encryption and failure flags, dates, hash, password and
 * list colours as plain public fields with no behaviour.
 */
package com.evrafen.noteme.v2.lib;

import java.util.Date;

/**
 * One note file as database.NoteStorage reads it, with the list colours it is drawn in.
 */
public class Note {
	public String folder;
	public String filename;
	public String title;
	public String oldTitle;
	public boolean encrypted;
	public boolean failed;
	public Date createDate;
	public Date modifyDate;
	public String hash;
	public String password;
	public int colorNormal;
	public int colorCrypt;
	public int colorFail;
	public boolean passwordProtected;
}
