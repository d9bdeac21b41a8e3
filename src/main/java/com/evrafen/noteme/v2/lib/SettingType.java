package com.evrafen.noteme.v2.lib;

/**
 * Kinds of setting; SettingsAdapter picks each row's layout and second line from these.
 */
public enum SettingType {
	Text, Password, Boolean, List, Activity
}
