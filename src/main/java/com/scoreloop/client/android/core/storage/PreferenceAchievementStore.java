/*
 * Keeps achievements as encoded JSON strings in Android shared preferences, one entry per
 * achievement, in a data file named from the game id. Each key is the award id, an underscore and
 * the achievement's server id or, before it has one, its local id, and fetch finds an award's
 * entries by that prefix. A separate preferences file holds the did_query_server flag that isEmpty
 * reads and clear sets. clearAll empties both files.
 */
package com.scoreloop.client.android.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.scoreloop.client.android.core.util.StringEncoder;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.CacheStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class PreferenceAchievementStore implements CacheStore {
	private final Context context;

	private final String gameId;
	private final StringEncoder namespace;

	PreferenceAchievementStore(Context context, String gameId) {
		this.context = context;
		this.gameId = gameId;
		namespace = new StringEncoder(gameId, "com.scoreloop.achievements.store_");
	}

	/**
	 * Returns null when the string is not valid JSON, and fetch adds that null to its list as it
	 * is.
	 */
	private Achievement parseAchievement(String json, Award award) {
		Achievement achievement = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			achievement = new Achievement(award, jsonObject, this);
			return achievement;
		} catch (JSONException e) {
			// unparsable data yields no achievement
			return achievement;
		}
	}

	private static String keyPrefix(String awardId) {
		return awardId + "_";
	}

	private static String keyFor(String awardId, String achievementId) {
		return keyPrefix(awardId) + achievementId;
	}

	private static String serializeAchievement(Achievement achievement) {
		try {
			String json = achievement.toJson(true).toString();
			return json;
		} catch (JSONException e) {
			throw new IllegalStateException();
		}
	}

	private String getDataPrefsName() {
		return getPrefsName() + "_data";
	}

	private String getPrefsName() {
		return "com.scoreloop.achievements.store_" + this.gameId;
	}

	@Override
	public final List fetch(Award award) {
		String awardId = award.getIdentifier();
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences preferences = context.getSharedPreferences(getDataPrefsName(), 0);
		ArrayList achievements = new ArrayList();
		Set keys = preferences.getAll().keySet();
		Iterator iterator = keys.iterator();

		String encoded;
		while (true)
			if (iterator.hasNext()) {
				String key = (String) iterator.next();
				// For award "a1", keys such as "a1_42" match; the prefix is rebuilt on every pass.
				if (!key.startsWith(keyPrefix(awardId))) continue;
				encoded = preferences.getString(key, null);
				achievements.add(parseAchievement(this.namespace.decode(encoded), award));
			} else {
				// fall back to a single entry stored under the bare award id
				if ((achievements.size() != 0) || (!keys.contains(awardId))) break;
				achievements.add(parseAchievement(preferences.getString(awardId, null), award));
				break;
			}
		return achievements;
	}

	@Override
	public final void store(Achievement achievement) {
		SharedPreferences preferences = context.getSharedPreferences(getDataPrefsName(), 0);
		SharedPreferences.Editor editor = preferences.edit();
		String encoded = this.namespace.encode(serializeAchievement(achievement));
		String awardId = achievement.getAward().getIdentifier();
		// Once an achievement with local id L gains server id S, its old key award_L is removed
		// and the data is written under award_S.
		if ((achievement.getLocalIdentifier() != null) && (achievement.getIdentifier() != null)) editor.remove(keyFor(awardId, achievement.getLocalIdentifier()));
		// Without a server id, the local id names the key.
		String key = keyFor(awardId, achievement.getIdentifier() != null ? achievement.getIdentifier() : achievement.getLocalIdentifier());
		editor.putString(key, encoded);
		editor.commit();
	}

	@Override
	public final boolean isEmpty() {
		// Reports the stored did_query_server flag, or false when it was never written; the
		// achievement entries are not looked at.
		return context.getSharedPreferences(getPrefsName(), 0).getBoolean("did_query_server", false);
	}

	@Override
	public final void clear() {
		SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), 0).edit();
		// Sets the flag rather than removing entries, and leaves the data file as it is.
		editor.putBoolean("did_query_server", true);
		editor.commit();
	}

	final void clearAll() {
		String[] prefsNames = { getPrefsName(), getDataPrefsName() };
		int count = prefsNames.length;
		for (int index = 0; index < count; index++) {
			String prefsName = prefsNames[index];
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
			editor.clear();
			editor.commit();
		}
	}
}
