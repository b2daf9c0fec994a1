/*
 * Plays the game's audio: short effects and a looping track through one SoundPool, and separate
 * background music through a MediaPlayer, each gated by settings toggles. Both players live in
 * static fields, so all instances and the static methods share them, and constructing another
 * MusicManager replaces the pool.
 */
package com.mitazo.berryboom.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.mitazo.berryboom.R;
import com.mitazo.berryboom.SettingsScreen;

public final class MusicManager {
	// Sound priority
	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_MEDIUM = 1;
	public static final int PRIORITY_HIGH = 2;

	// Loop parameter
	public static final int LOOP_NONE = 0;
	public static final int LOOP_FOREVER = -1;

	public static final float LEFT_VOLUME = 1.0f;
	public static final float RIGHT_VOLUME = 1.0f;
	public static final float RATE = 1.0f;
	public static final int MAX_STREAMS = 10;

	private static MediaPlayer mMusic = null;
	private int[] mSoundIds;
	private static SoundPool mSoundPool = null;

	public MusicManager(Context context) {
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		load(context);
	}

	private void load(Context context) {
		mSoundIds = new int[5];
		mSoundIds[0] = mSoundPool.load(context, R.raw.pop, 1);
		mSoundIds[1] = mSoundPool.load(context, R.raw.ice_break, 1);
		mSoundIds[2] = mSoundPool.load(context, R.raw.stone, 1);
		mSoundIds[3] = mSoundPool.load(context, R.raw.reverse, 1);
		mSoundIds[4] = mSoundPool.load(context, R.raw.main, 1);
	}

	/**
	 * index selects the loaded effect, 0 to 3, or 4 for the looping music track.
	 */
	public void playSound(Context context, int index) {
		int result;
		int loop;
		int priority;

		// Any index except 4 counts as an effect: no loop, medium priority, played only with
		// effects enabled. Index 4 loops forever at high priority and needs music enabled.
		switch (index) {
		default:
			loop = LOOP_NONE;
			priority = PRIORITY_MEDIUM;
			result = SettingsScreen.isSfxEnabled(context) ? 1 : 0;
			break;
		case 4:
			loop = LOOP_FOREVER;
			priority = PRIORITY_HIGH;
			result = SettingsScreen.isMusicEnabled(context) ? 1 : 0;
			break;
		}

		if (result > 0) {
			mSoundPool.play(mSoundIds[index], LEFT_VOLUME, RIGHT_VOLUME,
					priority, loop, RATE);
		}
	}

	/**
	 * After this call the pool is null, so playSound fails until a new MusicManager is
	 * constructed.
	 */
	public static void releaseSounds() {
		mSoundPool.release();
		mSoundPool = null;
	}

	/**
	 * Frees any current player first, so repeated calls never leave two tracks playing; with music
	 * off, mMusic stays null and resume and pause do nothing.
	 */
	public static void play(Context context, int sound) {
		// if re-run
		release();

		if (SettingsScreen.isMusicEnabled(context)) {
			mMusic = MediaPlayer.create(context, sound);
			mMusic.setLooping(true);
			mMusic.start();
		}
	}

	public static void resume() {
		if (mMusic != null) {
			mMusic.start();
		}
	}

	public static void pause() {
		if (mMusic != null) {
			mMusic.pause();
		}
	}

	public static void release() {
		if (mMusic != null) {
			mMusic.stop();
			mMusic.release();
			mMusic = null;
		}
	}
}
