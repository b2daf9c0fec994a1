/*
 * Turns a Score into display text by filling templates whose %-tokens stand for the result, minor
 * result, level, mode and fixed symbols. The constructor copies the built-in entries, then
 * parseFormats overrides them from a "key = value;" string and records names per level and per
 * mode. format takes the template for a ScoreFormat and has splitTimeTokens pull out its tokens in
 * order. Each token is then replaced by its value; time tokens are expanded by formatTime through
 * the ResultTimeConversion template. Problems while parsing are logged through ErrorLog.
 */
package com.scoreloop.client.android.core.model;

import com.scoreloop.client.android.core.utils.ErrorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts Score results into strings using configurable formats.
 */

public final class ScoreFormatter {

	/**
	 * Built-in entries keyed by FormatKey; each instance copies them, so parsed overrides never
	 * change this shared map.
	 */
	private static final HashMap defaultFormats = new HashMap();

	static {
		defaultFormats.put(FormatKey.DefaultFormat, "%r%R %S %L %l");
		defaultFormats.put(FormatKey.ResultTimeConversion, "%h:%0m:%0s");
		defaultFormats.put(FormatKey.ScoresOnlyFormat, "%r%R");
		defaultFormats.put(FormatKey.LevelOnlyFormat, "%L %l");
		defaultFormats.put(FormatKey.ModeOnlyFormat, "%M %m");
		defaultFormats.put(FormatKey.LevelAndModeFormat, "%L %l %M %m");
		defaultFormats.put(FormatKey.NoLevelFormat, "%r%R");
		defaultFormats.put(FormatKey.ScoresAndLevelFormat, "%r%R %S %L %l");
		defaultFormats.put(FormatKey.LevelSymbol, "Level");
		defaultFormats.put(FormatKey.ModeSymbol, "Mode");
		defaultFormats.put(FormatKey.ResultSymbol, "");
		defaultFormats.put(FormatKey.MinorResultSymbol, "");
		defaultFormats.put(FormatKey.Separator, "for");
	}

	/**
	 * One entry: an optionally quoted key of letters and digits with an optional ":number" suffix,
	 * then "=", then either a double-quoted value with backslash escapes or everything up to the
	 * next ";".
	 */
	private Pattern entryPattern = Pattern
			.compile("[ \r\n\t]*[\"]?([A-Za-z0-9]+(\\:[0-9]+)?)[\"]?[ ]*=[ ]*((\"([^\"\\\\]|\\\\\"|\\\\)*\")|[^;]*)[ \r\n\t]*");
	private Pattern integerPattern = Pattern.compile("[0-9]+");
	/**
	 * Accepts single-letter tokens such as %r or %L, zero-filled %0h, %0m, %0s and %0q, and
	 * precision tokens such as %.2r or %5.1q.
	 */
	private Pattern timeTokenPattern = Pattern
			.compile("%[rRtTqQlLmMsSh]|%0[hmsq]|%[0-9]?\\.[0-9]+[rq]");
	private HashMap formats;
	private HashMap modeFormats;
	private HashMap levelFormats;
	
	public ScoreFormatter(String formatString) {
		formats = new HashMap();
		modeFormats = new HashMap();
		levelFormats = new HashMap();
		formats.putAll(defaultFormats);
		parseFormats(formatString);
	}

	/**
	 * Example with the default "%h:%0m:%0s": 3725.5 seconds gives h=1, m=2, s=5, so the result is
	 * "1:02:05"; q would be 50, the hundredths.
	 */
	private String formatTime(double time) {
		String result = (String) formats.get(FormatKey.ResultTimeConversion);
		List tokens = splitTimeTokens(result);
		for (Iterator i = tokens.iterator(); i.hasNext();) {
			String token = (String) i.next();
			int h = (int) (time / 3600.0);
			int m = (int) (time % 3600.0 / 60.0);
			int s = (int) (time % 60.0);
			int q = (int) (time * 100.0 % 100.0);
			String value = null;
			int index = 1;
			boolean fill = false;
			// A "0" after "%" means zero-fill to two digits, so the letter sits one place further
			// on.
			if (token.charAt(1) == '0') {
				fill = true;
				index++;
			}
			switch (token.charAt(index)) {
				case 'h':
					value = (Long.toString(h));
					break;
					
				case 'm':
					value = (Long.toString(m));
					break;
					
				case 's':
					value = (Long.toString(s));
					break;
					
				case 'q':
					value = (Long.toString(q));
					break;
					
				default: {
					String message = "Unsupported time token: " + token;
					value = token;
					ErrorLog.logError();
					break;
				}
			}
			if (fill && value.length() < 2) {
				value = "0" + value;
			}
			result = result.replace(token, value);
		}
		return result;
	}

	/**
	 * Collects every match in order, duplicates included, resuming each search where the last one
	 * ended; the list is empty when nothing matches.
	 */
	private List splitTimeTokens(String value) {
		List tokens = new ArrayList();
		int start = 0;
		String token = null;
		do {
			Matcher matcher = timeTokenPattern.matcher(value);
			if (matcher.find(start)) {
				token = value.substring(matcher.start(), matcher.end());
				tokens.add(token);
				start = matcher.end();
			} else {
				token = null;
			}
		} while (token != null);
		return tokens;
	}

