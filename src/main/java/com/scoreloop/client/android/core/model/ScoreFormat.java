/*
 * Lists the public score layouts, each bound to the FormatKey whose template ScoreFormatter.format
 * looks up.
 */
package com.scoreloop.client.android.core.model;

/**
 * Selects which format is used to convert a Score into a string.
 */

public enum ScoreFormat {

	DefaultFormat(FormatKey.DefaultFormat),

	ScoresOnlyFormat(FormatKey.ScoresOnlyFormat),

	LevelAndModeFormat(FormatKey.LevelAndModeFormat),

	LevelOnlyFormat(FormatKey.LevelOnlyFormat),

	ModeOnlyFormat(FormatKey.ModeOnlyFormat),

	NoLevelFormat(FormatKey.NoLevelFormat),

	ScoresAndLevelFormat(FormatKey.ScoresAndLevelFormat);

	/**
	 * An unknown name returns null instead of throwing.
	 */
	public static ScoreFormat fromName(String name) {
		ScoreFormat result = null;
		try {
			result = Enum.valueOf(ScoreFormat.class, name);
		} catch (IllegalArgumentException x) {
		}
		return result;
	}

	private FormatKey format;

	ScoreFormat(FormatKey format) {
		this.format = format;
	}

	/**
	 * Package-private, so the FormatKey stays inside the model package.
	 */
	final FormatKey getFormat() {
		return format;
	}
}
