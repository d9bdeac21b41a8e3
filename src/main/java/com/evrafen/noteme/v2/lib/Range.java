/*
 * Mutable holder for a start and end value, both long.
 */
package com.evrafen.noteme.v2.lib;

public class Range {

	public long start;
	public long end;
	
	public Range() {
	}
	
}
