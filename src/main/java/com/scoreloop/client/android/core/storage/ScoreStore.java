/*
 * Saves scores in a local SQLite table as encoded JSON, with the id and mode kept in plain columns
 * for lookup. Each public method opens the database through the helper, does one query or write
 * and closes it again. All of them are synchronized on the store, so these steps do not
 * interleave. Scores read back get the store's user attached.
 */
package com.scoreloop.client.android.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.scoreloop.client.android.core.util.StringEncoder;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreStore {
	private SQLiteDatabase database;
	private final ScoreDatabaseHelper dbHelper;
	private final StringEncoder encoder;
	private User user;

	public ScoreStore(Context context, String encoderKey, String encoderNamespace, User user) {
		this.dbHelper = new ScoreDatabaseHelper(context);
		this.encoder = new StringEncoder(encoderKey, encoderNamespace);
		this.user = user;
	}

	private void closeDatabase() {
		database.close();
		dbHelper.close();
	}

	private void openDatabase() {
		database = dbHelper.getWritableDatabase();
	}

	private ContentValues toContentValues(Score score) {
		ContentValues values = new ContentValues();
		values.put("id", score.getIdentifier());
		values.put("mode", score.getMode());
		try {
			values.put("score", this.encoder.encode(score.toJson().toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Each save or update stamps the row with the current time in milliseconds.
		values.put("last_update", Long.valueOf(System.currentTimeMillis()));
		return values;
	}

	public final synchronized List getScores(Integer mode) {
		ArrayList scores = new ArrayList();
		Cursor cursor = null;
		try {
			openDatabase();
			// A null mode reads every row; otherwise mode 2, for example, becomes the text "2" for
			// the mode column.
			if (mode != null) cursor = database.query("scores", null, "mode = ?", new String[] { "" + mode }, null, null, null);
			else
			cursor = database.query("scores", null, null, null, null, null, null);


			if (cursor != null) {
				int idColumn = cursor.getColumnIndex("id");
				int scoreColumn = cursor.getColumnIndex("score");
				while (cursor.moveToNext())
				{
					// The id comes from its own column and the user from this store, both set
					// after parsing.
					Score score = new Score(new JSONObject(this.encoder.decode(cursor.getString(scoreColumn))));
					score.setIdentifier(cursor.getString(idColumn));
					score.setUser(this.user);
					scores.add(score);
				}
			}
			return scores;
		  
		} catch (Exception e) {
			// Any failure, JSON parsing included, surfaces as an unchecked RuntimeException, and
			// the finally block still closes the cursor and the database.
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) cursor.close();
			closeDatabase();
		}
	}

	public final synchronized void saveScore(Score score) {
		ContentValues values = toContentValues(score);
		openDatabase();
		// replace deletes any row that conflicts on a unique column and inserts the new one, or
		// simply inserts when there is no conflict.
		database.replace("scores", null, values);
		closeDatabase();
	}

	public final synchronized void updateScore(Score score) {
		ContentValues values = toContentValues(score);
		openDatabase();
		// Only rows whose id matches change, and a null identifier becomes the text "null" here.
		database.update("scores", values, "id = ?", new String[] { "" + score.getIdentifier() });
		closeDatabase();
	}
}
