/*
 * Stores achievements in the SQLite achievements table, each row holding the achievement's JSON as
 * encoded bytes next to plain id, award, submit and date columns. fetch decodes the bytes and
 * keeps an achievement only when those columns agree with it, and store updates by local id or
 * inserts. isEmpty and clear read and write the did_query_server row of achievements_config. Every
 * public method is synchronized, gets the database from the helper and closes the helper when
 * done. The helper receives this store so that, when the database is first created, it can copy
 * the older preference data in through insertAchievement.
 */
package com.scoreloop.client.android.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.scoreloop.client.android.core.util.StringEncoder;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.AwardBundle;
import com.scoreloop.client.android.core.model.CacheStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SqliteAchievementStore implements CacheStore {
	private final AchievementDatabaseHelper dbHelper;

	private final StringEncoder namespace;

	public SqliteAchievementStore(Context context, AwardBundle session, String gameId) {
		this.dbHelper = new AchievementDatabaseHelper(this, context, session, gameId, (byte) 0);
		this.namespace = new StringEncoder(context.getPackageName(), "achievements");
	}

	/**
	 * Returns null when the decoded text is not valid JSON, and fetch skips such rows.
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

	/**
	 * Both store and the helper call this during database creation, passing the database in. A
	 * failed insert, for example one that repeats a local_id primary key, throws.
	 */
	void insertAchievement(Achievement achievement, SQLiteDatabase database) {
		if (database.insert("achievements", null, toContentValues(achievement)) == -1L) throw new IllegalStateException("can't insert achievement");
	}

	private static boolean equalsNullSafe(Object first, Object second) {
		if (first == null) return second == null;
		return first.equals(second);
	}

	private ContentValues toContentValues(Achievement achievement) {
		ContentValues values = new ContentValues();
		values.put("achievement_id", achievement.getIdentifier());
		values.put("local_id", achievement.getLocalIdentifier());
		values.put("award_id", achievement.getAward().getIdentifier());
		// The boolean is stored as 1 or 0, which fetch reads back by comparing with 1.
		values.put("needs_submit", Boolean.valueOf(achievement.needsSubmit()));
		// A missing date leaves the column NULL, which fetch treats as matching only a null date.
		values.put("date", achievement.getDate() != null ? Long.valueOf(achievement.getDate().getTime()) : null);
		String json = toJson(achievement);
		values.put("data", this.namespace.encodeToBytes(json));
		return values;
	}

	static void setQueriedFlag(SQLiteDatabase database, boolean queried) {
		ContentValues values = new ContentValues();
		values.put("key", "did_query_server");
		values.put("value", Boolean.valueOf(queried).toString());
		// Updates the existing row first, and inserts a row only when none changed; a failed
		// insert throws. The value stored is the text "true" or "false".
		if ((database.update("achievements_config", values, "key = 'did_query_server'", null) == 0) && (database.insert("achievements_config", null, values) == -1L)) throw new IllegalStateException(
				"can't insert new row");
	}

	private static String toJson(Achievement achievement) {
		try {
			return achievement.toJson(true).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final synchronized List fetch(Award award) {
		ArrayList achievements;
		Cursor cursor = null;
		
		try {
			achievements = new ArrayList();
			cursor = dbHelper.getReadableDatabase().query("achievements", null, "award_id = ?", new String[] { award.getIdentifier() }, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
				String json = namespace.decodeFromBytes(data);
				Achievement achievement = parseAchievement(json, award);
				if (achievement != null) {
					// a row is only used when its columns agree with the decoded data (dates within a day)
					int idMatches = equalsNullSafe(achievement.getIdentifier(), cursor.getString(cursor.getColumnIndex("achievement_id"))) ? 1 : 0;
					int localIdMatches = equalsNullSafe(achievement.getLocalIdentifier(), cursor.getString(cursor.getColumnIndex("local_id"))) ? 1
							: 0;
					int awardIdMatches = equalsNullSafe(achievement.getAward().getIdentifier(), cursor.getString(cursor.getColumnIndex("award_id"))) ? 1
							: 0;
					int needsSubmitMatches = equalsNullSafe(Boolean.valueOf(achievement.needsSubmit()),
							Boolean.valueOf(cursor.getInt(cursor.getColumnIndex("needs_submit")) == 1)) ? 1 : 0;
					int dateColumn = cursor.getColumnIndex("date");
					Date storedDate;
					if (cursor.isNull(dateColumn))
						storedDate = null;
					else
						storedDate = new Date(cursor.getLong(dateColumn));
					Date achievementDate = achievement.getDate();
					int dateMatches = (achievementDate == null) ? (storedDate == null ? 1 : 0)
							: ((storedDate != null) && (Math.abs(achievementDate.getTime() - storedDate.getTime()) < 86400000L) ? 1 : 0);
					if ((idMatches != 0) && (localIdMatches != 0) && (awardIdMatches != 0) && (needsSubmitMatches != 0) && (dateMatches != 0)) achievements.add(achievement);
				}
			}
		} finally {
			if (cursor != null) cursor.close();
			dbHelper.close();
		}
		return achievements;
	}

	@Override
	public final synchronized void store(Achievement achievement) {
		try {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			// local_id is the key for updates; when zero rows change, as for a new achievement,
			// the method falls back to insert.
			if (database.update("achievements", toContentValues(achievement), "local_id = ?", new String[] { achievement.getLocalIdentifier() }) == 0) insertAchievement(achievement, database);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			dbHelper.close();
		}
	}

	@Override
	public final synchronized boolean isEmpty() {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			cursor = database.query("achievements_config", new String[] { "value" }, "key = 'did_query_server'", null, null, null, null);
			if (cursor.moveToFirst()) {
				// Text equal to "true", ignoring case, gives true; any other text gives false.
				return Boolean.valueOf(cursor.getString(0)).booleanValue();
			}
		} catch (Exception e) {
			// ignore silently
		} finally {
			if (cursor != null) cursor.close();
			dbHelper.close();
		}
		// A missing row or any error while reading yields false.
		return false;
	}

	@Override
	public final synchronized void clear() {
		try {
			// Sets the did_query_server value to true and leaves the achievement rows as they are.
			setQueriedFlag(dbHelper.getWritableDatabase(), true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			dbHelper.close();
		}
	}
}
