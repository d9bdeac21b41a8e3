/*
 * Two sort choices, Modify and Title.
 */
package com.evrafen.noteme.v2.lib;

public enum SortMode {
    Modify,
    Title
}
