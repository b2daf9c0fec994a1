/*
 * Names the templates and symbols ScoreFormatter stores and resolves a key from its exact constant
 * name.
 */
package com.scoreloop.client.android.core.model;

enum FormatKey {

	DefaultFormat, LevelAndModeFormat, LevelOnlyFormat, ModeOnlyFormat, NoLevelFormat, ScoresAndLevelFormat, ScoresOnlyFormat, ResultTimeConversion, LevelSymbol, ModeSymbol, ResultSymbol, MinorResultSymbol, Separator;

	public static FormatKey fromName(String name) {
		FormatKey result = null;
		try {
			// An unknown name yields null instead of an exception; a null name still throws
			// NullPointerException.
			result = Enum.valueOf(FormatKey.class, name);
		} catch (IllegalArgumentException x) {
		}
		return result;
	}

}
