/*
 * Bundles everything one settings-list row needs: its kind, icon, text and background colours,
 * stored key, title and summary, current value, choice values with their display titles, and an
 * activity class.
 */
package com.evrafen.noteme.v2.lib;

/**
 * One row of the settings list. value is a String, or a Boolean for SettingType.Boolean.
 */
public class Setting {
	public SettingType type;
	public int icon;
	public int textColor;
	public int checkedBackground;
	public int uncheckedBackground;
	public String key;
	public String title;
	public String summary;
	public Object value;
	/**
	 * values and titles are parallel arrays passed in separately; this class does not compare
	 * their lengths.
	 */
	public String[] values;
	public String[] titles;
	public Class<?> activityClass;
	/**
	 * path is not set by the constructor, so it stays null until assigned directly.
	 */
	public String path;

	public Setting(SettingType type, int icon, int textColor, int checkedBackground,
			int uncheckedBackground, String key, String title, String summary, Object value,
			String[] values, String[] titles, Class<?> activityClass) {
		this.type = type;
		this.icon = icon;
		this.textColor = textColor;
		this.checkedBackground = checkedBackground;
		this.uncheckedBackground = uncheckedBackground;
		this.key = key;
		this.title = title;
		this.summary = summary;
		this.value = value;
		this.values = values;
		this.titles = titles;
		this.activityClass = activityClass;
	}
}
