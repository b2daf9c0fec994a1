/*
 * Opens the achievements SQLite database and, when the database is first created, fills it from
 * the older store kept in shared preferences. onCreate builds both tables and copies every
 * achievement of every award in the bundle through the owning SqliteAchievementStore. It then
 * records the old store's did_query_server flag. onOpen, which the platform runs after onCreate,
 * then wipes the old preference files.
 */
package com.scoreloop.client.android.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.AwardBundle;

import java.util.Iterator;

final class AchievementDatabaseHelper extends SQLiteOpenHelper {
	final SqliteAchievementStore achievementStore;
	private final Context context;

	private final String gameId;
	private PreferenceAchievementStore preferenceStore;
	private final AwardBundle session;

	private AchievementDatabaseHelper(SqliteAchievementStore achievementStore, Context context, AwardBundle session, String gameId) {
		super(context, "achievements.db", null, 1);
		this.achievementStore = achievementStore;
		this.context = context;
		this.session = session;
		this.gameId = gameId;
	}

	/**
	 * The byte argument is not read; it only gives this package-visible entry to the private
	 * constructor.
	 */
	AchievementDatabaseHelper(SqliteAchievementStore achievementStore, Context context, AwardBundle session, String gameId, byte unused) {
		this(achievementStore, context, session, gameId);
	}

	private static void createTables(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE achievements (local_id TEXT PRIMARY KEY,achievement_id TEXT,award_id TEXT NOT NULL,date INTEGER,needs_submit INTEGER NOT NULL,data BLOB NOT NULL);");
		database.execSQL("CREATE TABLE achievements_config (key STRING PRIMARY KEY,value TEXT NOT NULL);");
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		createTables(database);
		// migrate achievements from the shared preferences store
		preferenceStore = new PreferenceAchievementStore(context, gameId);
		Iterator awardIterator = session.getAwards().iterator();

		while (true)
			if (awardIterator.hasNext()) {
				Award award = (Award) awardIterator.next();
				Iterator achievementIterator = preferenceStore.fetch(award).iterator();
				while (achievementIterator.hasNext())
					achievementStore.insertAchievement((Achievement) achievementIterator.next(), database);
			} else {
				// This runs after the copy, so the config row carries over whether the server was
				// already queried.
				SqliteAchievementStore.setQueriedFlag(database, preferenceStore.isEmpty());
				return;
			}
	}

	@Override
	public final void onOpen(SQLiteDatabase database) {
		super.onOpen(database);
		// Only onCreate in this helper sets preferenceStore, so opening an existing database skips
		// the wipe. Once it is set, every later open through this helper clears the preferences
		// again.
		if (preferenceStore == null) return;
		try {
			preferenceStore.clearAll();
		} catch (Exception e) {
			// ignore silently
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any version change drops both tables with their rows and starts empty.
		database.execSQL("DROP TABLE IF EXISTS achievements;");
		database.execSQL("DROP TABLE IF EXISTS achievements_config;");
		createTables(database);
	}
}