	/**
	 * Example: "LevelSymbol = \"Lvl\"; 3 = Hard; mode:1 = Easy" sets the level symbol to Lvl and
	 * names level 3 Hard and mode 1 Easy. A null string keeps all defaults.
	 */
	private void parseFormats(String formatString) {
		if (formatString == null) {
			return;
		} else {
			int start = 0;
			Matcher match = entryPattern.matcher(formatString);
			while (match.find()) {
				String key = match.group(1).trim();
				String value = match.group(3).trim();
				start = match.end();
				if (value.startsWith("\"")) {
					// Strips the surrounding quotes; escaped quotes inside the value are then
					// unescaped.
					value = value.substring(1, value.length() - 1);
				}
				value = value.replace("\\\"", "\"");
				if (key.startsWith("mode:")) {
					try {
						int mode = Integer.parseInt(key.substring(5));
						modeFormats.put(mode, value);
					} catch (NumberFormatException e) {
						String message = "Invalid mode key: " + key;
						ErrorLog.logError();
					}
				} else {
					FormatKey format = FormatKey.fromName(key);
					if (format != null) {
						formats.put(format, value);
					} else if (integerPattern.matcher(key).matches()) {
						try {
							int level = Integer.parseInt(key);
							levelFormats.put(level, value);
						} catch (NumberFormatException e) {
							String message = "Invalid level key: " + key;
							ErrorLog.logError();
						}
					} else {
						String message = "Unknown format key: " + key;
						ErrorLog.logError();
					}
				}
				// Each entry must be followed directly by ";" or the end of the string; otherwise
				// parsing stops, and entries already stored stay in effect.
				if (start < formatString.length()) {
					if (formatString.charAt(start) != ';') {
						String message = "Missing format separator in string: "
								+ formatString.substring(start);
						ErrorLog.logError();
						break;
					}
					start++;
				}
			}

			if (start < formatString.length()) {
				String message = "Couldn't parse string (incorrect format): "
						+ formatString.substring(start);
				ErrorLog.logError();
			}
			return;
		}
	}

	/**
	 * Example with the default template "%r%R %S %L %l", result 1500 and level 3: the tokens give
	 * "1500", the empty ResultSymbol, "for", "Level" and "3", so the output is "1500 for Level 3".
	 */
	public final String format(Score value, ScoreFormat scoreType) {
		String valueFormat = (String) formats.get(scoreType.getFormat());
		List tokens = splitTimeTokens(valueFormat);
		for (Iterator i = tokens.iterator(); i.hasNext();) {
			String token = (String) i.next();
			char ch = token.charAt(token.length() - 1);
			String repl = null;
			switch (ch) {
				case 'q':
					// A token longer than two characters carries a precision, so "%.2q" becomes
					// "%.2f"; a bare %q or %r rounds to a whole number, so 1234.567 prints as
					// "1235".
					if (token.length() > 2) {
						repl = String.format(token.replace('q', 'f'), value.getMinorResult());
					} else {
						repl = String.format("%.0f", value.getMinorResult());
					}
					break;
					
				case 'r':
					if (token.length() > 2) {
						repl = String.format(token.replace('r', 'f'), value.getResult());
					} else {
						repl = String.format("%.0f", value.getResult());
					}
					break;
					
				case 't':
					repl = formatTime(value.getMinorResult() != null ? value.getMinorResult() : 0f);
					break;
					
				case 'T':
					repl = formatTime(value.getResult() != null ? value.getResult() : 0f);
					break;
					
				case 'Q':
					repl = (String) formats.get(FormatKey.MinorResultSymbol);
					break;
					
				case 'R':
					repl = (String) formats.get(FormatKey.ResultSymbol);
					break;
					
				case 'S':
					repl = (String) formats.get(FormatKey.Separator);
					break;
					
				case 'L':
					repl = (String) formats.get(FormatKey.LevelSymbol);
					break;
					
				case 'M':
					repl = (String) formats.get(FormatKey.ModeSymbol);
					break;
					
				case 'l':
					Integer levelValue = value.getLevel();
					if (levelValue == null) {
						repl = "";
					} else if (levelFormats.get(levelValue) != null) {
						repl = (String) levelFormats.get(levelValue);
					} else {
						repl = Integer.toString(levelValue);
					}
					break;
					
				case 'm':
					Integer modeValue = value.getMode();
					if (modeValue == null) {
						repl = "";
					} else if (modeFormats.get(modeValue) != null) {
						repl = (String) modeFormats.get(modeValue);
					} else {
						repl = Integer.toString(modeValue);
					}
					break;
					
				default: {
					String message = "Unsupported token: " + token;
					ErrorLog.logError();
					repl = token;
					break;
				}
			}
			valueFormat = valueFormat.replace(token, repl);
		}

		return valueFormat;
	}

	/**
	 * The array has max slots, and slot idx holds the name for mode idx+min, or null where no such
	 * mode entry was parsed. With min 1 and max 3 it covers modes 1 to 3.
	 */
	public final String[] getModeFormats(int min, int max) {
		String[] result = new String[max];
		for (int idx = 0, count = result.length; idx < count; ++idx) {
			result[idx] = (String) modeFormats.get(idx + min);
		}
		return result;
	}

}
